/*
 * Round-trips text through the project's encoders and checks the regex helpers and random password
 * makers on fixed inputs. Each encoder is also fed characters beyond ASCII.
 */
package com.ralsadex.commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.ralsadex.commons.code.WmlDecoder;
import com.ralsadex.commons.code.WmlEncoder;
import com.ralsadex.commons.code.XmlCoder;
import com.ralsadex.commons.regex.RegexUtil;
import com.ralsadex.commons.security.RandomPasswd;
import com.ralsadex.commons.security.XORCoder;

/** XmlCoder, WmlEncoder/WmlDecoder, RegexUtil, XORCoder, RandomPasswd. */
public class CodersTest {

	@Test
	public void xmlBodyRoundTrip() {
		String body = "<msg msgid=\"SetMessage\" seq='16'>空调 & α</msg>";
		String encoded = XmlCoder.xmlEncoder(body);
		// Markup characters become named entities, and each non-ASCII character becomes &#x plus
		// four lowercase hex digits whose own & is escaped again, so 空 ends as &amp;#x7a7a;. The
		// plain & in the body is escaped just once.
		assertEquals("&lt;msg msgid=&quot;SetMessage&quot; seq=&apos;16&apos;&gt;&amp;#x7a7a;&amp;#x8c03; &amp; &amp;#x03b1;&lt;/msg&gt;",
				encoded);
		assertEquals(body, XmlCoder.xmlDecoder(encoded));
	}

	@Test
	public void wmlRoundTripKeepsLatin1AndPadsWiderChars() {
		String encoded = new WmlEncoder().encode("aé α中");
		// Characters up to Latin-1, such as é, pass through; wider ones become &#x with four hex
		// digits, zero-padded as in 03b1 for α.
		assertEquals("aé &#x03b1;&#x4e2d;", encoded);
		assertEquals("aé α中", new WmlDecoder().decode(encoded));
	}

	@Test
	public void regexFindsFirstLastAndAll() {
		String text = "ids 12, 345 and 6";
		assertEquals("12", RegexUtil.findFirstStrWithRegex(text, "\\d+"));
		assertEquals("6", RegexUtil.findLastStrWithRegex(text, "\\d+"));
		assertArrayEquals(new String[] { "12", "345", "6" }, RegexUtil.findStrsWithRegex(text, "\\d+"));
		// No match gives null from the first-match helper but an empty array, not null, from the
		// all-matches helper.
		assertNull(RegexUtil.findFirstStrWithRegex(text, "x"));
		assertEquals(0, RegexUtil.findStrsWithRegex(text, "x").length);
	}

	@Test
	public void xorRoundTrip() {
		String json = "{\"msgid\":\"servdev_probe\"}";
		String encoded = XORCoder.encode(json, "k3y");
		assertNotEquals(json, encoded);
		assertEquals(json, XORCoder.decode(encoded, "k3y"));
		assertEquals("空调", XORCoder.decode(XORCoder.encode("空调", ""), ""));
		assertEquals("空调", XORCoder.decode(XORCoder.encode("空调", "k3y"), "k3y"));
	}

	@Test
	public void randomPasswordsAndNumbers() {
		assertTrue(RandomPasswd.getRandomPasswd(6).matches("[0-9]{6}"));
		// Ten characters with the flag false are all distinct, yet twelve with false are still all
		// digits, so past ten some digits must repeat.
		assertEquals(10, RandomPasswd.getRandomPasswd(10, false).chars().distinct().count());
		assertTrue(RandomPasswd.getRandomPasswd(12, false).matches("[0-9]{12}"));
		int[] numbers = RandomPasswd.getRandomNumbers(5, false, 5);
		Arrays.sort(numbers);
		// Five numbers with a third argument of 5 sort to 0 through 4, each value once; eight
		// numbers with a third argument of 3 still come back as eight.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, numbers);
		assertEquals(8, RandomPasswd.getRandomNumbers(8, false, 3).length);
	}
}
