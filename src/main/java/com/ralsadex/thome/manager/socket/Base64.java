package com.ralsadex.thome.manager.socket;

import com.ralsadex.protocol.ProtocolSecurity;

/**
 * Base64 as the device messages use it: commands, names and records travel as Base64 text.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return new String(ProtocolSecurity.base64Encode(data));
	}

	public static byte[] decode(String data) {
		return ProtocolSecurity.base64Decode(data);
	}
}
