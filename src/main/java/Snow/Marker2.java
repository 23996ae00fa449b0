/*
 * Starts visible with a newly constructed Bounds; both fields can be changed freely.
 */
package Snow;

class Marker2 {
    boolean visible;
    Bounds bounds;

    Marker2() {
        this.visible = true;
        this.bounds = new Bounds();
    }
}
