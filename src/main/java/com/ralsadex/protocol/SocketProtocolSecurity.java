/*
 * Encodes text for the socket protocol. It base64-encodes the UTF-8 bytes, swaps each character
 * through a fixed substitution table and puts a ten-letter ID in front. decode checks the ID,
 * reverses the swap through the inverted table and base64-decodes. Both tables are static and
 * built once when the class loads.
 */
package com.ralsadex.protocol;

import java.util.HashMap;
import java.util.Map;

public class SocketProtocolSecurity implements _SocketProtocolSecurityI {

	/**
	 * Covers 65 characters (A-Z, a-z, 0-9, '+', '/' and '=') with 65 distinct values, so the table
	 * inverts exactly; for example, TWFu becomes ;"&U. No value is 'A', so the ID letters never
	 * occur inside an encoded body.
	 */
	private static final HashMap<String, String> encodekeyMap = new HashMap<String, String>() {
		{
			put("A", "!");
			put("B", "_");
			put("C", "+");
			put("D", "=");
			put("E", "*");
			put("F", "&");
			put("G", "^");
			put("H", "%");
			put("I", "$");
			put("J", "}");
			put("K", "[");
			put("L", "{");
			put("M", "]");
			put("N", "?");
			put("O", "/");
			put("P", ".");
			put("Q", ">");
			put("R", "<");
			put("S", ",");
			put("T", ";");
			put("U", ":");
			put("V", "'");
			put("W", "\"");
			put("X", "\\");
			put("Y", "|");
			put("Z", "`");
			put("a", "~");
			put("b", "B");
			put("c", "C");
			put("d", "D");
			put("e", "E");
			put("f", "F");
			put("g", "G");
			put("h", "H");
			put("i", "I");
			put("j", "J");
			put("k", "K");
			put("l", "L");
			put("m", "M");
			put("n", "N");
			put("o", "O");
			put("p", "P");
			put("q", "Q");
			put("r", "R");
			put("s", "S");
			put("t", "T");
			put("u", "U");
			put("v", "V");
			put("w", "W");
			put("x", "X");
			put("y", "Y");
			put("z", "Z");
			put("0", "a");
			put("1", "b");
			put("2", "c");
			put("3", "d");
			put("4", "e");
			put("5", "f");
			put("6", "g");
			put("7", "h");
			put("8", "i");
			put("9", "j");
			put("+", "k");
			put("/", "l");
			put("=", "m");

		}
	};

	/**
	 * Static fields initialise in textual order, so encodekeyMap is already filled when
	 * convertKeyMap runs. If this field were declared first, it would see encodekeyMap as null.
	 */
	private static final HashMap<String, String> decodeKeyMap = new HashMap<String, String>(
			convertKeyMap());

	@Override
	public String encode(String sourceData) {
		String baseEncodeString = null;
		try {
			baseEncodeString = new String(ProtocolSecurity.base64Encode(sourceData.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String encodeString = convertString(baseEncodeString, encodekeyMap);
		return getSocketProtocolSecurityImplID() + encodeString;
	}

	@Override
	public String decode(String sourceData) {
		String string = "";
		// Input without the ID prefix, or any failure while decoding, returns an empty string.
		if (sourceData.startsWith(getSocketProtocolSecurityImplID())) {
			// replaceAll strips every occurrence of the ID. This removes only the prefix, because
			// encoded bodies contain no 'A'.
			String encodeString = convertString(sourceData.replaceAll(
					getSocketProtocolSecurityImplID(), ""), decodeKeyMap);
			try {
				string = new String(ProtocolSecurity.base64Decode(encodeString), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return string;
	}

	@Override
	public String getSocketProtocolSecurityImplID() {
		return "AAAAAAAAAA";
	}

	private static final HashMap<String, String> convertKeyMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : encodekeyMap.entrySet()) {
			map.put(entry.getValue(), entry.getKey());
		}
		return map;
	}

	private static String convertString(String dataString,
			HashMap<String, String> keyMap) {

		StringBuilder sb = new StringBuilder("");

		for (int i = 0, l = dataString.length(); i < l; i++) {
			// A character absent from the map gives a null value, which StringBuilder appends as
			// the text "null".
			String value = keyMap.get(String.valueOf(dataString.charAt(i)));
			sb.append(value);
		}
		return sb.toString();
	}

	public static void main(String[] args) {
		String sourceData = "";
		try {
			sourceData += sourceData;
			sourceData += sourceData;
			sourceData += sourceData;
			String encodeString = "", decodeString;
			int i = 0;
			// The do-while runs 101 times, with i checked from 1 through 101, and prints the
			// encode and decode durations in milliseconds.
			do {
				long time = System.currentTimeMillis();
				_SocketProtocolSecurityI xxor = new SocketProtocolSecurity();
				encodeString = xxor.encode(sourceData);
				System.out.println("sourceData size " + sourceData.length()
						+ " encode Used "
						+ (System.currentTimeMillis() - time) + "");
				time = System.currentTimeMillis();
				decodeString = xxor.decode(encodeString);
				System.out.println("soutceData size " + encodeString.length()
						+ " decode Used "
						+ (System.currentTimeMillis() - time) + "");
			} while (++i <= 100);
			System.out.println(sourceData);
			System.out.println(encodeString);
			System.out.println(decodeString);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
