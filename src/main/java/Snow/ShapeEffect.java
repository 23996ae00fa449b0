package Snow;

// Shape properties of an office drawing shape (property ids 769-831)
class ShapeEffect {
    int masterShape;
    int connectorStyle;
    int bwMode;
    int bwModePureBW;
    int bwModeBW;
    int oleIcon;
    int preferRelativeResize;
    int lockShapeType;
    int deleteAttachedObject;
    int background;
    int flags;
}
