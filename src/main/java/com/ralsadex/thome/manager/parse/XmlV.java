package com.ralsadex.thome.manager.parse;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A pull parser over a UTF-8 reply, with the few calls the parsers use. getType gives the
 * XmlPullParser codes (0 document start, 1 document end, 2 start tag, 3 end tag, 4 text).
 */
public class XmlV {
	private final XmlPullParser parser;

	public XmlV(InputStream is) throws XmlPullParserException {
		parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
	}

	public int getType() {
		try {
			return parser.getEventType();
		} catch (XmlPullParserException e) {
			return XmlPullParser.END_DOCUMENT;
		}
	}

	/** The tag name on a start or end tag, else null. */
	public String getName() {
		return parser.getName();
	}

	/** The text of a text event, else null. */
	public String getText() {
		return parser.getText();
	}

	public int next() throws XmlPullParserException, IOException {
		return parser.next();
	}
}
