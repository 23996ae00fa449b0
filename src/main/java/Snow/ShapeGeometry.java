package Snow;

// The kind of a shape-table entry
class ShapeGeometry {
    int geometryType;
}
