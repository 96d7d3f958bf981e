package com.ralsadex.thome.manager.socket;

/**
 * Makes free text (names, comments, the operator name) safe inside the XML requests; the
 * receiving parser gives the text back as it was typed.
 */
public class StringUtil {

	/** The text with XML's special characters escaped, or null for null. */
	public static String encode(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
