// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): the share menu. Social platforms
// can't be reached, so show() lists the three platforms the app knows; picking one builds the share,
// lets the app's callback adjust it, logs it and keeps it in lastShare.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
	/** The last share made through the menu, as sent. */
	public static Platform.ShareParams lastShare;

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setDialogMode() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		final Platform[] platforms = { new Wechat(), new WechatMoments(), new SinaWeibo() };
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(context, platforms[which]);
			}
		}).show();
	}

	private void share(Context context, Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url != null ? url : titleUrl);
		if (callback != null) {
			callback.onShare(platform, params);
		}
		lastShare = params;
		Log.i("OnekeyShare", platform.getName() + ": " + params.getTitle() + " " + params.getText() + " " + params.getUrl());
		Toast.makeText(context, platform.getName(), Toast.LENGTH_SHORT).show();
	}
}
