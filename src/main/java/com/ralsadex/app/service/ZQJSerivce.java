/*
 * Runs background work chosen by the start intent's action: fetching the app list, checking for an
 * app upgrade, a device-list heartbeat that reschedules itself with AlarmManager, or, by default,
 * downloading an APK. Downloads go through MyDownloadManager. The shared ConfigData.isDownloadings
 * map, keyed by APK file name, stops a second start from downloading the same file while one is
 * running. A "stop_service_intent_action" broadcast stops the service and cancels the heartbeat
 * alarm.
 */
package com.ralsadex.app.service;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralsadex.app.DlgActivity;
import com.ralsadex.app.InstallDlgActivity;
import com.ralsadex.app.MyApplication;
import com.ralsadex.app.data.AppInfo;
import com.ralsadex.app.data.AppUpgradeInfo;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.http.MyDownloadManager;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.app.util.FileUtil;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.data.GetWeatherInfoListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.WeatherData;
import com.ralsadex.thome.sdk.DeviceCommand;
import com.ralsadex.thome.sdk.ServiceCommand;
import com.ralsadex.thome.sdk.UserCommand;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class ZQJSerivce extends Service {

	private DownloadManager DM;
	private long downloadID; // 当前下载的ID
	private DownloadManager.Request down;
	private MyDownloadManager downloadManager;
	private BroadcastReceiver mReciver;
	private AlarmManager am;
	private PendingIntent pi;
	private final int serviceId = 8;

	// 设置提示文本
	private String noticeTitle;
	// 安装包名
	private String appName;
	private String apkurl;
	private boolean isDownloading = false;
	/**
	 * True for an upgrade of this app (no appinfo extra) and false for another app's APK. After
	 * the download it decides between launching the installer directly and showing
	 * InstallDlgActivity.
	 */
	private boolean isUpdateAction;
	private boolean forcedUpdate = false;

	@Override
	public void onCreate() {
		super.onCreate();

		mReciver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Cancelling pi keeps the next heartbeat alarm from starting the service again
				// after stopSelf.
				stopSelf();
				if (am != null) {
					am.cancel(pi);
				}
			}
		};
		registerReceiver(mReciver, new IntentFilter("stop_service_intent_action"));

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			if (ConfigData.bg_getweather_info.equals(intent.getAction())) {
				// 天气查询请求在此不做处理
			} else if (ConfigData.bg_getapplist_info.equals(intent.getAction())) {
				getAppList();
			} else if (ConfigData.bg_rungetdevicelist.equals(intent.getAction())) {
				System.out.println("ZQJSerivce bg_rungetdevicelist");
				getDeviceList();
				// Each heartbeat start schedules the next: nexttime = 10*6*1000 = 60,000 ms, so
				// the service starts again about a minute later. RTC uses wall-clock time and does
				// not wake a sleeping device.
				am = (AlarmManager) getSystemService(ALARM_SERVICE);
				long nexttime = 10*6*1000;
				try{
					intent.setAction(ConfigData.bg_rungetdevicelist);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each
					// reschedule replaces the previous alarm instead of adding another.
					pi = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					am.set(AlarmManager.RTC,  System.currentTimeMillis() + nexttime, pi); 
				}catch (Exception e){
					e.printStackTrace();
				}
				
				

			} else {
				if (ConfigData.bg_getappversion_info.equals(intent.getAction())) {
					getAppVirsionInfo();
				} else {
					// The defaults describe this app's own upgrade. An appinfo extra overrides
					// them with another app's URL, a package-based file name and title, and always
					// sets the update as not forced.
					apkurl = intent.getStringExtra("apkurl");
					forcedUpdate = intent.getBooleanExtra("forcedUpgrade", false);
					appName = "tclzqj.apk";
					noticeTitle = "TCL智趣家";
					AppInfo appInfo = (AppInfo) intent.getSerializableExtra("appinfo");
					if (appInfo != null) {
						apkurl = appInfo.appdownload;
						forcedUpdate = false;
						appName = appInfo.apppackage + ".apk";
						noticeTitle = appInfo.appname;
						isUpdateAction = false;
					} else {
						isUpdateAction = true;
					}

					// A missing entry counts as not downloading. The download starts only while
					// the entry is false, and downloadApk sets it to true.
					if (ConfigData.isDownloadings.get(appName) == null) { // 尚无下载状态时先记为未下载
						ConfigData.isDownloadings.put(appName, false);
					}

					if (ConfigData.isDownloadings.get(appName) == false) {
						downloadApk(apkurl);
					}
				}

			}
		}
		// START_NOT_STICKY: if the process is killed, the service is not recreated until something
		// starts it again.
		return Service.START_NOT_STICKY;
	}

	/**
	 * 查询天气信息
	 */
	private void getWeatherInfo() {
		// The list is stored only when it is non-empty, so an empty reply keeps the previous
		// weather data; errors are ignored.
		ServiceCommand.getInstance().GetWeatherInfo("7898", " ", new GetWeatherInfoListenner() {
			
			@Override
			public void WeatherInfo(RespAtomData RespData, ArrayList<WeatherData> WeatherList) {
				if (WeatherList != null && WeatherList.size() != 0) {
					ConfigData.weatherDataList = WeatherList;
				}
			}

			@Override
			public void Error(int arg0) {

			}
		});
	}

	/**
	 * 获取应用列表，成功后发送广播
	 */
	private void getAppList() {
		// Cleared before the request so readers see null until a successful reply. The broadcast
		// goes out only when result is "1", and a network failure leaves the field null.
		AppDataUtil.appInfoData = null;
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				Object[] objects = DataParse.parseApplist(is);
				if (objects != null) {
					RespAtomData repData = (RespAtomData) objects[0];
					@SuppressWarnings("unchecked")
					ArrayList<AppInfo> list = (ArrayList<AppInfo>) objects[1];
					if (repData.result.equals("1")) {
						AppDataUtil.appInfoData = list;
						sendBroadcast(new Intent(ConfigData.bg_getapplist_info));
					}
				}
			}

			@Override
			public void onNetworkingFailed() {
			}

			@Override
			public void onNetworkingError() {
			}
		});
		task.execute(new String[] { "applist", Request.getAppList() });
	}

	/**
	 * 获取应用更新版本，如果存在更新版本进行相应的更新版本下载 提示
	 */
	private void getAppVirsionInfo() {
		String reqParam = Request.GetCheckAppVersion("789456");
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				Object[] result = DataParse.DataParse_CheckAppVersion2(is);
				RespAtomData repData = (RespAtomData) result[0];
				AppUpgradeInfo data = (AppUpgradeInfo) result[1];
				if (data != null) {
					Intent it = new Intent(ZQJSerivce.this, DlgActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Type "F", compared without regard to case, marks a forced upgrade;
					// DlgActivity receives that flag and the URL.
					if ("F".equalsIgnoreCase(data.type)) { // 强制升级
						it.putExtra("forcedUpdate", true);
					} else {
						it.putExtra("forcedUpdate", false);
					}
					it.putExtra("apkurl", data.url);
					startActivity(it);
				}
			}

			@Override
			public void onNetworkingFailed() {
			}

			@Override
			public void onNetworkingError() {
			}
		});
		task.execute(new String[] { "clientupgrade", reqParam });
	}

	/** 下载apk包 */
	private void downloadApk(String appUrl) {
		// A null or blank URL does nothing and leaves the download flag unchanged.
		if (appUrl != null && !TextUtils.isEmpty(appUrl.trim())) {
			ConfigData.isDownloadings.put(appName, true);
			File f = new File(FileUtil.getSdcardPath(appName));
			if (f.exists()) {
				f.delete();
			}
			downloadManager = new MyDownloadManager(this);
			downloadManager.setDownloadListener(new MyDownloadManager.MyDownloadListener() {
				@Override
				public void onDownloadSuccessful(String appName, String downloadID) {
					// Resetting the flag lets a later start download this APK again. For this
					// app's upgrade, the APK is opened with the package-archive MIME type so the
					// system installer appears. A forced upgrade then logs out of the SDK and
					// closes every activity.
					ConfigData.isDownloadings.put(appName, false);
					if (isUpdateAction) {
						Intent intent1 = new Intent();
						intent1.setAction("android.intent.action.VIEW");
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.addCategory("android.intent.category.DEFAULT");
						intent1.setDataAndType(Uri.fromFile(new File(FileUtil.getSdcardPath(appName))),
								"application/vnd.android.package-archive");
						startActivity(intent1);
						if (forcedUpdate) {
							UserCommand.getInstance(getApplicationContext()).UserLogoutSDK();
							((MyApplication) getApplication()).CloseAllActivity();
						}
					} else {
						Intent it = new Intent(ZQJSerivce.this, InstallDlgActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("appname", appName);
						startActivity(it);
					}
				}

				@Override
				public void onDownloadFailed(String appName, String downloadID) {
					// Resets the flag keyed by the listener's appName, so a later start can retry.
					ConfigData.isDownloadings.put(appName, false);
					stopForeground(true);
				}
			});
			// The listener is set first, so a request that fails at once reaches onDownloadFailed.
			downloadManager.request(apkurl, Uri.fromFile(new File(FileUtil.getSdcardPath(appName))), noticeTitle);
		}
	}

	@Override
	public void onDestroy() {
		if (mReciver != null) {
			unregisterReceiver(mReciver);
		}
		// Non-null only if downloadApk began a download in this instance.
		if (downloadManager != null) {
			downloadManager.onStop();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void getDeviceList(){
		System.out.println("心跳getDeviceList");
		// Heartbeat request; its results and errors are only logged.
		DeviceCommand.getInstance().GetNetWorkDevice_ALL(new GetDeviceListListenner() {
			
			@Override
			public void GetDeviceList(RespAtomData RespData, ArrayList<Device> DeviceList) {
				System.out.println("心跳getDeviceList ok");
			}
			
			@Override
			public void Error(int Errcode) {
				System.out.println("心跳getDeviceList error");
			}
		});
	}
	
}
