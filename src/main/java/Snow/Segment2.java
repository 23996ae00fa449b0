/*
 * Holds a start, a length and an array of segment entries.
 */
package Snow;

class Segment2 {
    int start;
    int length;
    SegmentEntry[] items;
}
