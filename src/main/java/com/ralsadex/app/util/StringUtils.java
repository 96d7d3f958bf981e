package com.ralsadex.app.util;

import java.text.DecimalFormat;

public class StringUtils {

	/** True for null, "" and blanks only. */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/** Equal texts, or both null. */
	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * A byte count as B, KB, MB or GB with two decimals; keepZero false drops trailing zeros
	 * (1572864 gives "1.5MB", or "1.50MB" with keepZero).
	 */
	public static String formatFileSize(long len, boolean keepZero) {
		DecimalFormat format = new DecimalFormat(keepZero ? "#0.00" : "#0.##");
		if (len < 1024) {
			return len + "B";
		} else if (len < 1024 * 1024) {
			return format.format(len / 1024.0) + "KB";
		} else if (len < 1024L * 1024 * 1024) {
			return format.format(len / (1024.0 * 1024)) + "MB";
		}
		return format.format(len / (1024.0 * 1024 * 1024)) + "GB";
	}
}
