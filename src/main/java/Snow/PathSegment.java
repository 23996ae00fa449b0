/*
 * Plain holder of a point, a bulge float and two bytes.
 */
package Snow;

class PathSegment {
    PointF    pt;
    float     bulge;
    byte    flag;
    byte      m_double;
    float   m_point_size;
}
