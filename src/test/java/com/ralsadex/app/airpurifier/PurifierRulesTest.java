/*
 * Checks ConfigData's static frame helpers on fixed input: the CRC routine, the hex frames both
 * status builders make from purifier settings, the power flag read back from a frame, and the
 * weekday text made from a comma list of day numbers. Frames are lowercase hex strings, and
 * hexString2byte turns them into int arrays of byte values before their CRC is checked.
 */
package com.ralsadex.app.airpurifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsadex.app.data.ConfigData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purifier frames (packing, CRC, power), status bits and the timers' repeat text. */
@RunWith(RobolectricTestRunner.class)
public class PurifierRulesTest {

	@Test
	public void framesArePackedWithAnX25CrcHighByteFirst() {
		// The nine ASCII digits "123456789" are the usual CRC check input, and 0x906E is the known
		// CRC-16/X-25 result for them.
		int[] check = new int[9];
		for (int i = 0; i < 9; i++) {
			check[i] = '1' + i;
		}
		assertEquals(0x906E, ConfigData.CRC16(check, 9));
		String v1 = ConfigData.getCombinedStatus(1, true, true, false, 2, 0);
		assertEquals("f50301030200030000", v1.substring(0, 18));
		int[] b = ConfigData.hexString2byte(v1);
		// The CRC covers bytes 0 to 9 and sits in bytes 10 and 11, high byte first.
		assertEquals(ConfigData.CRC16(b, 10), b[10] << 8 | b[11]);
		assertEquals("f50302040000", ConfigData.getCombinedStatus(2, false, false, true, 0, 0).substring(0, 12));
		String v2 = ConfigData.getCombinedStatusV2(1, true, false, false, false, true, 3, 0, 0);
		assertEquals(42, v2.length());
		assertEquals("f5f5f5f50001030b0100" + "01" + "01" + "14" + "03", v2.substring(0, 28));
	}

	@Test
	public void powerIsReadFromAValidFrameOnly() {
		assertTrue(ConfigData.getPower(ConfigData.getCombinedStatus(1, false, false, false, 1, 0)));
		assertFalse(ConfigData.getPower(ConfigData.getCombinedStatus(2, false, false, false, 1, 0)));
		assertTrue(ConfigData.getPower(ConfigData.getCombinedStatusV2(1, false, false, true, false, false, 0, 0, 0)));
		assertFalse(ConfigData.getPower(ConfigData.getCombinedStatusV2(2, false, false, true, false, false, 0, 0, 0)));
		// Keeps bytes 0 to 10 of a good frame and puts 00 in byte 11, the CRC's low byte, so the
		// frame no longer matches its CRC and power reads as off.
		String corrupt = "f50301" + ConfigData.getCombinedStatus(1, false, false, false, 1, 0).substring(6, 22) + "00";
		assertFalse(ConfigData.getPower(corrupt));
		assertFalse(ConfigData.getPower("f50301"));
	}

	@Test
	public void repeatDaysReadAsWeekdays() {
		assertEquals("每天", ConfigData.Getrepeatvalue("7,1,2,3,4,5,6"));
		assertEquals("周一 周三", ConfigData.Getrepeatvalue("1,3"));
		// Day 7 comes out first here, so the text keeps the input order rather than sorting the
		// days.
		assertEquals("周日 周二", ConfigData.Getrepeatvalue("7,2"));
		assertEquals("", ConfigData.Getrepeatvalue(null));
	}
}
