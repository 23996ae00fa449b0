/*
 * Its constructor reads a header from a ByteStream in a fixed order: 64 raw bytes, a short, two
 * single bytes, three ints, 16 raw bytes, an int, two IntPair4 records and three more ints. Shorts
 * and ints pass through SnbdUtil.swapShort or swapInt, while single bytes and the raw buffers are
 * stored as read.
 */
package Snow;

//Header read field by field from a stream
class PageHeader 
{
	public static int MAX_SIZE=128;
	byte[] bufferB;
    short shortC;
    byte byteD;
    byte byteE;
    int intF;
    int intG;
    int intH;
    byte[] bufferI;
    int intJ;
    IntPair4[] segments;
    int intL;
    int intM;
    int intN;
    
    /**
     * @param in
     */
    public PageHeader(ByteStream in) 
    {
    	bufferB=new byte[64] ; 
    	bufferI=new byte[16];
    	// The two IntPair4 entries read from the same stream, so they must stay between intJ and
    	// intL.
    	segments = new IntPair4[2];
    	in.readBytesSafe(this.bufferB, 0, 64);
        this.shortC = (SnbdUtil.swapShort(in.readShort()));
        this.byteD = in.readByte();
        this.byteE = in.readByte();
        this.intF=(SnbdUtil.swapInt(in.readInt()));
        this.intG=(SnbdUtil.swapInt(in.readInt()));
        this.intH=(SnbdUtil.swapInt(in.readInt()));
        in.readBytesSafe(this.bufferI, 0, 16);
        this.intJ = (SnbdUtil.swapInt(in.readInt()));
        
        segments[0]= new IntPair4(in);
        segments[1]= new IntPair4(in);
       
        this.intL  = (SnbdUtil.swapInt(in.readInt()));
        this.intM = (SnbdUtil.swapInt(in.readInt()));
        this.intN = (SnbdUtil.swapInt(in.readInt()));
    }
}
