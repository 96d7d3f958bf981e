/*
 * Builds the "life" tab: a device list, a camera button that sets a photo-wall background, and up
 * to four app shortcuts that launch, install or download an app. Device loading runs refreshData →
 * loginRelult → getBlindDevices, which rebuilds the shared ConfigData.deviceArray from bound
 * remote devices, then getDeviceList merges LAN discovery results into those same entries, with
 * refresh() rebinding the list after each step. The app shortcuts share currAppInfo: the tag
 * listener sets it before downLoadOrInstall and the dialog callbacks read it. The broadcast
 * receiver registered in the constructor stays registered until unregisterReceiver is called.
 */
package com.ralsadex.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.app.adapter.LifeListAdapter;
import com.ralsadex.app.data.AppInfo;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.service.ZQJSerivce;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.app.util.FileUtil;
import com.ralsadex.app.util.PhotoUtil;
import com.ralsadex.app.util.StringUtils;
import com.ralsadex.app.view.MyAlertDialog;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.sdk.DeviceCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Life implements SubViewInterface, View.OnClickListener {
	View view;
	Context context;

	View menuView;
	View cameraView;
	View rl_photo_wall;
	ListView listView;
	LifeListAdapter listAdapter;
	Context mContext;
	View loadingView;// 加载设备listview
	private DisplayImageOptions moptions;
	private ApplistDataReceiver receiver;

	/**
	 * Request code for the camera intent; the hosting activity receives the capture result under
	 * this value.
	 */
	public static final int PHOTO_WALL = 4;

	/**
	 * initImageLoader must run before initApplist, because setData reads moptions when it loads
	 * the app icons.
	 */
	public Life(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.subtab_life, null);
		this.context = context;

		menuView = view.findViewById(R.id.life_menu);
		cameraView = view.findViewById(R.id.life_camera);
		rl_photo_wall = view.findViewById(R.id.life_ceter);
		cameraView.setOnClickListener(this);
		menuView.setOnClickListener(this);
		cameraView.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.life_listview);
		initadapter();
		mContext = context;
		loadingView = view.findViewById(R.id.device_loading);

		// Registered on the passed context for the lifetime of this object; unregisterReceiver
		// must be called before that context goes away.
		receiver = new ApplistDataReceiver();
		context.registerReceiver(receiver, new IntentFilter(
				ConfigData.bg_getapplist_info));
		initImageLoader();
		initApplist();
	}

	/**
	 * Creates a new adapter over the shared ConfigData.deviceArray each time, so refresh() always
	 * shows the list's current contents.
	 */
	private void initadapter() {
		System.err.println("initadapter");
		listAdapter = new LifeListAdapter(context, ConfigData.deviceArray);
		listView.setAdapter(listAdapter);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void refresh() {
		System.err.println("refresh");
		initadapter();
	}

	@Override
	public void refreshData(boolean loadFlag) {
		System.err.println("refreshData");
		loginRelult(loadFlag);
	}

	/**
	 * Does nothing unless logged in; the list is cleared first and stays empty until a fetch
	 * callback calls refresh().
	 */
	public void loginRelult(boolean loadFlag) {
		if (ConfigData.isUserLogIn) {
			ConfigData.deviceArray.clear();
			if (loadFlag)
				loadingView.setVisibility(View.VISIBLE);
			getBlindDevices();
		}
	}

	/**
	 * 获取wifi局域网内设备
	 */
	private void getDeviceList() {
		// Called only after a successful remote fetch. Entries found on the LAN update matching
		// bound devices but are never added to deviceArray themselves.
		System.out.println("getDeviceList For local");
		DeviceCommand.getInstance().GetNetWorkDevice_ALL(
				new GetDeviceListListenner() {

					@Override
					public void Error(int Errcode) {
						System.out.println("getDeviceList error");
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void GetDeviceList(RespAtomData data,
							ArrayList<Device> array) {
						// 当前局域网中的设备信息
						System.out.println("getDeviceList ok");
						loadingView.setVisibility(View.GONE);
						if (array != null && array.size() > 0) {
							System.out.println("devices.size==" + array.size());
							for (int k = 0; k < array.size(); k++) {
								array.get(k).strname = "TCL空气净化器";
							}
							// 用局域网设备数据更新deviceArray中对应的设备
							for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
								for (int j = 0; j < array.size(); j++) {
									if (ConfigData.deviceArray.get(i).strid
											.equals(array.get(j).strid)) {
										// 此处是更新设备网名,网络状态,IP,MAC,端口,类型,品牌
										ConfigData.deviceArray
												.get(i).str_deviceWifiName = AppDataUtil
												.getWifiName(mContext);
										ConfigData.deviceArray.get(i).strNetState = "LOCAL";
										ConfigData.deviceArray
												.get(i).strip = array.get(j).strip;
										ConfigData.deviceArray
												.get(i).strmac = array.get(j).strmac;
										ConfigData.deviceArray
												.get(i).strPort = array.get(j).strPort;
										ConfigData.deviceArray
												.get(i).strPType = array.get(j).strPType;
										ConfigData.deviceArray
												.get(i).strType = array.get(j).strType;
										System.out.println("devices.strType=="
												+ array.get(j).strType);
										ConfigData.deviceArray
												.get(i).brand = array.get(j).brand;
									}
								}
							}

						}
						// Runs even when discovery found nothing, so the remote-only list is still
						// shown.
						refresh();
					}
				});
	}

	/**
	 * 获取远程设备
	 */
	private void getBlindDevices() {

		// Remote fetch comes first; the error path refreshes and hides the spinner but never
		// starts LAN discovery.
		DeviceCommand.getInstance().GetInternetDevice_ALL(
				new GetDeviceListListenner() {

					@Override
					public void Error(int arg0) {
						refresh();
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void GetDeviceList(RespAtomData arg0,
							ArrayList<Device> array) {
						if (array != null && array.size() > 0) {
							// An empty or null result leaves deviceArray as it was, which is
							// already empty after loginRelult's clear.
							UpdateDeviceList(array);
						}
						refresh();
						// 加载wifi局域网设备
						getDeviceList();
					}
				});
	}

	// 把所有绑定设备加入到本地去
	private void UpdateDeviceList(ArrayList<Device> array) {
		if (array.size() > 0)
			ConfigData.deviceArray.clear();
		// 整理后的绑定列表
		for (int i = 0; i < array.size(); i++) {
			// 根据设备类型填充要用到的数据
			Device devicetest = array.get(i);
			// A blank or single-space name becomes "净化器_" plus the last three characters of strid,
			// e.g. strid "AB12345" gives "净化器_345"; strid needs at least three characters here or
			// substring throws.
			if (devicetest.strname.equals("")
					|| devicetest.strname.equals(" ")) {
				String strdes = devicetest.strid.substring(
						devicetest.strid.length() - 3, devicetest.strid.length());
				devicetest.strname = "净化器_" + strdes;
			}
			// 单独设备都加入到对应数组
			DeviceData deviceData = ConfigData.getDeviceData(array.get(i));
			deviceData.str_deviceWifiName = "net";
			deviceData.strNetState = "NET";
			deviceData.bindOK = true;
			ConfigData.deviceArray.add(deviceData);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.life_menu:
			// 有已启用且已绑定的设备才能进入，否则提示无设备
			int onlineCount = 0;
			int bindCount = 0;
			for (DeviceData deviceData : ConfigData.deviceArray) {
				if (deviceData.isEnable) {
					onlineCount++;
				}
				if (deviceData.bindOK) {
					bindCount++;
				}
			}
			if (ConfigData.deviceArray.size() <= 0 || onlineCount <= 0
					|| bindCount == 0) {
				Toast.makeText(context, R.string.nodevice, Toast.LENGTH_SHORT)
						.show();
			} else {
				context.startActivity(new Intent(context,
						DevicesManagerActivity.class));
				((Activity) context).overridePendingTransition(
						R.anim.fade_right, R.anim.fade);
			}
			break;

		case R.id.life_camera:
			takePhoto();
			break;
		}
	}

	// ----------------------应用市场----------------------
	private AppInfo currAppInfo; // 点击后的应用
	private MyAlertDialog installDialog;
	private MyAlertDialog downloadDialog;

	/**
	 * Maps the icon tag "i0".."i3" to the same index in appInfoData and stores it in currAppInfo,
	 * which the dialogs read later.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			if ("i0".equals(tag)) {
				currAppInfo = AppDataUtil.appInfoData.get(0);
				downLoadOrInstall();
			} else if ("i1".equals(tag)) {
				currAppInfo = AppDataUtil.appInfoData.get(1);
				downLoadOrInstall();
			} else if ("i2".equals(tag)) {
				currAppInfo = AppDataUtil.appInfoData.get(2);
				downLoadOrInstall();
			} else if ("i3".equals(tag)) {
				currAppInfo = AppDataUtil.appInfoData.get(3);
				downLoadOrInstall();
			}
		}
	};

	/**
	 * 下载或安装应用
	 */
	private void downLoadOrInstall() {
		// isDownloadings is keyed by package name plus ".apk"; a missing key counts as not
		// downloading.
		Boolean isLoading = false; // 是否正在下载
		// 取下载状态
		Object isDownloadObject = ConfigData.isDownloadings.get(currAppInfo
				.apppackage + ".apk");
		if (isDownloadObject != null) {
			isLoading = (Boolean) isDownloadObject;
		}
		if (isLoading) {
			Toast.makeText(context, "应用下载中...", Toast.LENGTH_SHORT).show();
		} else {
			// 已安装则直接打开应用
			try {
				// For an uninstalled package getLaunchIntentForPackage returns null and
				// startActivity then throws, so the catch block is the not-installed path.
				Intent i = context.getPackageManager()
						.getLaunchIntentForPackage(
								currAppInfo.apppackage.trim());
				context.startActivity(i);
			} catch (Exception e) {
				// 检查安装包存不存在，如果存在提示安装
				File f = new File(FileUtil.getSdcardPath(currAppInfo
						.apppackage + ".apk"));
				// A downloaded but uninstalled apk gets the install prompt; otherwise a download
				// prompt shows the name and size.
				if (f.exists()) {
					// 安装应用
					installDialog.show();
				} else {
					StringBuffer sb = new StringBuffer(50);
					sb.append("确认下载");
					sb.append(currAppInfo.appname);
					sb.append(".apk吗?\n文件大小");
					// filesize is a decimal string of bytes, parsed to long before formatting.
					sb.append(StringUtils.formatFileSize(
							Long.parseLong(currAppInfo.filesize),
							false));
					downloadDialog.setContentText(sb.toString());
					// 弹出下载提示框
					downloadDialog.show();
				}
			}
		}
	}

	/**
	 * The camera writes the full image to photowall.jpg in a hidden folder on external storage,
	 * replacing any earlier photo; setPhotowall reads the same file.
	 */
	private void takePhoto() {
		File picDir = new File(Environment.getExternalStorageDirectory()
				+ "/tclshbczqj/.NoDelete");
		if (!picDir.exists()) {
			picDir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(picDir, "photowall.jpg")));
		((Activity) mContext).startActivityForResult(intent, PHOTO_WALL);
	}

	/**
	 * Reads the fixed file from takePhoto and rotates it through PhotoUtil; if no bitmap comes
	 * back, the current background is kept.
	 */
	public void setPhotowall() {
		File picDir = new File(Environment.getExternalStorageDirectory()
				+ "/tclshbczqj/.NoDelete");
		if (!picDir.exists()) {
			picDir.mkdirs();
		}
		String imgPath = picDir.getPath()
				+ "/photowall" + ".jpg";
		Bitmap bitmap = PhotoUtil.getRoateBitmap(imgPath);
		if (bitmap != null) {
			rl_photo_wall.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	/**
	 * Both dialogs are built once; their confirm callbacks use whatever currAppInfo holds when the
	 * button is pressed.
	 */
	private void initApplist() {
		installDialog = new MyAlertDialog(context);
		installDialog.setTitle("提示");
		installDialog.setBtnText("以后安装", "是");
		installDialog.setContentText("下载完成，是否立即安装？");
		installDialog.setBtnClickListener(new MyAlertDialogListener() {
			@Override
			public void onConfirm() {
				installDialog.dissmiss();
				installApp(currAppInfo.apppackage + ".apk");
			}

			@Override
			public void onCancel() {
				installDialog.dissmiss();
			}
		});
		downloadDialog = new MyAlertDialog(context);
		downloadDialog.setTitle("提示");
		downloadDialog.setBtnText("取消", "下载");
		downloadDialog.setBtnClickListener(new MyAlertDialogListener() {
			@Override
			public void onConfirm() {
				downloadDialog.dissmiss();
				// 下载应用
				downloadApp();
			}

			@Override
			public void onCancel() {
				downloadDialog.dissmiss();
			}
		});
		initApplist2();
	}

	/**
	 * 初始化应用列表信息
	 */
	private void initApplist2() {
		// Click listeners are attached whether or not app data exists; only the list header and
		// its image are hidden when the data is null or empty.
		List<AppInfo> appInfo = AppDataUtil.appInfoData;
		ImageView img1 = (ImageView) view.findViewWithTag("i0");
		ImageView img2 = (ImageView) view.findViewWithTag("i1");
		ImageView img3 = (ImageView) view.findViewWithTag("i2");
		ImageView img4 = (ImageView) view.findViewWithTag("i3");
		// 为每个应用设置点击事件
		img1.setOnClickListener(listener);
		img2.setOnClickListener(listener);
		img3.setOnClickListener(listener);
		img4.setOnClickListener(listener);
		if (appInfo != null && appInfo.size() != 0) {
			view.findViewById(R.id.more_app_list).setVisibility(View.VISIBLE);
			view.findViewById(R.id.iv_more_app_list).setVisibility(
					View.VISIBLE);

			setData(appInfo);
		} else {
			// 未获得应用信息时，隐藏应用列表
			view.findViewById(R.id.more_app_list).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.iv_more_app_list).setVisibility(
					View.INVISIBLE);
		}
	}

	/**
	 * 设置每个应用的图标和名称
	 */
	private void setData(List<AppInfo> appInfo) {
		// There are exactly four slots tagged i0–i3 (icons) and t0–t3 (names); with two apps,
		// slots 0 and 1 are filled and slots 2 and 3 hidden.
		for (int i = 0; i < 4; i++) {
			if (i < appInfo.size()) {
				view.findViewWithTag("i" + i).setVisibility(View.VISIBLE);
				view.findViewWithTag("t" + i).setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						appInfo.get(i).applogo,
						(ImageView) view.findViewWithTag("i" + i), moptions);
				((TextView) view.findViewWithTag("t" + i)).setText(appInfo
						.get(i).appname);
			} else {
				view.findViewWithTag("i" + i).setVisibility(View.INVISIBLE);
				view.findViewWithTag("t" + i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 初始化图片加载器
	 */
	private void initImageLoader() {
		// The same placeholder shows while loading, on failure and for an empty URI; RGB_565
		// stores two bytes per pixel instead of four.
		moptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.main_icon_bg)
				.showImageOnFail(R.drawable.main_icon_bg)
				.showImageOnLoading(R.drawable.main_icon_bg)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * 启动服务下载应用
	 */
	private void downloadApp() {
		// The service receives the whole AppInfo as an extra and does the download.
		Intent intent = new Intent(context, ZQJSerivce.class);
		intent.putExtra("appinfo", currAppInfo);
		context.startService(intent);
	}

	/**
	 * Opens the apk from the external-storage path with the package-archive MIME type; NEW_TASK
	 * lets this start from a context that is not an activity.
	 */
	private void installApp(String app) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(new File(FileUtil.getSdcardPath(app))),
				"application/vnd.android.package-archive");// 这行表示安装的东西的类型是."应用程序.apk文件"
		context.startActivity(intent);
	}

	// 接收应用列表更新的广播
	private class ApplistDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the app shortcuts when new app list data arrives.
			if (ConfigData.bg_getapplist_info.equals(intent.getAction())) {
				initApplist2();
			}
		}
	}

	// 解除注册
	public void unregisterReceiver() {
		// Call once: unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		context.unregisterReceiver(receiver);
	}
	// ----------------------应用市场----------------------
}
