/*
 * Loads an image into an ImageView by URL, trying the shared memory cache, then a disk file, then
 * a background download by BitMapNetUtil, which holds the same memory cache so downloads fill it.
 * The view's tag is set to the URL before lookup, and each result is applied on the main thread
 * only while that tag still matches. The rounding flag and default image id are copied to the
 * network helper whenever they are set.
 */
package com.ralsadex.app.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * 内存 - 网络 - 本地三级缓存
 * 1. 内存
 * 2. 本地
 * 3. 网络
 */
public class BitMapCacheUtil {

	 
	/**
	 * When true, a bitmap from any tier goes through PhotoUtil.toRoundBitmap just before display,
	 * while the cached copies stay unrounded.
	 */
	private boolean isComment=false;    //  标示是否需要圆角
	private BitMapRamUtil bmRamUtil;    //  管理 内存缓存 创建管理类
	private BitMapNetUtil bmNetUtil;    //  管理 网络下载 创建管理类
	private Handler handler;

	private int iDefultResourceId;

	public BitMapCacheUtil() {
		super();
		bmRamUtil = new BitMapRamUtil();
		bmNetUtil = new BitMapNetUtil(bmRamUtil);
	}

	public void setFlag(boolean boo) {
		isComment = boo;
		bmNetUtil.setFlag(boo);
	}
	public void setDefultResourceId(int id){
		iDefultResourceId = id;
		bmNetUtil.setDefultResourceId(iDefultResourceId);
	}

	public void getBitmapFormUrl(final ImageView imagView, final String url) {
		if (imagView != null) {
			/** 设置默认的图片 **/
			if (imagView != null && StringUtils.isEmpty(url)) {
				try {
					imagView.setImageResource(iDefultResourceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				/**
				 * 根据传递过来的 图片Url 1.从内存中检查是否存在，如果存在则直接加载 2.如果内存中不存在，则去本地检查是否存在
				 * 3.如果本地也不存在，则去网络端下载
				 * */
				imagView.setTag(url);
				
				// 1.从内存中检查是否存在，如果存在则直接加载
				Bitmap bm = bmRamUtil.getBmFromRam(url);

				if (bm != null) {
					if(isComment){
						bm = PhotoUtil.toRoundBitmap(bm);
					}
					setImageSafe(imagView, url,bm);
					return;
				}
				// 2.如果内存中为空，则去本地取
				bm = BitMapLocalUtil.getBmFromLocal(url);
				if (bm != null) {
					if(isComment){
						bm = PhotoUtil.toRoundBitmap(bm);
					}
					setImageSafe(imagView, url,bm);
					return;
				}
				// 3.如果本地也不存在，则去网络端下载
				bmNetUtil.getNetBitMapFromNet(imagView, url);
			}
		}
	}

	/**
	 * Posts to the main thread and sets the bitmap only if the view's tag still equals url, so a
	 * view rebound to another URL during loading keeps its newer image.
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
