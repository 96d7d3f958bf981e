package com.ralsadex.protocol;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 helpers shared by the HTTP and socket encodings. */
public class ProtocolSecurity {

	public static byte[] base64Encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	public static byte[] base64Decode(String data) {
		return Base64.getMimeDecoder().decode(data.trim().getBytes(StandardCharsets.US_ASCII));
	}
}
