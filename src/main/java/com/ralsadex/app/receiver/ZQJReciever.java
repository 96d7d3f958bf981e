/*
 * Handles app-wide broadcasts. Raw pushed news XML goes to DataParse, and a parsed news item is
 * shown either as an in-app dialog or as a status-bar notification, depending on whether this
 * app's package owns the top task. It also forwards device-login results to the main interface,
 * logs connectivity changes and deletes a downloaded APK from the SD card once that package is
 * installed. Both the dialog and the notification open InfomationDetailsActivity with type "News"
 * and the News object as "data".
 */
package com.ralsadex.app.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.ralsadex.app.InfomationDetailsActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.data.News;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.util.CommonUtil;
import com.ralsadex.app.util.FileUtil;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.app.view.MyAlertDialog;

import java.io.File;

public class ZQJReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConfigData.NetPush_NEWS)) {
			String xmlstr = intent.getStringExtra("PushNews");

			// This only parses; news is displayed only in the NetPush_NEWS_Parsed branch.
			DataParse.DataParse_News_push(CommonUtil.getStringStream(xmlstr));

		} else if (intent.getAction().equals(ConfigData.NetPush_NEWS_Parsed)) {
			ShowPushNews(context, intent);
		} else if(intent.getAction().equals(ConfigData.LOGINOK_FORDEVICE)) {
			String staType = intent.getStringExtra("TYPE");
			// The TYPE extra is passed through unchanged with refresh code 11.
			ConfigData.refreshMainInterface(11, staType);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			System.out.println("net change111111111111");
		} else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// 安装成功
			String packageName = intent.getDataString().substring(8);
			// 删除安装包
			File f = new File(FileUtil.getSdcardPath(packageName + ".apk"));
			// getDataString() has the form "package:<name>", so substring(8) strips the
			// eight-character prefix. The file <name>.apk is deleted only if getPackageInfo finds
			// the package; otherwise the exception is logged and the file stays.
			try {
				ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(packageName,
						PackageManager.GET_ACTIVITIES).applicationInfo;
				if (f.exists()) {
					f.delete();
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}

	private void ShowPushNews(Context context, Intent intent) {

		Bundle data = intent.getExtras();
		// Nothing is shown when the "news" extra is missing.
		final News news = (News) data.getSerializable("news");
		String bundle = data.getString("bundle");
		String resourcetype = data.getString("resourcetype");
		if (news != null) {

			System.out.println("============:推送资讯_titile:" + news.newstitle + "推送资讯_h5url:" + news.h5url);
			// The notifaction_flag preference defaults to true, so notices appear until it is set
			// to false.
			if (SharePrefUtil.getBoolean(context, "notifaction_flag", true)) {
				if (isFrontActivity(context)) {

					MyAlertDialog dlg = new MyAlertDialog(context);
					dlg.setTitle("资讯提示");
					dlg.setContentText(news.newstitle);
					dlg.setBtnText("忽略", "查看");
					dlg.setBtnClickListener(new MyAlertDialogListener() {

						@Override
						public void onConfirm() {
							// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is
							// not an Activity.
							Intent intent = new Intent(context, InfomationDetailsActivity.class);
							intent.putExtra("type", "News");
							intent.putExtra("data", news);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}

						@Override
						public void onCancel() {
						}
					});
					dlg.show();
				} else {
					showNotification(context, news);
				}
			}
		}
	}

	/**
	 * Reads the base activity of the most recent task from getRunningTasks(1). Returns true only
	 * if that activity's package equals this app's package name.
	 */
	private boolean isFrontActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).baseActivity;
		String name = cn.getPackageName();

		if (CommonUtil.getpakageName(context).equals(name)) {
			return true;
		}
		return false;
	}

	@SuppressWarnings({ "deprecation" })
	private void showNotification(Context context, News news) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses the deprecated Notification constructor and setLatestEventInfo, which is why the
		// warning is suppressed.
		Notification notification = new Notification(R.drawable.icon, "智趣家咨询通知", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS; // 添加LED提醒
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 闪光时间，毫秒
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = notification.DEFAULT_ALL; // 使用默认提醒模式
		notification.defaults = -1;

		/* 定义下拉通知栏时要展现的内容信息 */
		CharSequence contentTitle = "TCL智趣家";
		CharSequence contentText = news.newstitle;
		Intent notificationIntent = new Intent(context, InfomationDetailsActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("type", "News");
		notificationIntent.putExtra("data", news);
		// The fixed request code R.string.app_name with FLAG_UPDATE_CURRENT reuses one
		// PendingIntent and replaces its news extra, so the notification opens the latest news.
		PendingIntent contentItent = PendingIntent.getActivity(context, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		/* 设置下拉列表中的标题、内容图标和启动的新的页面 */

		notification.setLatestEventInfo(context, contentTitle, contentText, contentItent);
		/* 用notificationManager发送上面建立的Notification */
		notificationManager.notify(0, notification);// 所有id相同，只显示最后一个Notification
	}

}
