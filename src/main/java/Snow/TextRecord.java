package Snow;

// A shape's rectangle as the shape-tree painter of the .ppt reader keeps it
class TextRecord extends ImageRect {
    TextRecord() {
    }

    TextRecord(ImageRect other) {
        super(other);
    }
}
