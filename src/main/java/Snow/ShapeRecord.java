package Snow;

// One shape of a slide's drawing as the .ppt reader parses it: its anchors, its property records, its text and placeholder
class ShapeRecord {
    int shapeId;
    int shapeType;
    int flags;
    int groupId;
    // the anchor on the slide (or, for a child, in its group's space); the tree and element
    // painters read it as bounds and rect, the reader fills it as the client anchor
    ImageRect bounds = new ImageRect();
    ImageRect clientAnchor = bounds;
    ImageRect rect = bounds;
    // the anchor of a child shape in its group's coordinates
    ImageRect childAnchor = new ImageRect();
    ImageRect dstRect = childAnchor;
    ImageRect childBoundsAlt = childAnchor;
    // the coordinate space a group gives its children
    ImageRect groupRect = new ImageRect();
    // property count and records, as the painters pass them to mso_shape
    int options;
    Code[] complexData;
    int optionCount;
    int recordCount;
    Code[] records;
    int propertyCount;
    MsoProperty[] properties;
    int count;
    int blipSize;
    int blipOffset;
    int id;
    int refId;
    int wrapFlag;
    Layout text = new Layout();
    // the text as the layout reads it
    Layout textRecord = text;
    Placeholder placeholder = new Placeholder();
    int textMargins;
    // as an item of an entry's shape catalog: its children, payload and tag
    int childCount;
    PageChild[] children;
    byte[] payload;
    PageMeta meta = new PageMeta();
}
