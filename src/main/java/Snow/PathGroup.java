/*
 * Plain holder of a PathSegment array, two ints and two floats.
 */
package Snow;

class PathGroup {
    int pathCount;
    int m_dataSize;
    float minX;
    float minY;
    PathSegment[] pData;
}
