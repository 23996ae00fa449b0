package Snow;

// An item of a page item list
class LayerItem {
    String text;
    int[] styles;
    int[] marks;
}
