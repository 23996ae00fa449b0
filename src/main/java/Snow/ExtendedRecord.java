/*
 * Holds a record type with its size, offsets and extents as plain fields.
 */
package Snow;

class ExtendedRecord {
    short type;
    int width;
    int height;
    int xOffset;
    int yOffset;
    int extentX;
    int extentY;
}
