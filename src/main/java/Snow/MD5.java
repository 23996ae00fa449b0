package Snow;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 (RFC 1321) in the init / update / finish form the PDF standard security handler uses, over
 * the JDK's MessageDigest; the context is a Tables record.
 */
class MD5 {
	static void init(Tables ctx) {
		try {
			ctx.digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static void update(Tables ctx, byte[] data, int length) {
		ctx.digest.update(data, 0, length);
	}

	/** Writes the 16-byte digest to out and ends the context. */
	static void finish(byte[] out, Tables ctx) {
		byte[] sum = ctx.digest.digest();
		System.arraycopy(sum, 0, out, 0, Math.min(sum.length, out.length));
		ctx.digest = null;
	}
}
