/*
 * Keeps decoded bitmaps in an LruCache keyed by URL, sized in bytes, so least recently used
 * entries are evicted once the total passes one eighth of the heap limit.
 */
package com.ralsadex.app.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitMapRamUtil {
	private LruCache<String, Bitmap> lrucache;

	public BitMapRamUtil() {
		// 取应用程序能使用的最大内存的 1/8 作为图片缓存区
		int defaultMaxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		System.out.println("---->内存中 图片缓存区的大小:" + defaultMaxSize);

		lrucache = new LruCache<String, Bitmap>(defaultMaxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes, not entries: a 100x100 ARGB_8888 bitmap has 400 row bytes and
				// weighs 40,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void putBm2Ram(String imgUrl,Bitmap bm){
		System.out.println(imgUrl);
		if(bm == null){
			System.out.println("bm==null");
		}else{
			lrucache.put(imgUrl, bm);
		}
		
	}

	public Bitmap getBmFromRam(String imgUrl) {
		return lrucache.get(imgUrl);
	}
}
