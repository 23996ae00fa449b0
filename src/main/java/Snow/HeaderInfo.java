/*
 * Plain data holder of int, short and byte fields, with no behaviour.
 */
package Snow;

class HeaderInfo {
    int offsetX;
    int offsetY;
    byte type;
    short bottom;
    short top;
    short right;
    short left;
    byte blue;
    byte green;
    byte red;
    byte flags;
}
