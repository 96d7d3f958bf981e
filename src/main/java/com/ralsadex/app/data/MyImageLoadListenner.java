/*
 * Only the completion callback acts: it cuts the loaded bitmap to a circle and puts it on the view
 * the loader was filling; start, failure and cancel change nothing.
 */
package com.ralsadex.app.data;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.app.util.PhotoUtil;

/** Shows a downloaded avatar as a round bitmap. */
public class MyImageLoadListenner implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The cast assumes the loader was given an ImageView.
		if (loadedImage != null) {
			((ImageView) view).setImageBitmap(PhotoUtil.toRoundBitmap(loadedImage));
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
