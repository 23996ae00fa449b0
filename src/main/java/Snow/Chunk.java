/*
 * A plain record of a short kind, an int offset and size, and a short flag.
 */
package Snow;

class Chunk {
    short kind;
    int offset;
    int size;
    short flag;
}
