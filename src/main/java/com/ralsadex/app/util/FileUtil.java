package com.ralsadex.app.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files on external storage: downloads, the picture cache and copies. */
public class FileUtil {
	private static final String APP_FOLDER = "/tclshbczqj/";

	/** Where a downloaded file of that name is kept (the app's folder on external storage). */
	public static String getSdcardPath(String name) {
		File dir = new File(Environment.getExternalStorageDirectory() + APP_FOLDER);
		dir.mkdirs();
		return new File(dir, name).getPath();
	}

	public static boolean haveSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	/** Copies the stream into the file (folders made as needed) and closes the stream. */
	public static boolean saveFile(InputStream in, String path) {
		OutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** The bytes of a file in the picture cache (a bare name) or at a full path; null if none. */
	public static byte[] getBytesFromFile(String name) {
		File file = cacheFile(name);
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** Writes the bytes to the picture cache (a bare name) or to a full path. */
	public static boolean saveBytesToFile(byte[] data, String name) {
		File file = cacheFile(name);
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static File cacheFile(String name) {
		File file = new File(name);
		return file.isAbsolute() ? file : new File(CommonUtil.getIconPath(), name);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
