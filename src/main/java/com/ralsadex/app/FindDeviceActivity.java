/*
 * Collects a Wi-Fi name and password and passes them to DeviceCommand.DevivesConfig to put a
 * device onto that network. onCreate loads saved credentials into the shared
 * ConfigData.wiFiListArray. After a short delay, getWIFIList builds the network pick-list popup
 * and prefills the current network's name and any saved password for it. The config button locks
 * the form and shows a loading view until DeviceInterface.ConfigBack reports back. A "1" result
 * saves the credential list and closes with result 222; any other result shows an error popup.
 * Both popups dim the window through backgroundAlpha and restore it when dismissed.
 */
package com.ralsadex.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.adapter.WIFIListAdapter;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.Wifidata;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.thome.manager.DeviceInterface;
import com.ralsadex.thome.manager.socket.AtomData;
import com.ralsadex.thome.sdk.DeviceCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FindDeviceActivity extends BaseActivity {
	/**
	 * Set at the end of onCreate to the most recently created screen; nothing in this class clears
	 * it again.
	 */
	static FindDeviceActivity instance;
	View configBtn;
	View contentView;
	PopupWindow popMode;

	private WifiManager wifiManager;
	PopupWindow popErrorWindow;
	private List<ScanResult> list;
	TextView wifiName;
	TextView loadingText;
	EditText wifiPwd;
	ImageView back_btn;
	ImageButton remenberPswBtn;
	private Context mContext;
	private LayoutInflater inflater;
	View modeView;
	ListView wifiListView;
	/**
	 * Taken from the "INDEX" extra; when it equals 3, onKeyDown does not handle the back key
	 * itself.
	 */
	int flag = 0;
	View popImageView;
	/**
	 * Local toggle state; it is copied into ConfigData.isRemenberPsw and written to preferences
	 * only after a successful configuration.
	 */
	boolean isRemenberPsw;
	View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finddevices);
		setPageName("自定义添加页面");
		System.out.println("FindDeviceActivity + onCreate");

		configBtn = findViewById(R.id.congfig_btn);
		configBtn.setOnClickListener(mOnClickListener);

		wifiName = (TextView) findViewById(R.id.edit_name);
		wifiName.setOnClickListener(mOnClickListener);
		wifiPwd = (EditText) findViewById(R.id.edit_pws);
		back_btn = (ImageView) findViewById(R.id.devicemanager_back);
		back_btn.setOnClickListener(mOnClickListener);

		flag = getIntent().getIntExtra("INDEX", 0);

		mContext = this;
		contentView = findViewById(R.id.finddevice_view);
		inflater = LayoutInflater.from(mContext);

		remenberPswBtn = (ImageButton) findViewById(R.id.remenberpsw);
		remenberPswBtn.setOnClickListener(mOnClickListener);
		// Preferences are loaded before ConfigData.isRemenberPsw is read, so the toggle starts
		// from the stored value.
		AppDataUtil.loadUpdatePreferences(this);
		isRemenberPsw = ConfigData.isRemenberPsw;
		// The shared list is reused and cleared before refilling, so entries from an earlier load
		// are not repeated.
		if (ConfigData.wiFiListArray == null) {
			ConfigData.wiFiListArray = new ArrayList<Wifidata>();
		} else {
			ConfigData.wiFiListArray.clear();
		}
		// Reads rows tagged "StringSQL", the same tag saveWIFIdata gives new entries.
		ConfigData.wiFiListArray.addAll(
				ConfigData.mDBHelper.getwifiData("StringSQL")
				);
		Handler mHandler = new Handler();

		// popMode is only built inside getWIFIList, so during these 100 ms a tap on the name field
		// finds popMode null and does nothing.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getWIFIList();
			}
		}, 100);

		if (isRemenberPsw) {
			remenberPswBtn.setBackgroundResource(R.drawable.remember_password);
		} else {
			remenberPswBtn
					.setBackgroundResource(R.drawable.remember_password_normal);
		}
		loadingView = findViewById(R.id.config_loading);
		loadingText = (TextView) loadingView
				.findViewById(R.id.tv_msg_loadingdialog);
		loadingText.setText(" 配置中... ");
		config_content = (RelativeLayout) findViewById(R.id.config_edit_content);
		instance = FindDeviceActivity.this;
	}

	RelativeLayout config_content;
	/**
	 * Every click first hides the soft keyboard opened by the password field.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// hide keyboard
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(wifiPwd.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			switch (v.getId()) {
			case R.id.devicemanager_back:
				if (mTimer != null) {
					mTimer.cancel();
				}
				System.out.println("back");
				// Result code 222 is also used by the back key and by a successful configuration.
				setResult(222, getIntent());
				finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
				break;
			case R.id.edit_name:
				// The pick-list only opens when the name field holds non-blank text, the popup
				// exists and it is not already showing.
				if (wifiName.getText().toString().trim() != null
						&& !wifiName.getText().toString().trim().equals("")
						&& popMode != null && (!popMode.isShowing())) {
					popMode.showAtLocation(contentView,
							Gravity.CENTER, 0, 0);
					backgroundAlpha(0.4f);
				}
				break;
			case R.id.congfig_btn:
				configNet();
				break;
			case R.id.remenberpsw:
				if (isRemenberPsw) {
					isRemenberPsw = false;
					remenberPswBtn
							.setBackgroundResource(R.drawable.remember_password_normal);

				} else {
					isRemenberPsw = true;
					remenberPswBtn
							.setBackgroundResource(R.drawable.remember_password);
				}
				break;

			default:
				break;
			}
		}
	};
	Timer mTimer;
	String wifiNameStr;
	String pswStr;

	/**
	 * Requires a connected Wi-Fi network (a non-null name from AppDataUtil) and a name field that
	 * is not empty after trimming; the password may be empty.
	 */
	private void configNet() {
		if (AppDataUtil.getWifiName(this) == null) {
			Toast.makeText(this, "需在wifi网络下添加设备", Toast.LENGTH_SHORT).show();
			return;
		}
		wifiNameStr = wifiName.getText().toString().trim();
		pswStr = wifiPwd.getText().toString().trim();
		if (wifiNameStr == null || wifiNameStr.equals(" ")
				|| wifiNameStr.length() == 0) {
			Toast.makeText(this, "请输入正确的wifi名称", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabling every direct child of config_content blocks a second start while a
		// configuration runs; ConfigBack re-enables them.
		loadingView.setVisibility(View.VISIBLE);
		for (int i = 0; i < config_content.getChildCount(); i++) {
			config_content.getChildAt(i).setClickable(false);
			config_content.getChildAt(i).setEnabled(false);
		}
		DeviceCommand.getInstance().DevivesConfig(this, wifiNameStr, pswStr,
				new DeviceInterface() {

					@Override
					public void ConfigBack(String Configok) {
						System.out.println("Configok==" + Configok);
						// Configuration is stopped on every callback, whatever the result;
						// onDestroy stops it again.
						DeviceCommand.getInstance().StopDevivesConfig(
								FindDeviceActivity.this);

						loadingView.setVisibility(View.GONE);
						for (int i = 0; i < config_content.getChildCount(); i++) {
							config_content.getChildAt(i).setClickable(true);
							config_content.getChildAt(i).setEnabled(true);
						}
						// Only the exact string "1" counts as success; any other value shows the
						// error popup.
						if (Configok.equals("1")) {
							// saveWIFIdata reads the isRemenberPsw field, so the list is updated
							// before the flag is copied into ConfigData and saved.
							saveWIFIdata();
							ConfigData.isRemenberPsw = isRemenberPsw;
							AppDataUtil.saveUpdatePreferences(FindDeviceActivity.this);
							setResult(222, getIntent());
							finish();
							overridePendingTransition(R.anim.fade,
									R.anim.fade_left);
						} else {
							// The error popup is built once and reused; if it is already showing,
							// it is dismissed before being shown again.
							if (popErrorWindow == null) {
								initPopImageView();
							}
							if (popErrorWindow != null) {
								if (popErrorWindow.isShowing()) {
									popErrorWindow.dismiss();
								}
							}
							popErrorWindow.showAtLocation(contentView,
									Gravity.CENTER, 0, 0);
							backgroundAlpha(0.4f);
						}
					}
				});

	}

	/**
	 * Returning true consumes the back key; the super call runs for all other keys, and for the
	 * back key when flag is 3.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyBack = false;
		if (flag != 3) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setResult(222, getIntent());
				finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
				isKeyBack = true;
			}
		}
		if (isKeyBack == false) {
			isKeyBack = super.onKeyDown(keyCode, event);
		}
		return isKeyBack;
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		DeviceCommand.getInstance().StopDevivesConfig(
				FindDeviceActivity.this);
		super.onDestroy();
	}

	/**
	 * get WIFI list
	 */
	private void getWIFIList() {
			// Rebuilds popMode and wifiListView each time it runs; here it runs once, from the
			// delayed task in onCreate.
			initPopWIFIView();
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		openWifi();
		list = wifiManager.getScanResults();
		// A null scan list is treated as Wi-Fi being off, and the name field is cleared.
		if (list == null) {
			Toast.makeText(this, "wifi未打开！", Toast.LENGTH_LONG).show();
			wifiName.setText("");
		} else if (list.size() > 0) {
			wifiListView.setAdapter(new WIFIListAdapter(this, list));
			String name = AppDataUtil.getWifiName(mContext);
			System.out.println("name ==  " + name);
			// Quoted names lose their first and last characters, so "\"Home\"" becomes Home; this
			// happens whenever any quote appears in the name.
			if (name != null && name.contains("\"")) {
				name = name.substring(1, name.length() - 1);
				System.out.println("new name ==  " + name);
			}
			// With saved credentials, the current network's name is always written and the
			// password is taken from a matching saved entry; if several entries match, the last
			// one wins.
			if (ConfigData.wiFiListArray != null
					&& ConfigData.wiFiListArray.size() != 0) {
				final String wifiname = name;
				wifiName.setText(wifiname);
				if (ConfigData.wiFiListArray != null) {
					for (int i = 0; i < ConfigData.wiFiListArray.size(); i++) {
						System.out
								.println("ConfigData.wiFiListArray.get(i).str_Wifiname=="
										+ ConfigData.wiFiListArray.get(i).str_Wifiname);
						if (ConfigData.wiFiListArray.get(i).str_Wifiname
								.equals(wifiname)) {
							wifiPwd.setText(
									ConfigData.wiFiListArray.get(i).str_WifiPwd
									);
						}
					}
				}
			} else {

				// Without saved credentials, the name is filled only if the field is still empty.
				if (wifiName.getText().length() == 0 && list.size() > 0) {
					wifiName.setText(name);
				}
			}
		} else {
			wifiName.setText("");
		}
	}

	private void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * init WIFI list popup
	 */
	private void initPopWIFIView() {
		modeView = inflater.inflate(R.layout.wifilist_layout, null);
		wifiListView = (ListView) modeView.findViewById(R.id.wifi_listView);
		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Both fields are cleared first, so an SSID with no saved entry leaves the
				// password empty rather than keeping the previous one.
				wifiName.setText("");
				wifiPwd.setText("");
				ScanResult scanResult = (ScanResult) wifiListView.getAdapter()
						.getItem(arg2);
				wifiName.setText(scanResult.SSID);
				if (ConfigData.wiFiListArray != null) {
					for (int i = 0; i < ConfigData.wiFiListArray.size(); i++) {
						if (ConfigData.wiFiListArray.get(i).str_Wifiname
								.equals(scanResult.SSID)) {
							wifiPwd.setText(ConfigData.wiFiListArray.get(i).str_WifiPwd);
						}
					}
				}
				String currentWIFI = AppDataUtil
						.getWifiName(FindDeviceActivity.this);
				// Choosing a network other than the one AppDataUtil reports as current opens the
				// system Wi-Fi settings screen.
				if (!(wifiName.getText().toString().trim().equals(currentWIFI))) {
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					startActivity(intent);
				}
				popMode.dismiss();
			}
		});
		// Sizes are keyed to the exact screen heights 1280, 1920 and 2560; any other height falls
		// back to the 1280 size. A 1920-high screen, for example, gets a 916×591 popup.
		if (AtomData.iScreenHeight == 1280) {
			popMode = new PopupWindow(modeView, 610, 440, true);
		} else if (AtomData.iScreenHeight == 1920) {
			popMode = new PopupWindow(modeView, 916, 591, true);
		} else if (AtomData.iScreenHeight == 2560) {
			popMode = new PopupWindow(modeView, 1242, 840, true);
		} else {
			popMode = new PopupWindow(modeView, 610, 440, true);
		}
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it, and the dismiss listener then restores full window alpha.
		popMode.setBackgroundDrawable(new ColorDrawable(0));
		popMode.setOutsideTouchable(true);
		popMode.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * Popups set the window to 0.4 when shown and back to 1 on dismiss; values run from 0.0
	 * (transparent) to 1.0 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void initPopImageView() {
		popImageView = inflater.inflate(R.layout.config_error_layout, null);
		// Same height table as the pick-list; every size here keeps a 3:4 width-to-height ratio,
		// such as 900×1200 for a 1920-high screen.
		if (AtomData.iScreenHeight == 1280) {
			popErrorWindow = new PopupWindow(popImageView, 600, 800, true);
		} else if (AtomData.iScreenHeight == 1920) {
			popErrorWindow = new PopupWindow(popImageView, 900, 1200, true);
		} else if (AtomData.iScreenHeight == 2560) {
			popErrorWindow = new PopupWindow(popImageView, 1200, 1600, true);
		} else {
			popErrorWindow = new PopupWindow(popImageView, 600, 800, true);
		}
		popErrorWindow.setBackgroundDrawable(new ColorDrawable(0));
		popErrorWindow.setOutsideTouchable(true);
		popErrorWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * For a name not yet saved, a new entry is added only when remember-password is on. For a
	 * saved name, the first match is removed when remember-password is off; when it is on, the
	 * entry stays with its old password.
	 */
	private void saveWIFIdata() {
		boolean flag = false;

		for (int i = 0; i < ConfigData.wiFiListArray.size(); i++) {
			if (ConfigData.wiFiListArray.get(i).str_Wifiname
					.equals(wifiNameStr)) {
				flag = true;
				break;
			}
		}
		if (!flag) {
			// 如果需要记住密码
			if (isRemenberPsw) {
				Wifidata wiFidata = new Wifidata();
				wiFidata.str_Wifiname = wifiNameStr;
				wiFidata.str_WifiPwd = pswStr;
				wiFidata.str_tag = "StringSQL";
				ConfigData.wiFiListArray.add(wiFidata);
			}
		} else {
			// 不记住密码时删除之前保存的数据
			if (!isRemenberPsw) {
				int index = -1;
				for (int i = 0; i < ConfigData.wiFiListArray.size(); i++) {
					if (ConfigData.wiFiListArray.get(i).str_Wifiname
							.equals(wifiNameStr)) {
						index = i;
						break;
					}
				}

				if (index >= 0) {
					ConfigData.wiFiListArray.remove(index);
				}
			}

		}
		// Every stored row is deleted and the whole list is written back, so the database then
		// matches ConfigData.wiFiListArray exactly.
		ConfigData.mDBHelper.removewifiData();
		ConfigData.mDBHelper.saveWifiData(ConfigData.wiFiListArray);
	}
}
