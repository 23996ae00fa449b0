package Snow;

// A cell of a laid-out text block
class LayoutItem {
    int spacing;
    int rowSpan;
    int colSpan;
    int padding;
    int length;
    int childCount;
    PageChild[] children;
    byte[] payload;
    PageMeta meta;
}
