package com.ralsadex.app.http;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.util.BitmapUtil;
import com.ralsadex.app.util.PhotoUtil;

/**
 * Downloads an avatar and shows it round as the view's background. With isMine the picture is
 * also kept as the signed-in user's logo (ConfigData.mUserInfo), else as the other user's.
 */
public class GetUserIconTask extends AsyncTask<String, Void, Bitmap> {
	private final ImageView mView;
	private final boolean isMine;

	public GetUserIconTask(ImageView view, boolean isMine) {
		mView = view;
		this.isMine = isMine;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		if (urls.length == 0 || urls[0] == null || urls[0].trim().length() == 0) {
			return null;
		}
		Object[] result = new HttpUrlConnect().GotoConnFile(urls[0].trim());
		if (((Integer) result[0]).intValue() != HttpUrlConnect.OK) {
			return null;
		}
		return BitmapUtil.Bytes2Bimap((byte[]) result[1]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (isMine && ConfigData.mUserInfo != null) {
			ConfigData.mUserInfo.mUserLogo = bitmap;
		} else if (!isMine && ConfigData.otherUserInfo != null) {
			ConfigData.otherUserInfo.mUserLogo = bitmap;
		}
		mView.setImageResource(R.drawable.head_bg);
		mView.setBackgroundDrawable(new BitmapDrawable(mView.getResources(), PhotoUtil.toRoundBitmap(bitmap)));
	}
}
