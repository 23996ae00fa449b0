/*
 * Holds three byte pairs, read in r, g, b order by parse from six consecutive bytes.
 */
package Snow;

class ColorSpec {
    byte r0, r1;
    byte g0, g1;
    byte b0, b1;
    
    /**
     * Parse six consecutive bytes from a byte array
     */
    static ColorSpec parse(byte[] data, int offset) {
        // parse reads data[offset] through data[offset+5]; fewer than six remaining bytes throw
        // ArrayIndexOutOfBoundsException.
        ColorSpec s = new ColorSpec();
        
        s.r0 = data[offset + 0];
        s.r1 = data[offset + 1];
        
        s.g0 = data[offset + 2];
        s.g1 = data[offset + 3];
        
        s.b0 = data[offset + 4];
        s.b1 = data[offset + 5];
        
        return s;
    }
}
