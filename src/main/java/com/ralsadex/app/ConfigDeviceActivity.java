/*
 * Shows the devices found on the local Wi-Fi, lets the user bind the selected unbound ones to the
 * account, and lets them switch bound ones on or off. State lives mainly in the static list
 * ConfigData.deviceArray. The network scan merges into it, the checkboxes and switches write flags
 * on its entries, and the bind request marks entries as bound. cancelBindDevice prunes unbound
 * entries on exit. Control runs from onCreate (or a return from FindDeviceActivity) into
 * getDeviceList. The scan result goes into DeviceListAdapter, whose checkboxes enable the add
 * button, and that button leads to bindDecices.
 */
package com.ralsadex.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.app.view.LoadingView;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.sdk.DeviceCommand;
import com.ralsadex.thome.sdk.UserCommand;

import java.util.ArrayList;
import java.util.List;

public class ConfigDeviceActivity extends BaseActivity implements View.OnClickListener {

	ImageView backBtn;
	TextView save_Btn;
	TextView textView;
	Button add_device_Btn;
	TextView failedtextView;
	TextView textView_count;
	View textView_count_layout;
	ListView devicesListView;
	/**
	 * Loading animation view; setImageResources hands it the ids frames during onCreate.
	 */
	private LoadingView mpbbar;
	int deviceConut = 0;
	int totalTime;
	String wifineme;
	View loading;
	View loadingfailed;
	DeviceListAdapter deviceListAdapter;
	/**
	 * Rows of the latest scan. These are the same DeviceData objects added to
	 * ConfigData.deviceArray, so changes made through the list reach the store.
	 */
	ArrayList<DeviceData> devicelists = new ArrayList<DeviceData>();
	/**
	 * Set once the page is leaving. The scan success callback checks it and returns, so an answer
	 * arriving after close does not touch views or ConfigData.
	 */
	boolean isClose = false;

	/**
	 * Drawables given to the loading view in this order.
	 */
	int ids[] = { R.drawable.recommended_blackloding_a1,
			R.drawable.recommended_blackloding_a2,
			R.drawable.recommended_blackloding_a3,
			R.drawable.recommended_blackloding_a4,
			R.drawable.recommended_blackloding_a5,
			R.drawable.recommended_blackloding_a6,
			R.drawable.recommended_blackloding_a7,
			R.drawable.recommended_blackloding_a8,
			R.drawable.recommended_blackloding_a9,
			R.drawable.recommended_blackloding_a10,
			R.drawable.recommended_blackloding_a11,
			R.drawable.recommended_blackloding_a12 };

	/**
	 * True while a bind request is in flight. The add button ignores clicks meanwhile, so a second
	 * tap cannot send the same IDs twice. Both bind callbacks clear it.
	 */
	boolean isResqusting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configdevice);
		setPageName("设备配置页");
		devicesListView = (ListView) findViewById(R.id.device_listview);
		deviceListAdapter = new DeviceListAdapter(ConfigDeviceActivity.this,
				devicelists);
		wifineme = AppDataUtil.getWifiName(this);
		System.out.println("wifineme11111111111==" + wifineme);
		loading = findViewById(R.id.loading);
		textView = (TextView) loading.findViewById(R.id.loading_text);
		textView.setText("加载中...");
		loadingfailed = findViewById(R.id.loadfailed);
		loadingfailed.setOnClickListener(this);
		failedtextView = (TextView) loadingfailed
				.findViewById(R.id.loadfailed_info);
		failedtextView.setText("没有可用的设备");

		mpbbar = (LoadingView) loading.findViewById(R.id.refresh_bar);
		mpbbar.setImageResources(ids);

		backBtn = (ImageView) findViewById(R.id.devicemanager_back);
		backBtn.setOnClickListener(this);
		save_Btn = (TextView) findViewById(R.id.devicemanager_edit);
		save_Btn.setClickable(false);
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(this);

		textView_count = (TextView) findViewById(R.id.device_conut_text);
		textView_count.setText("发现" + 0 + "台设备");
		textView_count_layout = findViewById(R.id.device_conut_text_layout);
		textView_count_layout.setVisibility(View.GONE);

		add_device_Btn = (Button) findViewById(R.id.add_newdevice_btn);
		add_device_Btn.setOnClickListener(this);

		// Clears every selection left from an earlier visit, because bindDecices binds only
		// entries whose isCheck is set.
		for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
			if (ConfigData.deviceArray.get(i).isCheck) {
				ConfigData.deviceArray.get(i).isCheck = false;
			}
		}

		// With a Wi-Fi name the page scans the network and keeps the save button disabled until
		// the scan answers. Without one it skips the scan and shows the failure view only when no
		// devices are known.
		if (wifineme != null) {
			loading.setVisibility(View.VISIBLE);
			loadingfailed.setVisibility(View.GONE);
			add_device_Btn.setVisibility(View.GONE);
			save_Btn.setClickable(false);
			save_Btn.setEnabled(false);
			save_Btn.setTextColor(getResources().getColorStateList(
					R.color.c_a3dfea));
			getDeviceList(true);
		} else {
			loading.setVisibility(View.GONE);
			if (ConfigData.deviceArray.size() <= 0) {
				loadingfailed.setVisibility(View.VISIBLE);
			}
			add_device_Btn.setVisibility(View.GONE);
			add_device_Btn.setEnabled(true);
			add_device_Btn.setTextColor(Color.parseColor("#00bcd4"));
			save_Btn.setClickable(true);
			save_Btn.setEnabled(true);
			save_Btn.setTextColor(getResources().getColorStateList(
					R.color.white));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// isClose is set before pruning and finishing, so a scan answer that arrives later is
		// dropped.
		case R.id.devicemanager_back:
			isClose = true;
			cancelBindDevice();
			finish();
			ConfigDeviceActivity.this.overridePendingTransition(R.anim.fade,
					R.anim.fade_left);
			break;
		// Opens FindDeviceActivity. onActivityResult reacts to result code 222, not to this
		// request code.
		case R.id.devicemanager_edit:
			Intent intent = new Intent(ConfigDeviceActivity.this,
					FindDeviceActivity.class);
			startActivityForResult(intent, 222);
			ConfigDeviceActivity.this.overridePendingTransition(
					R.anim.fade_right, R.anim.fade);
			break;
		case R.id.add_newdevice_btn:
			// While a bind is pending the click does nothing, so there is no queuing and no
			// duplicate request.
			if (!isResqusting) {
				bindDecices();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.err.println("config----onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 222 from the opened page triggers a refresh. That refresh repeats
		// the onCreate branch: a rescan when a Wi-Fi name exists, otherwise the offline state.
		if (resultCode == 222) {
			System.out.println("wifineme==" + wifineme);
			if (wifineme != null) {
				loading.setVisibility(View.VISIBLE);
				loadingfailed.setVisibility(View.GONE);
				add_device_Btn.setVisibility(View.GONE);
				save_Btn.setClickable(false);
				save_Btn.setEnabled(false);
				save_Btn.setTextColor(getResources().getColorStateList(
						R.color.c_a3dfea));
				getDeviceList(true);
			} else {
				loading.setVisibility(View.GONE);
				if (ConfigData.deviceArray.size() <= 0) {
					loadingfailed.setVisibility(View.VISIBLE);
				}
				add_device_Btn.setVisibility(View.GONE);
				add_device_Btn.setEnabled(true);
				add_device_Btn.setTextColor(Color.parseColor("#00bcd4"));
				save_Btn.setClickable(true);
				save_Btn.setEnabled(true);
				save_Btn.setTextColor(getResources().getColorStateList(
						R.color.white));
			}
		}
	}

	/**
	 * Asks DeviceCommand for every device on the network. Both callbacks hide the loading view and
	 * re-enable the save button. A successful answer is normalised, merged into
	 * ConfigData.deviceArray and shown in the list.
	 */
	private void getDeviceList(boolean timeRun) {
		System.out.println("getDeviceList");
		DeviceCommand.getInstance().GetNetWorkDevice_ALL(
				new GetDeviceListListenner() {

					@Override
					public void Error(int Errcode) {
						System.out.println("getDeviceList error");
						loading.setVisibility(View.GONE);
						save_Btn.setClickable(true);
						save_Btn.setEnabled(true);
						save_Btn.setTextColor(getResources()
								.getColorStateList(R.color.white));
						// The failure view appears only when no device is known from before. With
						// stored devices, the page simply stops loading.
						if (ConfigData.deviceArray.size() <= 0) {
							loadingfailed.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void GetDeviceList(RespAtomData data,
							ArrayList<Device> devices) {
						// A result for a page that was closed meanwhile is ignored.
						if (isClose) {
							return;
						}
						System.out.println("getDeviceList ok");
						loading.setVisibility(View.GONE);
						save_Btn.setClickable(true);
						save_Btn.setEnabled(true);
						save_Btn.setTextColor(getResources()
								.getColorStateList(R.color.white));
						if (devices != null && devices.size() > 0) {
							ArrayList<DeviceData> deviceDataArray = new ArrayList<DeviceData>();
							System.out.println("1111111111111111111ok");
							System.out.println("devices.size==" + devices.size());
							loadingfailed.setVisibility(View.GONE);
							String wifiName = AppDataUtil
									.getWifiName(ConfigDeviceActivity.this);
							// Each found device gets a fixed display name, a default type when
							// none came back, and enabled/online flags. It is then wrapped by
							// ConfigData.getDeviceData and tagged with the Wi-Fi name, which is
							// read once before the loop, and the LOCAL state.
							for (int i = 0; i < devices.size(); i++) {
								Device device = devices.get(i);
								devices.get(i).strname = "TCL空气净化器";
								if (device.strType == null) {
									device.strType = "TCL-220 ";
								}
								device.isEnable = true;
								device.isonline = true;
								DeviceData devicedata = ConfigData
										.getDeviceData(device);
								devicedata.str_deviceWifiName = wifiName;
								devicedata.strNetState = "LOCAL";
								deviceDataArray.add(devicedata);
							}
							// With an empty store the fresh results are copied in as they are. The
							// loop below only re-applies the same Wi-Fi name and LOCAL state.
							if (ConfigData.deviceArray.size() == 0) {
								ConfigData.deviceArray.addAll(deviceDataArray);
								for (int i = 0; i < ConfigData.deviceArray
										.size(); i++) {
									DeviceData device = ConfigData.deviceArray
											.get(i);
									device.str_deviceWifiName = wifiName;
									device.strNetState = "LOCAL";
								}
							} else {
								// For each stored device whose strid matches a fresh one, the
								// fresh copy inherits the user-facing state: enabled, bound, name,
								// selection and pending toggle. The stored copy is marked
								// updateFlag for removal. Example: stored [A, B] and fresh [B', C]
								// means B' takes B's bindOK and name, and B is marked. Stored
								// strid values must be non-null, since equals is called on them.
								for (int i = 0; i < ConfigData.deviceArray
										.size(); i++) {
									for (int j = 0; j < deviceDataArray.size(); j++) {
										if (ConfigData.deviceArray.get(i).strid
												.equals(deviceDataArray.get(j).strid)) {
											deviceDataArray.get(j).str_deviceWifiName = wifiName;
											deviceDataArray.get(j).strNetState = "LOCAL";
											deviceDataArray.get(j).isEnable = ConfigData.deviceArray
													.get(i).isEnable;
											deviceDataArray.get(j).bindOK = ConfigData.deviceArray
													.get(i).bindOK;
											deviceDataArray.get(j).strname = ConfigData.deviceArray
													.get(i).strname;
											deviceDataArray.get(j).isCheck = ConfigData.deviceArray
													.get(i).isCheck;
											deviceDataArray.get(j).clickState = ConfigData.deviceArray
													.get(i).clickState;
											ConfigData.deviceArray.get(i).updateFlag = true;
										}
									}
								}
								// Each pass finds the last marked index and removes it, repeating
								// until a pass finds none. Continuing the example: B is removed,
								// leaving [A], and addAll then gives [A, B', C]. Stored devices
								// missing from this scan, like A, stay in the store.
								int index = 0;
								while (index > -1) {
									index = -1;
									for (int j = 0; j < ConfigData.deviceArray
											.size(); j++) {
										if (ConfigData.deviceArray.get(j).updateFlag) {
											index = j;
										}
									}
									if (index > -1) {
										ConfigData.deviceArray.remove(index);
									}
								}
								ConfigData.deviceArray.addAll(deviceDataArray);
							}
							// The list shows only this scan's devices, not the whole store.
							// addAllData rebuilds the rows from scratch, so the repeated call
							// yields the same rows.
							devicelists = deviceDataArray;
							deviceListAdapter
									.addAllData(ConfigDeviceActivity.this.devicelists);
							devicesListView.setAdapter(deviceListAdapter);
							deviceListAdapter
									.addAllData(ConfigDeviceActivity.this.devicelists);
							deviceListAdapter.notifyDataSetChanged();
							// Clears the keep-after-failed-bind mark on every stored device. An
							// unbound device from an earlier failed bind is then pruned on exit
							// unless it is marked again.
							for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
								ConfigData.deviceArray.get(i).bindOKstate = false;
							}
						} else {
							// A null or empty answer shows the failure view even when stored
							// devices exist, unlike the Error path.
							loading.setVisibility(View.GONE);
							loadingfailed.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Collects the strid of every stored device that is checked and not yet bound, clearing
	 * isCheck as it goes. With none, the page closes at once with the success toast. Otherwise it
	 * asks UserCommand to bind them (true) and closes from either callback.
	 */
	private void bindDecices() {
		System.out.println("bindDecices");
		final ArrayList<String> deviceIds = new ArrayList<String>();
		if (ConfigData.deviceArray != null) {
			for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
				if (!ConfigData.deviceArray.get(i).bindOK) {
					if (ConfigData.deviceArray.get(i).isCheck == true) {
						deviceIds.add(ConfigData.deviceArray.get(i).strid);
						ConfigData.deviceArray.get(i).isCheck = false;
					}
				}
			}
		}
		if (deviceIds.size() <= 0) {
			Toast.makeText(ConfigDeviceActivity.this, "设备绑定成功",
					Toast.LENGTH_SHORT).show();
			finish();
			ConfigDeviceActivity.this.overridePendingTransition(R.anim.fade,
					R.anim.fade_left);
		} else {
			isResqusting = true;
			System.out.println("bindDecices11111");
			UserCommand.getInstance(ConfigDeviceActivity.this).Bind_Device(
					true, deviceIds, new UserControlListenner() {

						@Override
						public void Error(int Errcode) {
							// Failed bind: the requested devices get bindOKstate before
							// cancelBindDevice runs, so the pruning keeps them in the store for
							// local control while other unbound entries are removed. Swapping
							// these two steps would drop them.
							for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
								for (int j = 0; j < deviceIds.size(); j++) {
									if (ConfigData.deviceArray.get(i).strid
											.equals(deviceIds.get(j))) {
										ConfigData.deviceArray.get(i).bindOKstate = true;
									}
								}
							}
							cancelBindDevice();
							finish();
							ConfigDeviceActivity.this.overridePendingTransition(
									R.anim.fade, R.anim.fade_left);
							Toast.makeText(ConfigDeviceActivity.this,
									"设备网络注册失败，您可以本地控制设备", Toast.LENGTH_SHORT)
									.show();
							isResqusting = false;
						}

						@Override
						public void UserControlBack(RespAtomData atomData,
								String result) {
							System.out.println("bindDecices");
							System.out.println("atomData.result=="
									+ atomData.result);
							System.out.println("result==" + result);
							// Cleared before the result check, so both the success and failure
							// branches leave the button usable.
							isResqusting = false;
							// Binding counts as done only when both the response result and the
							// result string equal "1". Any other value leaves bindOK unset and is
							// handled as Error: the selected devices stay for local control.
							if (atomData.result.equals("1")
									&& result.equals("1")) {
								for (int i = 0; i < ConfigData.deviceArray
										.size(); i++) {
									for (int j = 0; j < deviceIds.size(); j++) {
										if (ConfigData.deviceArray.get(i).strid
												.equals(deviceIds.get(j))) {
											ConfigData.deviceArray.get(i).bindOK = true;
										}
									}
								}
								cancelBindDevice();
								System.out.println("result");
								Toast.makeText(ConfigDeviceActivity.this,
										"设备绑定成功", Toast.LENGTH_SHORT).show();
								finish();
								ConfigDeviceActivity.this
										.overridePendingTransition(R.anim.fade,
												R.anim.fade_left);
							} else {
								// Reuses the failure path: the devices are marked for local
								// control, the page is pruned and closed, and isResqusting is
								// cleared again.
								Error(0);
							}
						}
					});
		}
	}

	/**
	 * Sends the pending switch change of one bound device. clickState 1 means the target is off, 2
	 * means on, and 0 means nothing pending. The state is copied into a new Device with just strid
	 * and isEnable, and clickState is reset to 0 before the request. Stored isEnable changes only
	 * after the server confirms.
	 */
	public void forbiddenDevice(DeviceData device) {
		System.out.println("forbiddenDevice");
		final ArrayList<Device> changedDevices = new ArrayList<Device>();
		if (device.clickState > 0) {
			Device data = new Device();
			data.strid = device.strid;
			if (device.clickState == 1) {
				data.isEnable = false;
			} else {
				data.isEnable = true;
			}
			changedDevices.add(data);
			device.clickState = 0;
		}
		if (changedDevices.size() > 0) {
			DeviceCommand.getInstance().SetDevicesEnable(changedDevices,
					new DeviceControlListenner() {

						@Override
						public void Error(int Errcode) {
							Toast.makeText(ConfigDeviceActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
							deviceListAdapter.notifyDataSetChanged();
							// A network error leaves isEnable as it was and redraws the list.
							ConfigData.refreshMainInterface(1, null);
						}

						@Override
						public void Devicecontrol(RespAtomData data,
								String controlresult, Device device) {

							// Success requires both the response result and controlresult to equal
							// "1". Only then is the target isEnable copied onto every stored entry
							// with the same strid.
							if (data.result.equals("1")) {
								if (controlresult.equals("1")) {
									System.err.println("禁用成功");
									Toast.makeText(ConfigDeviceActivity.this,
											"操作成功", Toast.LENGTH_SHORT).show();
									for (int i = 0; i < changedDevices.size(); i++) {
										for (int j = 0; j < ConfigData.deviceArray
												.size(); j++) {
											if (changedDevices.get(i).strid
													.equals(ConfigData.deviceArray
															.get(j).strid)) {
												ConfigData.deviceArray.get(j).isEnable = changedDevices
														.get(i).isEnable;
											}
										}
									}
									deviceListAdapter.notifyDataSetChanged();
									ConfigData.refreshMainInterface(1, null);
								} else {
									Toast.makeText(ConfigDeviceActivity.this,
											"操作失败", Toast.LENGTH_SHORT).show();
									deviceListAdapter.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(ConfigDeviceActivity.this,
										"操作失败", Toast.LENGTH_SHORT).show();
								deviceListAdapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			ConfigDeviceActivity.this.overridePendingTransition(R.anim.fade,
					R.anim.fade_left);
		}
	}

	/**
	 * Sends an unbind request (false) for every stored device ID. A reply of any kind empties the
	 * store and closes the page. An error closes the page and keeps the store.
	 */
	private void UnBind_Device() {
		final ArrayList<String> deviceIds = new ArrayList<String>();
		if (ConfigData.deviceArray != null) {
			for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
				deviceIds.add(ConfigData.deviceArray.get(i).strid);
			}
		}
		UserCommand.getInstance(ConfigDeviceActivity.this).Bind_Device(false,
				deviceIds, new UserControlListenner() {

					@Override
					public void Error(int Errcode) {
						System.out.println("UnBind_Device Error");
						finish();
					}

					@Override
					public void UserControlBack(RespAtomData atomData,
							String result) {
						System.out.println("UnBind_Device 111");
						ConfigData.deviceArray.clear();
						finish();
					}
				});
	}

	/**
	 * Repeatedly removes the last entry that is neither bound nor marked bindOKstate, until none
	 * is left. It then clears clickState and isCheck on the survivors and calls
	 * ConfigData.refreshMainInterface. Example: [A bound, B unbound, C unbound with bindOKstate]
	 * becomes [A, C]. Several exit paths call it, so it can run twice per exit; the second run
	 * finds nothing to remove.
	 */
	private void cancelBindDevice() {
		int index = 0;
		while (index > -1) {
			index = -1;
			for (int j = 0; j < ConfigData.deviceArray.size(); j++) {
				if (!ConfigData.deviceArray.get(j).bindOK
						&& !ConfigData.deviceArray.get(j).bindOKstate) {
					index = j;
				}
			}
			if (index > -1) {
				ConfigData.deviceArray.remove(index);
			}
		}
		for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
			ConfigData.deviceArray.get(i).clickState = 0;
			ConfigData.deviceArray.get(i).isCheck = false;
		}

		ConfigData.refreshMainInterface(1, "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button and returns true to consume the event. Other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelBindDevice();
			isClose = true;
			finish();
			ConfigDeviceActivity.this.overridePendingTransition(R.anim.fade,
					R.anim.fade_left);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Prunes on every destruction as well, covering exits that did not pass through the back
		// handlers.
		cancelBindDevice();
		isClose = true;
		super.onDestroy();
	}

	/**
	 * Rows in mlist are either section headers (listLayoutType 0 for unbound, 1 for bound) or
	 * device rows (listLayoutType -1 in getView). The constructor does not keep the passed list,
	 * so rows come only from addAll... calls.
	 */
	public class DeviceListAdapter extends BaseAdapter {

		List<DeviceData> mlist = new ArrayList<DeviceData>();

		LayoutInflater inflater;

		public DeviceListAdapter(Context context, List<DeviceData> list) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			return mlist.get(position).listLayoutType;
		}

		public void addData(DeviceData aDevice) {
			mlist.add(aDevice);
		}

		/**
		 * Splits the list by bindOK, keeping order, into an unbound section and then a bound
		 * section. Each section is preceded by its header row only when it is non-empty. Example:
		 * [A bound, B, C unbound] gives [header 0, B, C, header 1, A]. Any unbound device makes
		 * the add button visible.
		 */
		public void addAllData(List<DeviceData> list) {
			mlist.clear();
			List<DeviceData> mblindlist = new ArrayList<DeviceData>();
			List<DeviceData> mUnblindlist = new ArrayList<DeviceData>();

			for (DeviceData device : list) {
				if (device.bindOK) {
					mblindlist.add(device);
				} else {
					mUnblindlist.add(device);
				}
			}

			if (mUnblindlist.size() > 0) {
				DeviceData data = new DeviceData();
				data.listLayoutType = 0;
				mlist.add(data);
				// mlist was just cleared, so the header sits at index 0 and the unbound devices
				// follow it directly.
				mlist.addAll(1, mUnblindlist);
				add_device_Btn.setVisibility(View.VISIBLE);
			}

			if (mblindlist.size() > 0) {
				DeviceData data = new DeviceData();
				data.listLayoutType = 1;
				mlist.add(data);
				mlist.addAll(mlist.size(), mblindlist);
			}

			notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView label;
			public TextView textlabel;
			public ImageView imageView;
			public CheckBox checkbox;
			public ImageView imageViewBtn;
			public View textLayout;
		}

		/**
		 * When no recycled view is available, a layout is inflated for the row kind and the holder
		 * is stored as the view's tag. A recycled view reuses its holder. Header text is set on
		 * every call. Device row name, switch icon, checkbox state and listeners are set only
		 * inside the inflation branch.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final DeviceData data = mlist.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				if (data.listLayoutType == 0) {
					convertView = inflater.inflate(R.layout.textline_layout,
							parent, false);
					holder.textLayout = convertView
							.findViewById(R.id.device_type_text_layout);
					holder.textlabel = (TextView) convertView
							.findViewById(R.id.device_type_text);
				} else if (data.listLayoutType == 1) {
					convertView = inflater.inflate(R.layout.textline_layout,
							parent, false);
					holder.textLayout = convertView
							.findViewById(R.id.device_type_text_layout);
					holder.textlabel = (TextView) convertView
							.findViewById(R.id.device_type_text);
				} else if (data.listLayoutType == -1) {
					if (data.bindOK) {
						// 已绑定
						convertView = inflater
								.inflate(R.layout.configdevicelist_item,
										parent, false);
						holder.label = (TextView) convertView
								.findViewById(R.id.textView_info);
						System.out.println("data.forbidden==" + data.isEnable);
						holder.imageView = (ImageView) convertView
								.findViewById(R.id.imageView);
						holder.label.setText(data.strname);

						if (data.isEnable == false) {
							holder.imageView
									.setImageResource(R.drawable.configswitch_off);
						} else {
							holder.imageView
									.setImageResource(R.drawable.configswitch_on);
						}

						// A pending clickState takes precedence over isEnable in the switch icon,
						// so the icon shows the requested state.
						if (data.clickState == 1) {
							holder.imageView
									.setImageResource(R.drawable.configswitch_off);
						} else if (data.clickState == 2) {
							holder.imageView
									.setImageResource(R.drawable.configswitch_on);
						}
						final ImageView image = holder.imageView;
						holder.imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tap cycle: with nothing pending, the target is the opposite of
								// isEnable (enabled gives 1, off; disabled gives 2, on). A pending
								// 1 or 2 flips to the other. Example: isEnable true and clickState
								// 0 become 1, the icon turns off, and forbiddenDevice sends
								// isEnable false.
								if (data.clickState == 0) {
									if (data.isEnable == true) {
										data.clickState = 1;
										image.setImageResource(R.drawable.configswitch_off);
									} else {
										data.clickState = 2;
										image.setImageResource(R.drawable.configswitch_on);
									}
								} else if (data.clickState == 1) {
									data.clickState = 2;
									image.setImageResource(R.drawable.configswitch_on);
								} else if (data.clickState == 2) {
									data.clickState = 1;
									image.setImageResource(R.drawable.configswitch_off);
								}
								forbiddenDevice(data);
							}
						});
					} else {
						// 未绑定
						convertView = inflater.inflate(
								R.layout.configdevicelist_item_blind, parent,
								false);
						holder.label = (TextView) convertView
								.findViewById(R.id.textView_info);
						holder.checkbox = (CheckBox) convertView
								.findViewById(R.id.device_checkbox);
						holder.label.setText(data.strname);

						holder.checkbox.setChecked(data.isCheck);
						// The tag carries strid, so the listener finds the stored entry by ID
						// rather than by row position.
						holder.checkbox.setTag(data.strid);

						holder.checkbox
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										// Sets isCheck on every stored entry with this strid. It
										// then counts checked entries across the whole store to
										// enable the add button, coloured, or disable it, greyed
										// out when the count is zero.
										String tag = (String) buttonView
												.getTag();
										for (int i = 0; i < ConfigData.deviceArray
												.size(); i++) {
											if (tag.equals(ConfigData.deviceArray
													.get(i).strid)) {
												ConfigData.deviceArray.get(i).isCheck = isChecked;
											}
										}
										int count = 0;
										for (int i = 0; i < ConfigData.deviceArray
												.size(); i++) {
											if (ConfigData.deviceArray.get(i).isCheck) {
												count++;
											}
										}
										if (count > 0) {
											add_device_Btn.setEnabled(true);
											add_device_Btn
													.setTextColor(Color
															.parseColor("#00bcd4"));
										} else {
											add_device_Btn.setEnabled(false);
											add_device_Btn
													.setTextColor(Color
															.parseColor("#bebebe"));
										}
									}
								});
					}
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Header labels are set on every call, so a recycled header view still gets the right
			// text and colour.
			if (data.listLayoutType == 0) {
				holder.textlabel.setText("未绑定设备");
				holder.textlabel.setTextColor(Color.parseColor("#00bcd4"));
			} else if (data.listLayoutType == 1) {
				holder.textlabel.setText("已绑定设备");
				holder.textlabel.setTextColor(Color.parseColor("#c4c4c4"));
			}
			return convertView;
		}

	}
}
