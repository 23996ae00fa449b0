/*
 * Plain mutable record of four separate byte fields, with no behavior.
 */
package Snow;

class ByteQuad {
    byte firstByte;
    byte secondByte;
    byte thirdByte;
    byte fourthByte;

}
