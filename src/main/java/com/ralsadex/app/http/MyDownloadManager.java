/*
 * Queues an APK download with the system DownloadManager and reports how it ends to a
 * MyDownloadListener. The constructor registers a completion receiver. request stores the id
 * returned by enqueue in downloadID. The receiver queries the status only for that id and reports
 * success or failure, using the last path segment of the destination as the name. Because
 * downloadID is overwritten, only the latest request per instance is tracked, and onStop must be
 * called to unregister the receiver.
 */
package com.ralsadex.app.http;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

@SuppressLint("NewApi")
public class MyDownloadManager {

	private MyDownloadListener listener;
	private Context mContext;
	private DownloadManager downloadManager;

	private String appName;

	private String mUrl;
	/**
	 * Set to -1 after a failed enqueue; completion broadcasts for any other id are ignored.
	 */
	private long downloadID;// 当前下载任务的id

	public interface MyDownloadListener {
		public void onDownloadSuccessful(String appName, String downloadID);

		public void onDownloadFailed(String appName, String downloadID);
	}

	public void setDownloadListener(MyDownloadListener listener) {
		this.listener = listener;
	}

	public MyDownloadManager(Context context) {
		this.mContext = context;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		if (downloadReceiver == null) {
			downloadReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// check if the broadcast message is for our Enqueued
					// download

					if (intent.getAction().equals(
							DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
						long downId = intent.getLongExtra(
								DownloadManager.EXTRA_DOWNLOAD_ID, -1);
						// Broadcasts for other downloads, including earlier requests from this
						// instance, are ignored.
						if (downloadID == downId) {
							queryDownLoadState(downId);
						}
					}
				}
			};
		}
		mContext.registerReceiver(downloadReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}

	private BroadcastReceiver downloadReceiver;

	public void request(String url, Uri storeUri, String notice_title) {
		mUrl = url;
		// The name reported to the listener; a destination ending in "app.apk" gives "app.apk".
		appName = storeUri.getLastPathSegment();
		try {
			// Allows mobile and Wi-Fi networks, shows a notification and a Downloads entry, and
			// tags the file as an APK.
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
					.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI)
					.setShowRunningNotification(true).setVisibleInDownloadsUi(true)
					.setMimeType("application/vnd.android.package-archive")
					.setDestinationUri(storeUri).setTitle(notice_title);
			downloadID = downloadManager.enqueue(request);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed enqueue is reported at once, with the id "-1".
			downloadID = -1;
			if (null != listener) {
				listener.onDownloadFailed(appName, downloadID + "");
			}
		}

	}

	/**
	 * 根据id 查询下载Id的当前状态值
	 * 
	 * @param downloadId
	 */
	private void queryDownLoadState(long downloadId) {
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downloadId);
		Cursor c = downloadManager.query(q);
		if (c != null) {
			if (c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// Paused, pending and running states produce no callback; only successful and
				// failed ones notify.
				switch (status) {
				case DownloadManager.STATUS_PAUSED:
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_RUNNING:
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					if (null != listener) {
						listener.onDownloadSuccessful(appName, downloadId + "");
					}
					break;
				case DownloadManager.STATUS_FAILED:
					if (null != listener) {
						listener.onDownloadFailed(appName, downloadId + "");
					}
					break;
				}
			}
			c.close();
		}

	}

	/**
	 * Undoes the constructor's registerReceiver; after this, completions are no longer reported.
	 */
	public void onStop() {
		if (downloadReceiver != null) {
			mContext.unregisterReceiver(downloadReceiver);
		}
	}

}
