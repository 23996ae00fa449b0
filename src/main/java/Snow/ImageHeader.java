package Snow;

/**
 * Only header is allocated; width, height and depth default to zero.
 */
class ImageHeader {
    Key header;
    int width;
    int height;
    int depth;

    public ImageHeader() {
        this.header = new Key();
    }
}
