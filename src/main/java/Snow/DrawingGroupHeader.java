package Snow;

// The drawing group record: largest shape id, id cluster count, shapes and drawings saved
class DrawingGroupHeader {
    long maxShapeId;
    long clusterCount;
    long savedShapeCount;
    long savedDrawingCount;
}
