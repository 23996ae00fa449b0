/*
 * A chainable node through next; every field starts at zero, false or null.
 */
package Snow;

class Entry {
    int kind = 0;
    int number = 0;
    boolean additive = false;
    int basedOn = 0;
    int nextStyle = 0;
    int flags = 0;
    byte[] definition = null;
    Entry next = null;

    Entry() {
    }
}
