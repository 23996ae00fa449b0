/*
 * Plain data holder of a boolean and two int fields, with no behaviour.
 */
package Snow;

class FlagRange {
    boolean active;
    int endPos;
    int startPos;
}
