package Snow;

/**
 * Field holder with no behavior. Callers set fields directly.
 */
class TagEntry {
    short rowIndex;
    int value;
    short colIndex;
}
