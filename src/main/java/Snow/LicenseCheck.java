package Snow;

import java.util.Date;

/**
 * Validates a license key string. checkKey compares a byte at offset 19, the first key byte at
 * offset 20 and a caller-given byte, then sums a checksum over the eight bytes from offset 20.
 * checkExpiry reads a month and year from fixed offsets in the key and compares them with the
 * current date.
 */
class LicenseCheck 
{

    static int checkKey( String jkey, byte error) {
        byte[] key = new byte[10];
        byte[] temp = new byte[35];
        // Copies the low bytes of the first 34 chars, so the key must have at least 34 characters.
        jkey.getBytes(0, 34, temp, 0);

        for( int i = 0 ; i < 8; i++)
            key[i]=temp[i+20];
        if(temp[19] != key[0]) return 0;
        if(key[0] != error) return 0;
        // checksum over the eight key bytes starting at offset 20
        int checksum =  17 + (byte)((key[0]+1)^0xff) + (byte)((key[1]+2)^0xff) + (byte)((key[2]+3)^0xff) +
                (byte)((key[3]+4)^0xff) + (byte)((key[4]+5)^0xff) + (byte)((key[5]+6)^0xff) + (byte)((key[6]+7)^0xff) +
                (byte)((key[7]+8)^0xff);
        checksum = (( checksum ) & 0xff);

        switch(checksum) 
        {
        case 0:  return 1;
        case 1:  return 2;
        default: return 0;
        }
    }

    static int checkExpiry(String jkey) {

        Date d = new Date();
        byte temp [] = new byte[35];
        jkey.getBytes(0, 34, temp, 0);

        // The month comes from chars 28-29 and the year from chars 30-33, plus 1999; non-digits
        // make parseInt throw NumberFormatException.
        String ss = new String(temp, 0,28, 2);
        int month = Integer.parseInt(ss);

        ss = new String( temp, 0, 30, 4);
        int year = Integer.parseInt(ss);
        int y = d.getYear();
        y = 1900 +y ;
        year = year + 1999;
        int m = d.getMonth();
        m = m+1;
        d.getDate();
        // Returns -19 when the current year is later, or the same year with a later month.
        if ((m > month) && (y == year)) return -19;
        if (y > year)  return -19;
        return 0;
        }
    
}
