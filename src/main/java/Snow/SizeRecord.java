/*
 * Data holder for width, height, depth, mode and a maximum column.
 */
package Snow;

class SizeRecord
{

    int width;

    int height;

    short depth;

    short mode;

    short maxColumn;

    SizeRecord()
    {
    }
}
