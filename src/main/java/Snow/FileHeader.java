/*
 * Holds a byte array with offset, width, flag and mode fields; no methods.
 */
package Snow;

class FileHeader {
 byte[] data;
 short xOffset;
 byte yOffset;
 short width;
 short flag;
 byte reserved;
 byte mode;
}
