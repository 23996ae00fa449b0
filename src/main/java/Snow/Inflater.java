package Snow;

import java.util.zip.DataFormatException;

/**
 * Streaming zlib inflate over an InflateState, fed a piece of compressed data at a time; the
 * inflate itself is java.util.zip.Inflater. The whole output stays in the state until it is taken
 * with getOutput.
 */
final class Inflater
{
	/** the input was taken, more may follow */
	static final int NEED_MORE = 2;
	/** the end of the compressed stream was reached */
	static final int STREAM_END = 1;

	static void init(InflateState state)
	{
		state.zip = new java.util.zip.Inflater();
		state.outputSize = 0x7fffffff;
		state.inLimit = 0x7fffffff;
		state.output = new byte[5000];
		state.outPos = 0;
		state.bytesRead = 0;
	}

	/** the most output and the most input the inflate may handle */
	static void setLimits(InflateState state, int maxOutput, int maxInput)
	{
		state.outputSize = maxOutput;
		state.inLimit = maxInput;
	}

	/**
	 * Inflates len bytes of buf; used[0] is set to the bytes taken. Returns NEED_MORE while the
	 * stream goes on, STREAM_END at its end, a negative value on bad data.
	 */
	static int inflate(InflateState state, byte[] buf, int len, int[] used)
	{
		used[0] = 0;
		if (len <= 0)
			return NEED_MORE;
		if (state.bytesRead + len > state.inLimit)
			len = state.inLimit - state.bytesRead;
		java.util.zip.Inflater zip = state.zip;
		zip.setInput(buf, 0, len);
		try
		{
			while (!zip.finished())
			{
				if (state.outPos == state.output.length)
				{
					if (state.outPos >= state.outputSize)
						break;
					int size = state.output.length * 2;
					if (size < 0 || size > state.outputSize)
						size = state.outputSize;
					byte[] grown = new byte[size];
					System.arraycopy(state.output, 0, grown, 0, state.outPos);
					state.output = grown;
				}
				int n = zip.inflate(state.output, state.outPos, state.output.length - state.outPos);
				state.outPos += n;
				if (n == 0 && (zip.needsInput() || zip.needsDictionary()))
					break;
			}
		}
		catch (DataFormatException e)
		{
			used[0] = len;
			return -3;
		}
		used[0] = len - zip.getRemaining();
		state.bytesRead += used[0];
		if (zip.finished())
		{
			used[0] = len;
			return STREAM_END;
		}
		return NEED_MORE;
	}

	/** the output inflated so far, from offset on */
	static byte[] getOutput(InflateState state, int offset)
	{
		byte[] out = new byte[state.outPos - offset];
		System.arraycopy(state.output, offset, out, 0, out.length);
		return out;
	}

	static void end(InflateState state)
	{
		if (state.zip != null)
			state.zip.end();
		state.zip = null;
		state.output = null;
	}
}
