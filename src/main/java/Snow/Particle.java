package Snow;

import java.awt.Point;

/**
 * Three constructors: defaults, a copy, or values derived from an RtfContext.
 */
class Particle {
    byte kind;
    int age;
    int step;
    Point position;
    Bounds velocity;
    int maxX;
    int maxY;
    int direction;
    int frame;
    Point home;
    int delay;

    Particle() {
        this.kind = 0;
        this.age = 0;
        this.step = 1;
        this.position = new Point();
        this.velocity = new Bounds();
        this.maxX = 150;
        this.maxY = 150;
        this.direction = 1;
        this.frame = 0;
        this.home = new Point();
        this.delay = 0;
    }

    /**
     * Position and home are new Points, so moving the copy leaves the original unchanged.
     */
    Particle(Particle other) {
        this.kind = other.kind;
        this.age = other.age;
        this.step = other.step;
        this.position = new Point(other.position);
        this.velocity = new Bounds(other.velocity);
        this.maxX = other.maxX;
        this.maxY = other.maxY;
        this.direction = other.direction;
        this.frame = other.frame;
        this.home = new Point(other.home);
        this.delay = other.delay;
    }

    Particle(RtfContext context) {
        this.kind = 0;
        // age, maxX, maxY and both home coordinates are half the view size, truncated: a size of
        // 25 gives 12.
        this.age = (int)(0.5D * (double)context.view.size);
        this.step = 1;
        this.position = new Point(context.layout.cursor.position.x, context.layout.cursor.position.y);
        this.velocity = new Bounds(context.layout.cursor.bounds);
        this.maxX = (int)(0.5D * (double)context.view.size);
        this.maxY = (int)(0.5D * (double)context.view.size);
        this.direction = 1;
        this.frame = context.layout.cursor.position.x;
        this.home = new Point((int)(0.5D * (double)context.view.size), (int)(0.5D * (double)context.view.size));
        this.delay = 0;
    }
}
