/*
 * Plain data holder of two float coordinates, i and j.
 */
package Snow;

class PointF {
    float i;
    float j;
}
