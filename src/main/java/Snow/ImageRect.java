package Snow;

import java.awt.Rectangle;

/**
 * A rectangle of the .ppt reader by its edges. toRectangle gives the form the shape painters of
 * mso_shape take: x and y the left and top edge, width and height the right and bottom edge.
 */
class ImageRect {
    int left;
    int top;
    int right;
    int bottom;

    ImageRect() {
    }

    ImageRect(ImageRect other) {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }

    ImageRect(Rectangle r) {
        this.left = r.x;
        this.top = r.y;
        this.right = r.width;
        this.bottom = r.height;
    }

    Rectangle toRectangle() {
        return new Rectangle(left, top, right, bottom);
    }
}
