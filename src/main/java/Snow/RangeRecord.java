/*
 * Plain data holder of two shorts and a byte, with no behaviour.
 */
package Snow;

class RangeRecord {
    short mapping;
    short codeStart;
    byte count;
}
