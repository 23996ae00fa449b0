/*
 * The constructor creates both points at (0,0); the byte array stays null.
 */
package Snow;

import java.awt.Point;

class PointPair
{

    Point origin;

    Point extent;

    int widthValue;

    int heightValue;

    byte bytes[];

    PointPair()
    {
        origin = new Point();
        extent = new Point();
    }
}
