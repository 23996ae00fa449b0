package Snow;

/**
 * Two-byte field holder with no behavior. Both start at zero.
 */
class BytePair {
    byte modified_flag;
    byte shifted_char;
}
