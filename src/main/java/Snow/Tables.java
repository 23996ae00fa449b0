package Snow;

class Tables {
    int[] tableA;
    int[] tableB;
    byte[] dataC;
    /** The running MD5 digest (MD5.init starts it) */
    java.security.MessageDigest digest;
}
