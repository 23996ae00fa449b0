package Snow;

// Group shape properties of an office drawing shape (property ids 896-959)
class GroupShapeProperties {
    byte[] name;
    byte[] description;
    int hyperlink;
    int wrapPolygonVertices;
    int wrapDistLeft;
    int wrapDistTop;
    int wrapDistRight;
    int wrapDistBottom;
    int regroupId;
    int editedWrap;
    int behindDocument;
    int onDblClickNotify;
    int isButton;
    int oneD;
    int hidden;
    int print;
}
