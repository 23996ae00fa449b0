/*
 * Data holder for four rectangle edges as shorts plus flags and count.
 */
package Snow;

class RectShorts
{
    short left;

    short top;

    short right;

    short bottom;

    short flags;

    short count;

    RectShorts()
    {
    }
}
