/*
 * Every accessor opens the same private file named "config", so a key written by one method is
 * read back by the getter of the same type; a getter returns its default when the key is absent.
 */
package com.ralsadex.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in one SharedPreferences file. */
public class SharePrefUtil {
	private static final String SP_NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes to disk before returning, so each save blocks the calling thread.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}
}
