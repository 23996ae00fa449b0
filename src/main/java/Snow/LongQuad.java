/*
 * Holds four long values, such as the bounds that Document2 keeps.
 */
package Snow;

class LongQuad {
    long first;
    long second;
    long third;
    long fourth;
}
