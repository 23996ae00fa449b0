package Snow;

/**
 * The RTF colour table: up to 128 colours in the order the document lists them.
 */
class ColorTable {
    RTF_COLOR[] entries = new RTF_COLOR[128];
    int count;
}
