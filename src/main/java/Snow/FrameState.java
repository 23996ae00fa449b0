/*
 * Plain record of left, top, width, height and depth ints plus a short flags value.
 */
package Snow;

class FrameState {

    int left;
    int top;
    short flags;
    int width;
    int height;
    int depth;

}
