package Snow;

// Text box properties of an office drawing shape (property ids 128-191); margins in 1/576 inch
class ShapeTextProperties {
    int textId;
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;
    int wrapText;
    int scaleText;
    int anchorText;
    int textFlow;
    int fontDirection;
    int nextShape;
    int textDirection;
    int selectText;
    int autoTextMargin;
    int rotateText;
    int fitShapeToText;
    int fitTextToShape;
}
