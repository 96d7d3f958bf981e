/*
 * Shows a swipeable full-screen gallery of images whose addresses arrive in one intent string, and
 * can copy the current image into the device's photo library. The string is split into urls, whose
 * last entry is the starting index rather than an address, so the adapter, the page label and
 * CurrentPagIndex all work from urls.length - 1 pictures. Images load through the shared image
 * loader with disk caching, and the download button reads the cached file for the page tracked by
 * the page-change listener. Tapping a picture closes the screen.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.app.util.FileUtil;
import com.ralsadex.app.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 大图浏览页面
 * 
 */
public class PicDisplayActivity extends BaseActivity implements View.OnClickListener {

	private DisplayImageOptions moptions;
	private ViewPager mViewPager;
	private TextView mPicIndex;
	/**
	 * Index of the visible page; set at start and on each page change, and read by DownLoadImg to
	 * pick the address.
	 */
	private int CurrentPagIndex;
	private static String PIC_SAVEPATH = "/storage/emulated/0/DCIM/Camera/";
	/**
	 * Picture addresses followed by one trailing start index, e.g. "a.jpg;b.jpg;c.jpg;1" gives
	 * three pictures opened at the second.
	 */
	private String[] urls = null;
	private Handler mhandler = null;
	/**
	 * One click listener shared by every page view, created lazily by the adapter.
	 */
	ViewPagerItemOnclickListener mlistener = null;
	/**
	 * Set after a failed save; the delayed success toasts check it before showing.
	 */
	boolean downloadFail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picdisplay_activity);
		setPageName("全屏浏览大图页");

		try
		{
			// Leaves urls null if the extra is absent, because the exception is caught here.
			urls = this.getIntent().getStringExtra("IMG_URL_ARRAY").split(";");			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Disk caching matters beyond speed: DownLoadImg can only save an image already present in
		// the disk cache. RGB_565 uses two bytes per pixel to keep full-screen bitmaps smaller.
		moptions = moptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.placeholder_picture)
				.showImageOnFail(R.drawable.placeholder_picture)
				.showImageOnLoading(R.drawable.placeholder_picture)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Created on the UI thread, so the delayed toast runnables run there.
		mhandler = new Handler();

		InitView();
	}

	private void InitView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_picdisplay);

		mPicIndex = (TextView) findViewById(R.id.tv_pic_num);
		// For "a;b;c;1" this shows "2/3": the stored index plus one over the count that excludes
		// the trailing index.
		mPicIndex.setText(""+(Integer.parseInt(urls[urls.length-1])+1)+"/"+(urls.length-1));
		CurrentPagIndex = Integer.parseInt(urls[urls.length-1]);
		ImageView mDownLoad = (ImageView) findViewById(R.id.iv_download);
		mDownLoad.setOnClickListener(PicDisplayActivity.this);

		mViewPager.setAdapter(new MyViewPagerAdapter());
		// Must follow setAdapter so the pager has pages to move to.
		mViewPager.setCurrentItem(Integer.parseInt(urls[urls.length-1]));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_download:
			DownLoadImg();
			break;
		default:
			break;
		}
	}

	private void DownLoadImg() {
		String url = urls[CurrentPagIndex];
		// Only the cached copy is used; nothing is fetched from the network here.
		File f = ImageLoader.getInstance().getDiscCache().get(url);
		// When the image has not reached the cache yet, the tap does nothing and shows no message.
		if (f.exists()) {
			Toast.makeText(PicDisplayActivity.this, "开始下载图片", Toast.LENGTH_SHORT)
					.show();
			// A null result from the media store insert means no library entry was created, so the
			// file is instead copied to the Download folder under the address's digest name and a
			// media scan is requested for that path.
			try {
				// 把我们保存的图片插入到系统相册里面
				if (MediaStore.Images.Media.insertImage(
						PicDisplayActivity.this.getContentResolver(),
						f.getAbsolutePath(), MD5Util.getEncryptStr(url) + ".jpg",
						"") == null) {
					FileInputStream is = new FileInputStream(f);
					FileUtil.saveFile(
							is,
							Environment.getExternalStorageDirectory()
									+ "/Download/" + MD5Util.getEncryptStr(url) + ".jpg");

					// 刷新系统相册
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/Download/"
							+ MD5Util.getEncryptStr(url) + ".jpg"));
					intent.setData(uri);
					PicDisplayActivity.this.sendBroadcast(intent);
					
					// The success toast waits 600 ms and is skipped whenever downloadFail is set.
					mhandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!downloadFail){
								Toast.makeText(PicDisplayActivity.this,
										"下载完成，图片保存至手机相册", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}, 600);
				} else {
					mhandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!downloadFail){
								Toast.makeText(PicDisplayActivity.this,
										"下载完成，图片保存至手机相册", Toast.LENGTH_SHORT)
										.show();
							}
							
						}
					}, 600);
				}
			} catch (FileNotFoundException e) {
				System.err.println("===bbbaaaaa:"+e.toString());
				downloadFail = true;
				Toast.makeText(PicDisplayActivity.this,
						"图片下载失败", Toast.LENGTH_SHORT)
						.show();				
			}

		}
	}

	private class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The trailing start index is not a page, so four entries give three pages; null urls
			// gives none.
			return urls == null ? 0 : (urls.length - 1);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh view that is added to the container and returned as its key,
			// which is why isViewFromObject compares by identity and destroyItem removes that same
			// view.
			ImageView iv = new ImageView(PicDisplayActivity.this);
			ImageLoader.getInstance().displayImage(urls[position], iv,
					moptions);
			if (mlistener == null) {
				mlistener = new ViewPagerItemOnclickListener();
			}
			iv.setOnClickListener(mlistener);
			container.addView(iv);
			return iv;
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the label and CurrentPagIndex in step with the page shown, e.g. selecting page
			// 0 of three shows "1/3".
			mPicIndex.setText("" + (arg0 + 1)+"/"+(urls.length-1));
			CurrentPagIndex = arg0;
		}

	}

	// 点击图片关闭页面
	private class ViewPagerItemOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			PicDisplayActivity.this.finish();
		}

	}
}
