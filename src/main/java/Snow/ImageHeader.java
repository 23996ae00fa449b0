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
    // slide flags: 1 draws the master's shapes under the slide's, 2 takes the master's colour scheme, 4 the master's background
    int flags;

    public ImageHeader() {
        this.layout = new Key();
    }
}
