package Snow;

/**
 * Field holder with no behavior. Callers set fields directly.
 */
class TagEntry {
    short frac;
    int intValue;
    short signedValue;
}
