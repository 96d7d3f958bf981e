package com.ralsadex.thome.manager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The local record of commands sent to and answers got from LAN devices (UdpComm writes it,
 * ControlRecordReport uploads it, Parse deletes it once the cloud has it). It lives in
 * InnerCachDir, which AtomData.initAtom sets.
 */
public class FileUtil {
	public static String InnerCachDir;
	private static final String REPORT = "report.txt";

	private static File reportFile() {
		return new File(InnerCachDir, REPORT);
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Appends one record. */
	public static synchronized void saveReportToFile(String str) {
		if (InnerCachDir == null || str == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(reportFile(), true);
			out.write(str.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/** All records written so far, or null when there are none. */
	public static synchronized String getRportFromFile() {
		if (InnerCachDir == null || !reportFile().exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(reportFile());
			byte[] b = new byte[(int) reportFile().length()];
			int n = 0;
			while (n < b.length) {
				int r = in.read(b, n, b.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
			return n == 0 ? null : new String(b, 0, n, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	public static synchronized void deleteFile() {
		if (InnerCachDir != null) {
			reportFile().delete();
		}
	}
}
