package Snow;

/**
 * The slide atom of a slide or master: layout and placeholder types, master and notes
 * references, flags.
 */
class ImageHeader {
    Key layout;
    int masterId;
    // notes reference
    int height;
    // slide flags
    int depth;

    public ImageHeader() {
        this.layout = new Key();
    }
}
