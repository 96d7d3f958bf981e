package com.ralsadex.commons.security;

import java.nio.charset.Charset;

/**
 * XOR对称加密算法
 * The XORed text holds one char for each byte (ISO-8859-1), so every byte comes back as it was.
 */
public class XORCoder {
	
	private static final Charset charset = Charset.forName("UTF-8");
	/** The XORed text's charset: whoever sends or reads that text as bytes uses it too. */
	public static final Charset byteCharset = Charset.forName("ISO-8859-1");
	
	/**
	 * XOR加密
	 * @param enc
	 * @param key
	 * @return
	 */
	public static String encode(String enc, String key) {
		byte[] b = keyBytes(key);
		byte[] e = enc.getBytes(charset);
		for (int i = 0, size = e.length; i < size; i++) {
			for (byte keyByte : b) {
				e[i] ^= keyByte;
			}
		}
		return new String(e, byteCharset);
	}
	
	/**
	 * XOR解密
	 * @param dec
	 * @param key
	 * @return
	 */
	public static String decode(String dec, String key) {
		byte[] b = keyBytes(key);
		byte[] e = dec.getBytes(byteCharset);
		byte[] source = e;
		for (int i = 0, size = e.length; i < size; i++) {
			for (byte keyByte : b) {
				e[i] = (byte) (source[i] ^ keyByte);
			}
		}
		return new String(e, charset);
	}
	
	private static final byte[] keyBytes(String key) {
		return key.getBytes(charset);
	}
	
	public static void main(String[] args) {
		String key = "";
		String sourceString = "";
		String encodeString = encode(sourceString, key);
		String decodeString = decode(encodeString, key);
		System.out.println(encodeString);
		System.out.println(decodeString);
	}
}
