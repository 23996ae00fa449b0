package Snow;

// The placement header of a picture in the pictures stream
class PageInfo {
    int version;
    java.awt.Rectangle bounds = new java.awt.Rectangle();
    Origin origin = new Origin();
    int flags;
    int mode;
    int state;
}
