/*
 * Singleton that runs device provisioning, discovery and command exchange. DevivesConfig loads the
 * ElianNative library, registers a receiver for XCDConfigClass's result broadcasts and starts a
 * session, whose outcome reaches the stored DeviceInterface as "1" or "-1". GetDevices,
 * GetDeviceInfo and ExcuteCommand each start a new thread over the shared UdpComm instance and
 * post their results through handler. Their result callbacks therefore run on the handler's
 * thread, while Error callbacks run on the worker thread.
 */
package com.ralsadex.thome.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.espressif.esptouch.IEsptouchTask;
import com.mediatek.elian.ElianNative;
import com.ralsadex.smart_home.communication_lib_pro3.impl.UDPDevice;
import com.ralsadex.smart_home.communication_lib_pro3.impl.UdpComm;
import com.ralsadex.tclConfig.XCDConfigClass;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.manager.socket.Base64;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BroadLinkDeviceManager implements ManagerInterface {

	private Context mContext;
	private IEsptouchTask mEsptouchTask;
	private static final int RESULT_WAITING = 1;
	private static final int RESULT_SUCESS = 2;
	private static final int RESULT_OVERTIMER = 3;
	/**
	 * Holds -1 when idle or stopped and RESULT_WAITING once a session starts, then becomes
	 * RESULT_SUCESS or RESULT_OVERTIMER in the receiver.
	 */
	private int config_result = -1;
	private static String TAG = "BroadLinkDeviceManager";
	private static BroadLinkDeviceManager broadLinkDeviceManager;
	private XCDConfigClass config;
	private WifiAdminSimple mWifiAdmin;
	/**
	 * Listener for the current provisioning session. Each DevivesConfig call replaces it, and the
	 * receiver reads it.
	 */
	private DeviceInterface interfacedata;
	/**
	 * Bound to the Looper of the thread that first calls GetInstance, so that thread must have a
	 * Looper; every posted callback runs there.
	 */
	private Handler handler = new Handler();
	UdpComm comm = UdpComm.getInstance();
	HashMap<String, String> hash = new HashMap<String, String>();

	private BroadLinkDeviceManager() {

	}

	public static BroadLinkDeviceManager GetInstance() {
		if (broadLinkDeviceManager == null) {
			broadLinkDeviceManager = new BroadLinkDeviceManager();
		}
		return broadLinkDeviceManager;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			DeviceInterface interfacemode = GetDevivesConfigInterface();

			// Both branches record the result and stop the session so its remaining sockets close.
			// They then report "1" for OK or "-1" for a timeout.
			if (intent.getAction().equals(XCDConfigClass.ACTION_CONFIG_OK)) {
				Log.i(TAG, "RESULT_SUCESS---------");

				config_result = RESULT_SUCESS;

				String strDeviceMac = intent.getStringExtra(XCDConfigClass.CONFIG_DEVICE_MAC);
				if (config != null) {
					Log.i(TAG, "Stop Config!!!---------");

					// The receive thread that got the reply has already cleared threadRun, and
					// stop closes the other two sockets so their blocked threads end.
					config.stop();
				}
				if (interfacemode != null) {
					interfacemode.ConfigBack("1");
				}
			} else if (intent.getAction().equals(
					XCDConfigClass.ACTION_CONFIG_FAIL)) {
				config_result = RESULT_OVERTIMER;
				Log.i(TAG, "RESULT_OVERTIMER---------");

				if (config != null) {
					Log.i(TAG, "Stop Config!!!---------");

					config.stop();
				}

				if (interfacemode != null) {
					interfacemode.ConfigBack("-1");
				}
			}
		}
	};

	@Override
	public void DevivesConfig(final Context context, final String name,
			final String password, DeviceInterface deviceInterface) {
		this.mContext = context;
		mWifiAdmin = new WifiAdminSimple(context);
		final String custom = mWifiAdmin.getWifiIP();
		System.out.println("name==" + name);
		System.out.println("password==" + (password == null ? null : "******"));
		System.out.println("custom==" + custom);
		 // If the native library cannot be loaded, the failure is reported at once and no receiver
		 // is registered.
		 boolean result = ElianNative.LoadLib(); 
		if (!result) {
			deviceInterface.ConfigBack("-1");
		} else {

			setDevivesConfig(deviceInterface);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Registration and session start are posted to handler, so they run on its
					// thread. The receiver stays registered until StopDevivesConfig(Context)
					// unregisters it.
					handler.post(new Runnable() {

						@Override
						public void run() {
							IntentFilter iFilter = new IntentFilter();
							iFilter.addAction(XCDConfigClass.ACTION_CONFIG_OK);
							iFilter.addAction(XCDConfigClass.ACTION_CONFIG_FAIL);
							context.registerReceiver(mBroadcastReceiver,
									iFilter);
							
							// Each call replaces config, so the receiver and StopDevivesConfig act
							// only on the latest session. The custom string is whatever getWifiIP
							// returned.
							config = new XCDConfigClass(context, name,
									password, custom);
							config.start();
							config_result = RESULT_WAITING;
						}
					});

				}
			}).start();

		}

	}

	private final DeviceInterface setDevivesConfig(
			DeviceInterface deviceInterface) {
		interfacedata = deviceInterface;
		return deviceInterface;
	}

	private final DeviceInterface GetDevivesConfigInterface() {
		return interfacedata;
	}

	/**
	 * This can be called when no receiver is registered, because the IllegalArgumentException from
	 * unregisterReceiver is ignored.
	 */
	public void StopDevivesConfig(Context context) {
		System.out.println("StopDevivesConfig");
		if (config != null) {
			config.stop();
			config_result = -1;
		}

		if (!context.isRestricted()) {
			try {
				context.unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				// Not registered on this context.
			}
		}

	}

	public void StopDevivesConfig() {
		if (mEsptouchTask != null) {
			mEsptouchTask.interrupt();
			mEsptouchTask = null;
		}
	}

	@Override
	public void GetDevices(final String cityNum,
			final GetDeviceListListenner deviceListListenner) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The four UdpComm calls run in this order. The thread then sleeps 3000 ms, so
				// only what getDevices holds after that wait is reported.
				comm.setCityNum(cityNum);
				comm.startFindDeviceBC();

				comm.doFindDeviceBroadcast();

				comm.doListenerDeviceBroadcast();
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					System.out.println("22222222222222222");
					e.printStackTrace();
				}
				Collection<UDPDevice> devices = comm.getDevices().values();
				// Each call fills its own list, and that list is handed to the listener.
				final ArrayList<Device> list = new ArrayList<Device>();
				for (UDPDevice uDevice : devices) {
					// Each UDPDevice becomes a Device marked online and enabled with protocol
					// tcl3.0; devArea and map are left unset.
					Device device = new Device();
					device.strPType = "tcl3.0";
					device.strid = uDevice.strid;
					device.cityNum = uDevice.cityNum;
					System.out.println("uDevice.strname===" + uDevice.strname);
					// The name is treated as Base64. Any decoding failure keeps the raw string,
					// and decoded bytes become text in the platform default charset.
					try {
						device.strname = new String(Base64
								.decode(uDevice.strname));
					} catch (Exception e1) {
						device.strname = uDevice.strname;
					}
					device.isonline = true;
					device.isEnable = true;
					device.strType = uDevice.strType;

					device.strip = uDevice.strip;
					device.strPort = uDevice.port;
					device.brand = uDevice.brand ;
					device.cloudserv_url = uDevice.cloudserv_url;
					device.indic_files_path = uDevice.indic_files_path;
					device.master_vendor = uDevice.master_vendor ;
					device.indic_ver = uDevice.indic_ver;
					device.strmac = uDevice.strmac;
					device.strpass = uDevice.strpass;
					device.wifi_module_firm_ver= uDevice.wifi_module_firm_ver;
					device.wifi_module_model = uDevice.wifi_module_model;
					device.wifi_module_vendor = uDevice.wifi_module_vendor;
					System.out.println("strmac=======" + uDevice.strmac);
					System.out.println("device.strip=======" + device.strip);
					list.add(device);
				}
				// The listener gets a null reply header, and discovery is stopped only after the
				// callback returns, on the handler's thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						deviceListListenner.GetDeviceList(null, list);
						comm.stopFindDeviceBC();

					}
				});
			}
		}).start();
	}

	@Override
	public void GetDeviceInfo(final String sequenceid, final String strmac,
			final String strPort, final String strid, final String command,
			final DeviceControlListenner controlListenner) {
		hash.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					System.out.println("msg==" + command);
					// A null reply is reported as Error(0) on this worker thread rather than
					// through handler.
					String result = comm.send(strmac, strPort, strid, command);
					if (result == null) {
						controlListenner.Error(0);
					} else {
						// Example: {"resp_result":0,"cmd_return":{"power":"on"}} gives resp_result
						// "0" and a map holding power=on. A missing resp_result throws and ends in
						// Error(0).
						JSONObject jo = new JSONObject(result);

						final String resp_result = String.valueOf(jo
								.getInt("resp_result"));

						final Device device = new Device();
						System.out.println("result===" + result);
						device.strid = strid;
						try {
							// listKeyMaps returns null when cmd_return is absent. putAll(null)
							// then throws NullPointerException, which this catch absorbs, leaving
							// the map empty.
							device.map.putAll(listKeyMaps("cmd_return", result));
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.post(new Runnable() {

							@Override
							public void run() {

								controlListenner.Devicecontrol(null,
										resp_result, device);

							}
						});
					}
				} catch (Exception e) {

					e.printStackTrace();
					// Any other failure, such as invalid JSON or an exception from send, reports
					// Error(0) from this worker thread.
					controlListenner.Error(0);

				}
			}
		}).start();
	}

	// //解析指定的key
	private Map<String, String> listKeyMaps(String key, String jsonString) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObject2 = jsonObject.getJSONObject(key);
			Iterator<String> iterator = jsonObject2.keys();
			String json_key = null;
			String json_value = null;
			while (iterator.hasNext()) {
				json_key = iterator.next().toString();
				json_value = jsonObject2.getString(json_key);
				if (json_value == null)
					json_value = "";
				map.put(json_key, json_value);

			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void ExcuteCommand(final String sequenceid, final String strip,
			final String strPort, final String strid, final String command,
			final DeviceControlListenner controlListenner) {
		// Follows the same flow as GetDeviceInfo but addresses the device by strip and ignores a
		// cmd_return failure without a trace. The result is delivered through handler, and errors
		// come from the worker thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					long l = System.currentTimeMillis();
					System.out.println("msgcontrol==" + command);
					String result = comm.send(strip, strPort, strid, command);
					if (result == null) {
						controlListenner.Error(0);
						System.out.println("ExcuteCommandresult==" + result);
					} else {
						JSONObject jo = new JSONObject(result);
						final String resp_result = String.valueOf(jo
								.getInt("resp_result"));
						final Device device = new Device();
						device.strid = strid;
						try {
							device.map.putAll(listKeyMaps("cmd_return", result));
						} catch (Exception e) {

						}
						handler.post(new Runnable() {

							@Override
							public void run() {
								controlListenner.Devicecontrol(null,
										resp_result, device);
							}
						});
					}

				} catch (Exception e) {
					controlListenner.Error(0);

				}
			}
		}).start();
	}

}
