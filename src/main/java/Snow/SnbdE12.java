/*
 * Stores one configuration string and passes it, or bytes copied from it, to LicenseCheck or to
 * callers.
 */
package Snow;

/**
 * Holds the encoded configuration string.
 */
public class SnbdE12 {

    static String encodedConfig = "C Alice 15Carol12 P0        1000140000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

    static boolean isEnabled() {
        return true;
    }

    static int getLookupValue() {
        return LicenseCheck.checkKey(encodedConfig, (byte) 56);
    }

    static byte[] getKeyBytes() {

        // copies characters 34 to 127 into a 128 byte buffer
        byte[] to = new byte[0x80];
        // The 94 copied characters fill indexes 0 to 93, so the last 34 bytes stay zero; only the
        // low eight bits of each character are kept.
        encodedConfig.getBytes(34, 128, to, 0);
        return to;
    }

    static int getKeyLength() {
        return LicenseCheck.checkExpiry(encodedConfig);
    }
}
