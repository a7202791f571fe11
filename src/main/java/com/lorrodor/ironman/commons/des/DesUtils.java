/*
 * Turns a string into DES/ECB/PKCS5Padding cipher text written as two lowercase hex digits per
 * byte, and back again, with a key fixed in the class; scores are stored this way. Every
 * cryptographic failure is rethrown as IllegalArgumentException, so callers handle a single
 * exception type.
 */
package com.lorrodor.ironman.commons.des;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密，用于保存得分
 * 
 * @ClassName: DesUtils
 */
public class DesUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Fixed key, so a value stored on one run decodes on the next. */
	private static final byte[] KEY = "lorrodor".getBytes(UTF8);

	/**
	 * @return the DES cipher text of text, as lowercase hex
	 */
	public static String encrypt(String text) {
		// PKCS5 pads the text to whole 8-byte blocks, so "123" gives 8 bytes and 16 hex digits,
		// and an 8-byte text gives 16 bytes.
		byte[] bytes = crypt(Cipher.ENCRYPT_MODE, text.getBytes(UTF8));
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// The high nibble is written first. Masking with 0xf drops sign extension, so the byte
			// -1 becomes "ff".
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}

	/**
	 * @throws IllegalArgumentException
	 *             when hex is not a value that encrypt gave
	 */
	public static String decrypt(String hex) {
		// An odd count of hex digits cannot form whole bytes.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// "ff" parses to 255 and the cast makes it the byte -1. A non-hex digit throws
			// NumberFormatException, which is itself an IllegalArgumentException.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(crypt(Cipher.DECRYPT_MODE, bytes), UTF8);
	}

	private static byte[] crypt(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "DES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
