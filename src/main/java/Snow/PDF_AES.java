package Snow;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption for the PDF AESV2 security handler (128-bit key, CBC with the 16-byte
 * initialisation vector that precedes each string or stream), over javax.crypto.
 */
class PDF_AES {
	/**
	 * Decrypts len bytes of in from inOff (whole 16-byte blocks) into out at outOff, writing at most
	 * outSize bytes. mode 1 is CBC with iv; any other mode is ECB. Returns the number of bytes
	 * written, or -1 when the data cannot be decrypted.
	 */
	static int decrypt(byte[] in, int inOff, int len, byte[] out, int outOff, int outSize, byte[] key, int keyLen,
			byte[] iv, int mode) {
		int blocks = len - (len % 16);
		if (blocks <= 0) {
			return 0;
		}
		try {
			SecretKeySpec spec = new SecretKeySpec(key, 0, keyLen, "AES");
			Cipher cipher;
			if (mode == 1) {
				cipher = Cipher.getInstance("AES/CBC/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv, 0, 16));
			} else {
				cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, spec);
			}
			byte[] plain = cipher.doFinal(in, inOff, blocks);
			int count = Math.min(plain.length, Math.min(outSize, out.length - outOff));
			System.arraycopy(plain, 0, out, outOff, count);
			return count;
		} catch (Exception e) {
			return -1;
		}
	}
}
