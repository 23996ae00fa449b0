package Snow;

// The tagged entries of a page
class PageEntries {
    String tag;
    PageChild[] entries;
    int entryCount;
    Object group;
}
