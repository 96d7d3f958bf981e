/*
 * Escapes text for XML in two stages and decodes it in reverse. Characters above 0xFF first become
 * hex references through WmlEncoder, and then the five special characters are replaced. Decoding
 * hands the text to WmlDecoder, and main checks that a sample message survives the round trip.
 */
package com.ralsadex.commons.code;

/**
 * xml转换
 *
 */
public class XmlCoder {

	public static String xmlEncoder(String xmppBody){

		// Wide chars are hex-referenced before escaping, so their "&" is escaped too, e.g.
		// "&#x4e2d;" becomes "&amp;#x4e2d;".
		String str=new WmlEncoder().encode(xmppBody);

		// Escaping & before the other four keeps their new entities from being escaped a second
		// time.
		str = str.replaceAll("&", "&amp;");
		str=str.replaceAll("'", "&apos;");
		str=str.replaceAll("\"", "&quot;");
		str=str.replaceAll("<", "&lt;");
		str=str.replaceAll(">", "&gt;");

		return str;
	}
	
	public static String xmlDecoder(String xmppBody){
		
		return new WmlDecoder().decode(xmppBody);
	}
	public static void main(String[] args) {

		String xmppBody = "<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\">\n" +
                "\t<statusUpdateMsg>\n" +
                "\t\t<TurnOn>on</TurnOn>\n" +
                "\t</statusUpdateMsg>\n" +
                "</msg>";

		String en = xmlEncoder(xmppBody);
		String de = xmlDecoder(en);

		System.out.println(xmppBody.equalsIgnoreCase(de));

		System.out.println("OK");
	}
}
