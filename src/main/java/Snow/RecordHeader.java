/*
 * Reads one record header from a byte array: a kind byte, a two-byte size field and two flag
 * bytes. These are followed by one of two layouts, chosen by the convert flag. One layout is two
 * fixed byte blocks and a capped variable block; the other is a single capped variable block.
 * copy() returns an independent duplicate.
 */
package Snow;

class RecordHeader
{
    public static int version = 0x69;
    byte kindA;
    byte kindB;
    short sizeField;
    byte flagA;
    byte flagB;
    byte[] fieldsG = new byte[10];
    byte[] fieldsH = new byte[24];
    byte[] fieldsI = new byte[65];
    byte[] fieldsJ = new byte[32];

    public void parse(byte data[], int offset, int size, boolean convert)
    {
        int index = offset;
        // The first byte goes into kindB. parse never sets kindA, so kindA keeps whatever it held,
        // which is zero on a fresh instance.
        kindB = doc.buff2Byte(data, index);
        index++;
        sizeField = doc.byte2Short(data, index);
        index += 2;
        flagA = doc.buff2Byte(data, index);
        index++;
        flagB = doc.buff2Byte(data, index);
        index++;
        if (!convert)
        {
            for (int i = 0; i < fieldsG.length; i++)
            {
                fieldsG[i] = doc.buff2Byte(data, index);
                index++;
            }
            for (int i = 0; i < fieldsH.length; i++)
            {
                fieldsH[i] = doc.buff2Byte(data, index);
                index++;
            }
            // Counts the bytes left for fieldsI after the 5 header bytes and 34 fixed bytes, less
            // one. With offset 0, index is 39 here. So size 80 gives 40 bytes, size 120 is capped
            // at 65, and size 40 or less reads none.
            int add = size - index + offset - 1;
            if (add > fieldsI.length)
            {
                add = fieldsI.length;
            }
            for (int i = 0; i < add; i++)
            {
                this.fieldsI[i] = doc.buff2Byte(data, index);
                index++;
            }
        }
        else
        {
            // Counts everything after the 5 header bytes, without the minus one of the other
            // branch. Size 20 gives 15 bytes, and any size over 37 is capped at 32.
            int count = size - (index - offset);
            if (count > fieldsJ.length)
            {
                count = fieldsJ.length;
            }
            for (int i = 0; i < count; i++)
            {
                fieldsJ[i] = doc.buff2Byte(data, index);
                index++;
            }
        }
    }

    /**
     * The four byte arrays are cloned, so the copy and the original can be changed independently.
     */
    public RecordHeader copy()
    {
        RecordHeader tt = new RecordHeader();
        tt.kindA = kindA;
        tt.kindB = kindB;
        tt.sizeField = sizeField;
        tt.flagA = flagA;
        tt.flagB = flagB;
        tt.fieldsG = (byte[])fieldsG.clone();
        tt.fieldsH = (byte[])fieldsH.clone();
        tt.fieldsI = (byte[])fieldsI.clone();
        tt.fieldsJ = (byte[])fieldsJ.clone();
        return tt;
    }

}
