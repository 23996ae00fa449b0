package Snow;

import java.io.Serializable;

/**
 * This is a Java wrapper class used to expose SNBD_SEARCH_RESULT in C code.
 */
public class SNBD_SEARCH_RESULT implements Serializable {
    public IMG_RECT[] rc;
    int matchCount;
    byte[] rawData;
    byte[] rawMask;
}
