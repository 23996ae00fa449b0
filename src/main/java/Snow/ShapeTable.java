package Snow;

// The shapes of one drawing group
class ShapeTable {
    int count;
    int currentShapeId;
    ShapeRecord[] shapes;
}
