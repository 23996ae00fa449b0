/*
 * Holds a fixed-layout header: 8 and 16 raw bytes, six shorts, ten ints and a 109-int table. The
 * stream constructor reads them in declaration order, passing each short and int through
 * SnbdUtil.swapShort or swapInt before storing it. If readShort and readInt take two and four
 * bytes, it consumes 8 + 16 + 12 + 40 + 436 = 512 bytes, and every later value depends on this
 * order.
 */
package Snow;

//Header block read field by field from a stream
class FileHeaderData 
{
    byte[] magic;
    byte[] signature;
    short versionC;
    short versionD;
    short versionE;
    short versionF;
    short versionG;
    short versionH;
    int sizeI;
    int sizeJ;
    int sizeK;
    int sizeL;
    int sizeM;
    int sizeN;
    int sizeO;
    int sizeP;
    int sizeQ;
    int sizeR;
    int[] table;
	
	/**
	 * Only allocates the three arrays at their fixed sizes; every numeric field stays zero.
	 */
	public FileHeaderData()
	{
		this.magic=new byte[8];
		this.signature=new byte[16];
		this.table=new int[109];
	}

    /**
     * @param instream
     */
	public FileHeaderData(ByteStream instream)
	{
		this.magic=new byte[8];
		this.signature=new byte[16];
		this.table=new int[109];
		
		// readBytesSafe fills the arrays in place, so they must be allocated first, as the lines
		// above do.
		instream.readBytesSafe(this.magic, 0, 8);
		instream.readBytesSafe(this.signature, 0, 16);
		this.versionC = (SnbdUtil.swapShort(instream.readShort()));
		this.versionD = (SnbdUtil.swapShort(instream.readShort()));
		this.versionE = (SnbdUtil.swapShort(instream.readShort()));
		this.versionF = (SnbdUtil.swapShort(instream.readShort()));
		this.versionG = (SnbdUtil.swapShort(instream.readShort()));
		this.versionH = (SnbdUtil.swapShort(instream.readShort()));
		this.sizeI = (SnbdUtil.swapInt(instream.readInt()));
		this.sizeJ = (SnbdUtil.swapInt(instream.readInt()));
		this.sizeK = (SnbdUtil.swapInt(instream.readInt()));
		this.sizeL = (SnbdUtil.swapInt(instream.readInt()));
		this.sizeM = (SnbdUtil.swapInt(instream.readInt()));
		this.sizeN = (SnbdUtil.swapInt(instream.readInt()));
		this.sizeO = (SnbdUtil.swapInt(instream.readInt()));
		this.sizeP = (SnbdUtil.swapInt(instream.readInt()));
		this.sizeQ = (SnbdUtil.swapInt(instream.readInt()));
		this.sizeR = (SnbdUtil.swapInt(instream.readInt()));
		// The bound 109 must match the table allocation above.
		for (int i = 0; i < 109; ++i) 
		{
			this.table[i] = (SnbdUtil.swapInt(instream.readInt()));
		}
	}
}
