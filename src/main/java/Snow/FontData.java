/*
 * Decodes a fixed binary record with parse, which is the only way to build one because the
 * constructor is private. Two-byte fields and the four-byte dataLength are combined high byte
 * first; single bytes are copied raw and keep their sign. After 16 reserved bytes the record ends
 * in one of two tails chosen by elementFlag, so a record spans 72 or 68 bytes. parse does no
 * length check and does not report how many bytes it consumed.
 */
package Snow;

class FontData extends Segment {
    
    short groupNumber;
    byte elementFlag;
    byte sampleMode;
    byte planeCount;
    byte depthCode;
    short rowCount;
    short columnCount;
    short pixelFlags;
    byte windowMode;
    byte rescaleMode;
    short windowCenter;
    short windowWidth;
    short levelOffset;
    short levelScale;
    byte lutBits;
    byte lutFirst;
    byte lutCount;
    byte lutType;
    byte annotFlag;
    byte annotMode;
    byte annotSize;
    byte annotCount;
    byte annotStyle;
    byte annotPad;
    short overlayRows;
    short overlayCols;
    short overlayX;
    short overlayY;
    byte overlayMode;
    byte overlayType;
    short dataOffset;
    int dataLength;
    byte[] reserved = new byte[16];
    short frameStart;
    short frameEnd;
    short extraStart;
    short extraEnd;
    short extraSize;
    byte extraFlagA;
    byte extraFlagB;
    
    private FontData() {
        // Private constructor - use parse()
    }
    
    /**
     * Parse the structure from a byte array (multi-byte fields are big-endian, no padding)
     */
    static FontData parse(byte[] data, int offset) {
        FontData ft = new FontData();
        
        // Masking with 0xFF stops sign extension: bytes 0x12,0x34 give 0x1234, while 0xFF,0xFE
        // give 0xFFFE, which the short cast turns into -2.
        ft.groupNumber = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        // elementFlag is the byte at offset+2 and later selects which tail layout is read.
        ft.elementFlag = data[offset++];
        
        ft.sampleMode = data[offset++];
        
        ft.planeCount = data[offset++];
        
        ft.depthCode = data[offset++];
        
        ft.rowCount = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.columnCount = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.pixelFlags = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.windowMode = data[offset++];
        
        ft.rescaleMode = data[offset++];
        
        ft.windowCenter = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.windowWidth = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.levelOffset = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.levelScale = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.lutBits = data[offset++];
        
        ft.lutFirst = data[offset++];
        
        ft.lutCount = data[offset++];
        
        ft.lutType = data[offset++];
        
        ft.annotFlag = data[offset++];
        
        ft.annotMode = data[offset++];
        
        ft.annotSize = data[offset++];
        
        ft.annotCount = data[offset++];
        
        ft.annotStyle = data[offset++];
        
        ft.annotPad = data[offset++];
        
        ft.overlayRows = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.overlayCols = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.overlayX = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.overlayY = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        ft.overlayMode = data[offset++];
        
        ft.overlayType = data[offset++];
        
        ft.dataOffset = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
        offset += 2;
        
        // Bytes 0x00,0x01,0x00,0x00 give 65536; a first byte of 0x80 or more gives a negative int.
        ft.dataLength = ((data[offset] & 0xFF) << 24) | ((data[offset+1] & 0xFF) << 16) | 
                        ((data[offset+2] & 0xFF) << 8) | (data[offset+3] & 0xFF);
        offset += 4;
        
        // This fresh array replaces the one from the field initializer; arraycopy throws if fewer
        // than 16 bytes remain, and the fixed part ends at offset+64.
        ft.reserved = new byte[16];
        System.arraycopy(data, offset, ft.reserved, 0, 16);
        offset += 16;
        
        // the tail of the structure depends on the element flag
        if (0xF == ft.elementFlag) {
            // This tail adds 8 bytes, so the record is 72 bytes long, and frameStart and frameEnd
            // stay zero.
            ft.extraStart = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
            offset += 2;
            ft.extraEnd = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
            offset += 2;
            ft.extraSize = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
            offset += 2;
            ft.extraFlagA = data[offset++];
            ft.extraFlagB = data[offset++];
        } else {
            // Any other flag adds only 4 bytes, so the record is 68 bytes long, and every extra
            // field stays zero.
            ft.frameStart = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
            offset += 2;
            
            ft.frameEnd = (short) (((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF));
            offset += 2;
        }
        
        // offset is a local copy, so a caller walking consecutive records must advance by 68 or 72
        // itself.
        return ft;
    }
}
