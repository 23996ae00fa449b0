/*
 * Static helpers that mimic C-style string, buffer and allocation routines over Java arrays and
 * Strings. Byte buffers count as zero-terminated strings wherever a method scans for the first 0
 * byte. The writers copy bytes into a caller-supplied array at an offset and return a length. No
 * state is kept between calls, pdfFree does nothing, and the allocation helpers just create new
 * arrays. Byte and String conversions use the platform default charset.
 */
package Snow;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;

/**
 * <p>
 * Helper methods for byte arrays, strings and array allocation.
 * </p>
 */
public class J2C {

	/**
	 * Copies nbytes from source starting at startPos into destination starting at index 0; an
	 * index outside either array throws ArrayIndexOutOfBoundsException.
	 */
	static final void copyBytes(byte[] destination, byte[] source, int startPos, int nbytes) {
		int pos = startPos;
		int destPos = 0;
		for (int i = 0; i < nbytes; i++)
			destination[destPos++] = source[pos++];
	}

	static final int compareStrings(String s1, String s2) {
		return s1.compareTo(s2);
	}

	static final boolean equalsString(String s1, String s2) {
		return s1.equals(s2);
	}

	static final byte[] toBytes(String s) {
		return s.getBytes();
	}

	/**
	 * Returns false only when the patternLength bytes at startpos equal pattern.
	 */
	static final boolean matchesStringAt(byte[] value, int startpos, int endpos, String pattern, int patternLength) {
		// Any early exit reports a mismatch: a negative start, reaching endpos before
		// patternLength bytes (endpos -1 disables this limit), or a zero byte inside the window.
		// Only after these checks are patternLength bytes decoded and compared, e.g. "%PDF-1.4" at
		// 0 against "%PDF" with length 4 gives false.
		int i = 0;
		if (startpos < 0)
			return true;

		for (i = 0; i < patternLength; i++) {
			if (endpos > -1 && (i + startpos) >= endpos)
				return true;
			if (value[i + startpos] == 0)
				break;
		}
		if (i < patternLength)
			return true;
		String readString = new String(value, startpos, patternLength);
		int comp = readString.compareTo(pattern);
		pdfFree(readString);
		return comp != 0;
	}

	static boolean hasPrefix(String s1, String s2) {
		return s1.startsWith(s2);
	}

	/**
	 * Length up to the first zero byte, or the whole array when there is none, e.g.
	 * {'a','b',0,'c'} gives 2; cstringLength computes the same value.
	 */
	static final int zeroTerminatedLength(byte[] value) {
		int i = 0;
		for (; i < value.length; i++) {
			if (value[i] == 0)
				break;
		}
		return i;
	}

	public static String newStringCount(byte[] value, int offset, int count) {
		return new String(value, offset, count);
	}

	/**
	 * Decodes from startdest up to, but not including, the next zero byte or the array end.
	 */
	public static String newStringFromBytes(byte[] value, int startdest) {
		int end = startdest;
		while (end < value.length && value[end] != 0)
			end++;
		return new String(value, startdest, end - startdest);
	}

	public static String newStringFromConst(String s) {
		return new String(s);
	}

	public static String[] newStringArray(int count) {
		return new String[count];
	}

	public static String concat(String s1, String s2) {
		return s1 + s2;
	}

	/**
	 * Writes at least 8 integer digits and exactly 8 fraction digits, with the '.' separator from
	 * the US symbols, e.g. 3.5 becomes "00000003.50000000", 17 bytes. The array must have room for
	 * them, and the return value is the count written.
	 */
	public static int printDouble(byte[] value, int dest, double param) {
		DecimalFormatSymbols symb = new DecimalFormatSymbols(Locale.US);
		DecimalFormat df = new DecimalFormat("00000000.00000000", symb);

		byte[] Bytes = df.format(param).getBytes();
		System.arraycopy(Bytes, 0, value, dest, Bytes.length);
		return Bytes.length;
	}

	/**
	 * Copies the bytes from restartpos onward to dest but returns the full byte length, e.g.
	 * "abcdef" with restartpos 2 writes "cdef" and returns 6. No zero terminator is written, and
	 * null writes nothing and returns 0.
	 */
	public static int printString(byte[] value, int dest, String param, int restartpos) {
		if (param == null)
			return 0;

		byte[] Bytes = param.getBytes();
		System.arraycopy(Bytes, restartpos, value, dest, Bytes.length - restartpos);
		return Bytes.length;
	}

	public static byte[] newByteArray(int count) {
		return new byte[count];
	}

	static double[] newDoubleArray(int count) {
		return new double[count];
	}

	static float[] newFloatArray(int count) {
		return new float[count];
	}

	static Object[] newObjectArray(int count) {
		return new Object[count];
	}

	/**
	 * A one-element array used as an out parameter, as readFileBytes does with ip[0].
	 */
	static int[] newIntHolder() {
		return new int[1];
	}

	static int[] newIntArray(int count) {
		return new int[count];
	}

	static char[] newCharArray(int count) {
		return new char[count];
	}

	static byte[][] newByteMatrix(int count) {
		return new byte[count][];
	}

	public static Hashtable newHashtable() {
		return new Hashtable();
	}

	public static Integer newInteger(int value) {
		return new Integer(value);
	}

	public static byte[] img_fmalloc(int size) {
		return new byte[size];
	}

	/**
	 * Always returns null, so x = pdfFree(x) drops the caller's reference and leaves the memory to
	 * the garbage collector.
	 */
	public static Object pdfFree(Object value) {
		//do nothing
		return null;
	}

	public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	public static int pdfBufSize(byte[] obj) {
		return obj.length;
	}

	public static int sizeof(byte[] obj2) {
		return obj2.length;
	}

	/**
	 * Math.round of a double gives a long, which is narrowed to int.
	 */
	public static int round(double writeloc) {
		return (int) Math.round(writeloc);
	}

	static int cstringLength(byte[] value) {
		int i = 0;
		while (i < value.length && value[i] != 0)
			i++;
		return i;
	}

	static int stringLength(String s) {
		return s.length();
	}

	/**
	 * Searches only the bytes before the first zero. ch is compared with the signed byte, so a
	 * 0xFF byte matches ch -1, not 255.
	 */
	static int indexOfByte(byte[] value, int ch) {
		int len = cstringLength(value);
		int i = 0;
		for (; i < len; i++) {
			if (value[i] == ch)
				return i;
		}

		return -1;
	}

	/**
	 * Keeps only the low 8 bits of the char.
	 */
	static byte charAsByte(String value, int index) {
		return (byte) value.charAt(index);
	}

	static boolean isDisabled() {
		return false;
	}

	/**
	 * ip[0] receives the size from available() before reading. A short read throws, so the method
	 * returns null, and any other exception also yields null, though ip[0] may already be set. The
	 * stream is closed in finally and close errors are ignored.
	 */
	static byte[] readFileBytes(String filename, int ip[]) {
		FileInputStream in = null;
		byte buf[] = null;
		try {
			in = new FileInputStream(filename);
			if (in != null) {
				ip[0] = in.available();
				buf = new byte[ip[0]];
				int off = 0, n;
				while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0)
					off += n;
				if (off < buf.length)
					throw new IOException();
			}
		} catch (Exception ex) {
			buf = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
		return buf;
	}

}
