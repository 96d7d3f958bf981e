/*
 * Polls a server for push messages once an hour while the service runs and posts each returned
 * item as a status-bar notification. init sends the first GET_MESSAGE to mHandler, which fetches
 * and then schedules the next fetch; onDestroy removes the pending message. Each notification
 * opens InfomationDetailsActivity with the ProductData as "data".
 */
package com.ralsadex.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.ralsadex.app.InfomationDetailsActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;

import java.io.InputStream;
import java.util.ArrayList;

public class TCLPushService extends Service {
	private static final String TAG = "TCLPushService";
	private static final int GET_MESSAGE = 0;
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, so polls are one hour apart.
	 */
	private static long DELAY_MILLIS = 60 * 60 * 1000;
	private NotificationManager mManager;
	private AppProtocolTask mPushTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		init();
		super.onCreate();
	}

	private void init() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mHandler.sendEmptyMessage(GET_MESSAGE);
	}

	@Override
	public void onDestroy() {
		mHandler.removeMessages(GET_MESSAGE);
		mHandler = null;
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MESSAGE:
				getMessage();
				// The next poll is scheduled at once, even while this request is still running;
				// getMessage skips a poll in that case.
				mHandler.sendEmptyMessageDelayed(GET_MESSAGE, DELAY_MILLIS);
				break;
			default:
				break;
			}
		};
	};

	private void getMessage() {
		// mPushTask is non-null while a request is in flight, so overlapping polls are skipped.
		// Every callback resets it to null so the next poll can run.
		if (mPushTask == null) {
			mPushTask = new AppProtocolTask();
			mPushTask.setListener(new AppProtocolTask.AppTaskListener() {

				@Override
				public void onPostExecute(InputStream is) {
					@SuppressWarnings("unchecked")
					ArrayList<ProductData> dataList = (ArrayList<ProductData>) DataParse.parsePushMessage(is)[1];
					for (ProductData data : dataList) {
						updateNotification(data);
					}
					mPushTask = null;
				}

				@Override
				public void onNetworkingFailed() {
					System.out.println("PushService onNetworkingFailed!");
					mPushTask = null;
				}

				@Override
				public void onNetworkingError() {
					System.out.println("PushService onNetworkingError!");
					mPushTask = null;
				}
			});
			mPushTask.execute(new String[] { "newsmsg", Request.getPush() });
		}
	}

	private void updateNotification(ProductData news) {
		Intent intent = new Intent(TCLPushService.this, InfomationDetailsActivity.class);
		intent.putExtra("data", news);
		intent.putExtra("type", "ProductData");
		PendingIntent pendingIntent = null;
		try {
			// The news id serves as both request code and notification id, so each item keeps its
			// own PendingIntent and status-bar entry. A non-numeric id makes parseInt throw and
			// falls back to 0, so such items share one slot and replace each other.
			pendingIntent = PendingIntent.getActivity(TCLPushService.this, Integer.parseInt(news.newsid), intent, 0);
		} catch (Exception e) {
			pendingIntent = PendingIntent.getActivity(TCLPushService.this, 0, intent, 0);
		}
		Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon)
				.setTicker(news.newstitle).setContentTitle(news.newstitle).setContentText(news.desc)
				.setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).getNotification();
		try {
			mManager.notify(Integer.parseInt(news.newsid), notification);
		} catch (Exception e) {
			mManager.notify(0, notification);
		}
	}
}
