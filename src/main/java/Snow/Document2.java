/*
 * Holds a document's bounds, version, markers, codes, flags and palettes; only the bounds are
 * created up front.
 */
package Snow;

class Document2 {
    LongQuad bounds;
    int version;
    Marker[] markers;
    int count;
    Code[] codes;
    int flags;
    Palette[] palettes;

    public Document2() {
        this.bounds = new LongQuad();
    }
}
