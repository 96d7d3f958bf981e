/*
 * Downloads bitmaps on a fixed pool of 8 threads, each request being an InnerRunnable that holds
 * its view and URL. A 200 response is decoded, stored in the shared memory cache and on disk,
 * optionally rounded, and posted to the view. Any exception instead shows the default resource.
 * Both outcomes are applied on the main thread only while the view's tag still equals the
 * requested URL.
 */
package com.ralsadex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitMapNetUtil {

	protected static final int  DEFALT = 1;
	private ExecutorService excutorservice;
	private Handler handler;
	protected static final int SUCCESS = 0;
	private Bundle bd;  
	private BitMapRamUtil bmRamUtil;
	private boolean isComment = false;
	private int iDefultResourceId;
	public BitMapNetUtil(BitMapRamUtil bmRamUtil ) {
		this.bmRamUtil = bmRamUtil;
		// At most 8 downloads run at once, and further requests wait in the pool's queue.
		excutorservice = Executors.newFixedThreadPool(8);
	}
	public void setDefultResourceId(int id){
		iDefultResourceId = id;
	}
	public void setFlag(boolean boo) {
		isComment = boo;
	}
	
	public void getNetBitMapFromNet(ImageView imagView,String url) {
		excutorservice.execute(new InnerRunnable(imagView, url));
	}
	
	private class InnerRunnable implements Runnable {
		private String imgUrl;
		private ImageView mImg;
		
		public InnerRunnable(ImageView tag, String url) {
			imgUrl = url;
			mImg = tag;
		}

		public void run() {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(imgUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// Connect and read may each wait up to 5000 ms before throwing, which leads to the
				// default-image path.
				conn.setReadTimeout(5000);
				conn.setConnectTimeout(5000);
				// Any other status ends the task without touching the view, which keeps whatever
				// it showed.
				if (conn.getResponseCode() == 200) {
					InputStream stream = conn.getInputStream();
					Bitmap bm = BitmapFactory.decodeStream(stream);
					stream.close();
					
					// Caching comes before rounding, so both tiers hold the original bitmap and
					// rounding is redone on each display.
					bmRamUtil.putBm2Ram(imgUrl, bm);
					BitMapLocalUtil.putBm2local(imgUrl, bm);
					
					if(isComment){
						bm = PhotoUtil.toRoundBitmap(bm);
					}
					setImageSafe(mImg, imgUrl, bm);
				}
			} catch (Exception e) {
				// This path also catches a write failure rethrown by BitMapLocalUtil.putBm2local,
				// and the default image is set only if the view still expects this URL.
				UIUtils.runInMainThread(new Runnable() {

					public void run() {
						final Object tag = mImg.getTag();
						if (tag != null) {
							final String str = (String) tag;
							if (StringUtils.isEquals(str, imgUrl)) {
								mImg.setImageResource(iDefultResourceId);
							}
						}
					}
				});
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
	
	/**
	 * Same tag check as BitMapCacheUtil's helper, so a late download cannot overwrite a view that
	 * has moved to another URL.
	 */
	private static void setImageSafe(final ImageView view,final String url, final Bitmap bitmap) {
		if(bitmap != null || view.getTag() != null){
			UIUtils.runInMainThread(new Runnable() {
				
				@Override
				public void run() {
					final Object tag = view.getTag();
					if(tag != null){
						final String str = (String) tag;
						if (StringUtils.isEquals(str, url)) {
							view.setImageBitmap(bitmap);
						}
					}
				}
			});
		}
	}
}
