package Snow;

/**
 * Field holder with no behavior. Fields start at zero.
 */
class FlagPair {
    byte flag;
    byte lastChar;
    short short1;
}
