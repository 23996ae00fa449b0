/*
 * Plain data holder of a format byte and two int fields.
 */
package Snow;

class StyleRun {
    byte format;
    int linePos;
    int length;
}
