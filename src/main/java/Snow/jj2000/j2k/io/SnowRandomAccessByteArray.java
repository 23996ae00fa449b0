/*
 * Gives the codec random access to a byte array: every read and write goes through pos, which seek
 * moves and each access advances. Multi-byte values are built from single-byte read and write
 * calls, high byte first. Writes only overwrite existing bytes, so the length never changes.
 */
package Snow.jj2000.j2k.io;

import java.io.EOFException;
import java.io.IOException;

import jj2000.j2k.io.EndianType;
import jj2000.j2k.io.RandomAccessIO;

/**
 * A JPEG 2000 file or codestream held in memory, read (and written, within its length) through the
 * codec's random access interface, big-endian.
 */
public class SnowRandomAccessByteArray implements RandomAccessIO
{
	private byte[] data;
	/**
	 * Ranges from 0 to data.length; the end itself is a valid position, where the next read throws
	 * EOFException.
	 */
	private int pos;

	public SnowRandomAccessByteArray(byte[] data)
	{
		this.data = data;
		this.pos = 0;
	}

	public void close() throws IOException
	{
		data = null;
	}

	public int getPos() throws IOException
	{
		return pos;
	}

	public int length() throws IOException
	{
		return data.length;
	}

	public void seek(int off) throws IOException
	{
		if (off < 0 || off > data.length)
			throw new EOFException();
		pos = off;
	}

	public int read() throws EOFException, IOException
	{
		if (pos >= data.length)
			throw new EOFException();
		return data[pos++] & 0xff;
	}

	public void readFully(byte[] b, int off, int n) throws IOException
	{
		// All or nothing: when fewer than n bytes remain, nothing is copied and pos stays.
		if (n > data.length - pos)
			throw new EOFException();
		System.arraycopy(data, pos, b, off, n);
		pos += n;
	}

	public void write(int b) throws IOException
	{
		// The array never grows; writing at the end fails instead.
		if (pos >= data.length)
			throw new IOException("write past the end of the array");
		data[pos++] = (byte) b;
	}

	public byte readByte() throws EOFException, IOException
	{
		return (byte) read();
	}

	public int readUnsignedByte() throws EOFException, IOException
	{
		return read();
	}

	public short readShort() throws EOFException, IOException
	{
		// The left read runs first, so bytes 0xFF 0xFE give 0xFFFE, cast to -2, while
		// readUnsignedShort keeps 65534.
		return (short) ((read() << 8) | read());
	}

	public int readUnsignedShort() throws EOFException, IOException
	{
		return (read() << 8) | read();
	}

	public int readInt() throws EOFException, IOException
	{
		return (read() << 24) | (read() << 16) | (read() << 8) | read();
	}

	public long readUnsignedInt() throws EOFException, IOException
	{
		return readInt() & 0xffffffffL;
	}

	public long readLong() throws EOFException, IOException
	{
		// The low word is masked so its sign does not fill the high 32 bits: a low int of -1 adds
		// 0xFFFFFFFF only.
		return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
	}

	public float readFloat() throws EOFException, IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws EOFException, IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	public int getByteOrdering()
	{
		return EndianType.BIG_ENDIAN;
	}

	public int skipBytes(int n) throws EOFException, IOException
	{
		// Like readFully, a skip past the end moves nothing and throws.
		if (n > data.length - pos)
			throw new EOFException();
		pos += n;
		return n;
	}

	public void writeByte(int v) throws IOException
	{
		write(v);
	}

	public void writeShort(int v) throws IOException
	{
		// write keeps only the low 8 bits of each value, so shifting is enough to split it.
		write(v >> 8);
		write(v);
	}

	public void writeInt(int v) throws IOException
	{
		writeShort(v >> 16);
		writeShort(v);
	}

	public void writeLong(long v) throws IOException
	{
		writeInt((int) (v >> 32));
		writeInt((int) v);
	}

	public void writeFloat(float v) throws IOException
	{
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) throws IOException
	{
		writeLong(Double.doubleToLongBits(v));
	}

	public void flush() throws IOException
	{
	}
}
