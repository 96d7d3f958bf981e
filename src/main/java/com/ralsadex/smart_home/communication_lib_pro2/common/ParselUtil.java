/*
 * Stateless XML and Base64 helpers used when reading device datagrams. Each parse method builds a
 * fresh namespace-aware pull parser over the string's bytes and walks events until END_DOCUMENT.
 * parse1 collects element text, parseAtttibute collects the values of one attribute name, and
 * parse2 only logs every event. A null xml gives an empty list or does nothing, and malformed XML
 * reaches the caller as XmlPullParserException.
 */
package com.ralsadex.smart_home.communication_lib_pro2.common;

import android.util.Log;

import com.ralsadex.thome.manager.socket.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParselUtil {

	private static final String TAG = "ParselUtil";

	/**
	 * Collects the text of every element whose name equals label, in document order; for
	 * "<a><b>x</b><b>y</b></a>" with label "b" the result is [x, y]. Matching is case-sensitive,
	 * and an absent label gives an empty list.
	 */
	@SuppressWarnings("unused")
	public static List<String> parse1(String xml, String label) throws XmlPullParserException, IOException {
		List<String> list = new ArrayList<String>();
		if (xml != null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			// getBytes() uses the platform charset, which on Android is UTF-8, matching the
			// encoding declared to the parser.
			xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = xmlPullParser.next();
			String tmp = "";
			String s = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tmp = xmlPullParser.getName();
					for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing the current tag here keeps whitespace that follows a closing tag
					// from being collected under the label.
					tmp = "";
					break;
				case XmlPullParser.TEXT:
					s = xmlPullParser.getText();
					if (tmp.equals(label)) {
						list.add(s);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					return list;
				}
				eventType = xmlPullParser.next();
			}
		}
		return list;
	}

	/**
	 * Debug dump only: logs each start and end tag with its depth and attributes, and each text
	 * chunk with the last tag opened before it.
	 */
	public static void parse2(String xml) throws XmlPullParserException, IOException {
		if (xml != null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = xmlPullParser.next();
			String tmp = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					Log.i(TAG, "start_document");
					break;
				case XmlPullParser.START_TAG:
					tmp = xmlPullParser.getName();
					Log.i(TAG, xmlPullParser.getName() + " --start-- ");
					Log.i(TAG, xmlPullParser.getName() + " depth: " + xmlPullParser.getDepth());
					 for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
					Log.i(TAG, xmlPullParser.getAttributeName(i) + " : " +
					xmlPullParser.getAttributeValue(i));
					 }
					break;
				case XmlPullParser.END_TAG:
					Log.i(TAG, xmlPullParser.getName() + " --end-- ");
					break;
				case XmlPullParser.TEXT:
					Log.i(TAG, "tmp = " + tmp + ", text = " + xmlPullParser.getText());
					break;
				case XmlPullParser.END_DOCUMENT:
					Log.i(TAG, "end_document");

					return;

				}
				eventType = xmlPullParser.next();
			}
		}

	}

	/**
	 * Gathers the value of every attribute named label across all start tags; for "<msg
	 * msgid=\"a\"><x msgid=\"b\"/></msg>" it returns [a, b], so the root's value comes first,
	 * which UdpComm.doBroadcast relies on.
	 */
	@SuppressWarnings("unused")
	public static List<String> parseAtttibute(String xml, String label) throws XmlPullParserException, IOException {
		List<String> list = new ArrayList<String>();
		if (xml != null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = xmlPullParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
						String name = xmlPullParser.getAttributeName(i);
						String value = xmlPullParser.getAttributeValue(i);
						if (name.equals(label)) {
							list.add(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_DOCUMENT:
					return list;
				}
				eventType = xmlPullParser.next();
			}
		}
		return list;
	}

	/**
	 * Encodes the string's default-charset bytes, and null in gives null out; getFromBASE64
	 * reverses it by building a string from the decoded bytes.
	 */
	public static String getBASE64(String s) {
		if (s == null)
			return null;
		return new String(Base64.encode(s.getBytes()));
	}

	public static String getFromBASE64(String s) {
		if (s == null)
			return null;
		return new String(Base64.decode(s));
	}

}
