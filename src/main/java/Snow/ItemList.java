package Snow;

// The number of items of a page item list
class ItemList {
    int count;
}
