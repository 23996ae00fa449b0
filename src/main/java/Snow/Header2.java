/*
 * Holds version, flags, length, type, offset, mode, count and data fields; no methods.
 */
package Snow;

class Header2 
{
    short version;
    short flags;
    short length;
    byte type;
    short offset;
    byte mode;
    short count;
    byte[] data;
}
