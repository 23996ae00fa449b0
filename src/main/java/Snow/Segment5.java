/*
 * Plain holder: a position, a length, a kind byte and a payload array.
 */
package Snow;

class Segment5
{
    int x;
    int y;
    int length;
    byte kind;
    byte[] payload;
}
