/*
 * Wraps one AWT colour, which starts out null until a caller sets it.
 */
package Snow;

import java.awt.Color;

class ColorSlot {
    Color color;

    public ColorSlot() {
        this.color = null;
    }
}
