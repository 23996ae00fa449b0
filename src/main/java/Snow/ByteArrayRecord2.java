/*
 * Data holder pairing a short id and flag byte with a byte array.
 */
package Snow;

class ByteArrayRecord2
{
    short yId;
    byte yFlag;
    byte yData[];

    ByteArrayRecord2()
    {
    }
}
