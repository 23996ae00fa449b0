/*
 * Data holder for a byte array plus a separate int length field.
 */
package Snow;

class ByteBlock3
{
    int length;
    byte bytes[];

    ByteBlock3()
    {
    }
}
