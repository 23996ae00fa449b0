/*
 * Plain record of position, level, size, visibility, index and an owning ShapeFrame.
 */
package Snow;

class Slot
{
    int x;
    int y;
    int level;
    int w;
    int h;
    boolean visible;
    int index;
    ShapeFrame owner;
}
