package Snow;

// A child record of a catalog item
class PageChild {
    byte[] data;
    int length;
}
