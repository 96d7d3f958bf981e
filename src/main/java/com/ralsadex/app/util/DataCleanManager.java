package com.ralsadex.app.util;

import android.content.Context;

import java.io.File;

/** Clears what the settings screen counts as cache: the app's cache, files, settings and given folders. */
public class DataCleanManager {

	public static void cleanApplicationData(Context context, String... filepaths) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		deleteContents(context.getFilesDir());
		deleteContents(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
		for (String path : filepaths) {
			deleteContents(new File(path));
		}
	}

	/** Deletes everything below the folder; the folder stays. */
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteContents(child);
			child.delete();
		}
	}
}
