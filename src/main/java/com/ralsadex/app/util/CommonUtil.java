package com.ralsadex.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ralsadex.app.data.ConfigData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/** Sizes, paths and package facts shared by the screens. */
public class CommonUtil {

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/** The picture cache folder on external storage, ending in "/". */
	public static String getIconPath() {
		return Environment.getExternalStorageDirectory() + ConfigData.FOLDER_ICONS;
	}

	/** Bytes held by a file, or by a folder and everything below it; 0 when it does not exist. */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** For example 0 gives "0B", 1536 gives "1.50KB". */
	public static String FormetFileSize(long size) {
		return StringUtils.formatFileSize(size, true);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getpakageName(Context context) {
		return context.getPackageName();
	}

	public static InputStream getStringStream(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new ByteArrayInputStream(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
