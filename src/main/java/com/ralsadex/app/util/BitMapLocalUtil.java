/*
 * Saves and reads bitmaps as files named from the URL through MD5Util.getEncryptStr, so one URL
 * always maps to one file name. Writes go to the external cache dir when FileUtil.haveSDCard() is
 * true, otherwise to the inner cache dir. Reads check the external path first, then the inner one.
 */
package com.ralsadex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralsadex.app.data.ConfigData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapLocalUtil {
	/**
	 * 根据 图片的url 生成本地缓存图片
	 * 
	 * @param url
	 */
	public static void putBm2local(String url, Bitmap bm) {
		String imgName = MD5Util.getEncryptStr(url);

		File file = null;
		if (FileUtil.haveSDCard()) {
			file = new File(ConfigData.CacheFilrDir + "/" + imgName + ".png");
		} else {
			if (!TextUtils.isEmpty(ConfigData.InnerCachDir)) {
				file = new File(ConfigData.InnerCachDir + "/" + imgName
						+ ".png");
			}
		}

		// With no SD card and an empty inner dir, no file path exists and nothing is written.
		if (file == null) {
			return;
		}

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (Exception e) {
			e.printStackTrace();
			// The stream is still closed in finally before this RuntimeException reaches the
			// caller, so a write failure is not silent.
			throw new RuntimeException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据图片的url 去本地取出图片
	 * 
	 * @param imgUrl
	 * @return
	 */
	public static Bitmap getBmFromLocal(String imgUrl) {
		FileInputStream in = null;
		Bitmap decodeStream = null;

		String imgName = MD5Util.getEncryptStr(imgUrl);
		try {
			if (FileUtil.isFileExists(ConfigData.CacheFilrDir + "/" + imgName
					+ ".png")) {
				// 优先从sd卡中去取 图片
				in = new FileInputStream(ConfigData.CacheFilrDir + "/"
						+ imgName + ".png");
			} else {
				if (FileUtil.isFileExists(ConfigData.InnerCachDir + "/"
						+ imgName + ".png")) {
					in = new FileInputStream(ConfigData.InnerCachDir + "/"
							+ imgName + ".png");
				}
			}
			// When neither file exists, in stays null here; a FileNotFoundException is only
			// logged, so callers get null rather than an exception.
			decodeStream = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return decodeStream;
	}
}
