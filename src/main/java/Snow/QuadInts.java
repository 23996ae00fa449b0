/*
 * Data holder for x, y, width and height ints, with no logic.
 */
package Snow;

class QuadInts
{

    int x;

    int y;

    int width;

    int height;

    QuadInts()
    {
    }
}
