package Snow;

// The shapes of an entry and their names
class Catalog {
    int index;
    int count;
    ShapeRecord[] items;
    String[] names;
}
