/*
 * Connects app-level device calls to the UDP layer and to router configuration, running each
 * network step on a background thread. Discovery starts listening, broadcasts, waits ten seconds,
 * then turns the UdpComm device table into Device objects. Status and command calls each send one
 * message through UdpComm.send and report the reply. Every success callback is posted through the
 * Handler, so it runs on the thread that first built the manager.
 */
package com.ralsadex.thome.manager;

import android.content.Context;
import android.os.Handler;

import com.ralsadex.cloudhome.wifi.RouterSet;
import com.ralsadex.smart_home.communication_lib_pro2.impl.UDPDevice;
import com.ralsadex.smart_home.communication_lib_pro2.impl.UdpComm;
import com.ralsadex.smart_home.communication_lib_pro2.interfaces.CommFac;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.manager.parse.Parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TCLDeviceManager implements ManagerInterface {
	private static TCLDeviceManager tclDeviceManager = null;
	private Handler handler = new Handler();
	private RouterSet routerSet = new RouterSet();
	/**
	 * Lazy singleton with no locking. The first call also creates the Handler, so it must come
	 * from a thread with a Looper, usually the main thread, or the Handler constructor throws.
	 */
	public static TCLDeviceManager GetInstance() {
		if (tclDeviceManager == null) {
			tclDeviceManager = new TCLDeviceManager();
		}
		return tclDeviceManager;
	}

	private TCLDeviceManager() {
	}
	
	@Override
	public void DevivesConfig(Context pContext, String strssid, String strassid,
			DeviceInterface dc) {
			// Stores the caller's context in the shared CommFac.app field before configuration
			// starts.
			CommFac.app = pContext;
			System.out.println("DevivesConfig");
			routerSet.doOnkeyConfig(pContext, strssid, strassid, dc);
	}
	public void StopDevivesConfig() {
		System.out.println("StopDevivesConfig");
		routerSet.doRouterSetCancel();
	}
	
	UdpComm comm = UdpComm.getInstance();
	HashMap<String, String> hash = new HashMap<>();
	@Override
	public void GetDevices(String cityNum, final GetDeviceListListenner deviceListListenner) {
		new Thread(new Runnable() {
			

			@Override
			public void run() {
				comm.doListenerDeviceBroadcast();
				comm.doFindDeviceBroadcast();
				
				try {
					// Fixed ten-second window for devices to answer; any device that replies later
					// is missed until the next call.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					System.out.println("22222222222222222");
					e.printStackTrace();
				}
				Collection<UDPDevice> lst = comm.getDevices().values();
				// Each call fills its own new list, and that instance is handed to the listener.
				final ArrayList<Device> list = new ArrayList<>();
				System.out.println("1111111111111111");
				for (UDPDevice uDevice : lst) {
					Device device = new Device();
					// Every discovered device gets this protocol label and is marked online, and
					// its numeric port is stored as text.
					device.strPType = "tcl2.0";
					device.strid = uDevice.getDeviceId();
					device.strname = uDevice.getDeviceName();
					device.isonline = true;
					device.strType = uDevice.getDeviceType();
					device.strPort = String.valueOf(uDevice.getPort());
					System.out.println("getDeviceId===" + uDevice.getDeviceId());
					System.out.println("getDeviceName=======" + uDevice.getDeviceName());
					System.out.println("getCommType=========" + uDevice.getCommType());
					System.out.println("getDeviceType=======" + uDevice.getDeviceType());
					System.out.println("isDeviceLock====" + uDevice.isDeviceLock());
					System.out.println("uDevice.isDevHidden()=============" + uDevice.isDevHidden());
					list.add(device);
				}
				handler.post(new Runnable() {

					@Override
					public void run() {	
						deviceListListenner.GetDeviceList(null,list);
						// Find broadcasts stop only after the listener has received the list, on
						// the handler thread.
						comm.stopFindDeviceBC();
					}
				});
			}

		}).start();
	}
	@Override
	public void GetDeviceInfo(final String sequenceid,final String strmac,final String strPort,
			final String strid, final String command,
			final DeviceControlListenner getDeviceStatusListenner) {
		hash.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println("msg==" + command);
				// Blocks this worker thread until UdpComm.send returns; a null reply skips
				// parsing.
				String result = comm.send(strmac, strPort,  strid, command);
				final Device device = new Device();
				device.strid = strid;
				if (result != null) {
					System.out.println("GetDeviceInforesult==" + result);
					// Only the first status block is kept. For example,
					// "x<statusUpdateMsg>a</statusUpdateMsg>y" becomes
					// "<statusUpdateMsg>a</statusUpdateMsg>". If the block or the result is
					// missing, nothing is parsed and Error(0) is reported instead.
					int nstart = result.indexOf("<statusUpdateMsg>");
					if (nstart >= 0) {
						result = result.substring(nstart);
						int nend = result.indexOf("</statusUpdateMsg>");
						if (nend >= 0) {
							result = result.substring(0, nend + "</statusUpdateMsg>".length());
							System.out.println("statusUpdateMsg==" + result);
							Parse.Parse_DeviceState(device, result);
						}
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Success depends on whether Parse filled device.map, so a status block
						// that parses to no entries also ends in Error(0).
						if (device.map.isEmpty()) {
							getDeviceStatusListenner.Error(0);
						} else {
							getDeviceStatusListenner.Devicecontrol(null,"0", device);
						}
					}
				});
			}
		}).start();

	
	}

	@Override
	public void ExcuteCommand(final String sequenceid,final String strip,final String strPort,
			final String strid, final String command,
			final DeviceControlListenner controlListenner) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
				System.out.println("msg==" + command);
				// The reply, possibly null, is passed unchanged as the second argument to
				// Devicecontrol.
				final String result = comm.send(strip, strPort, strid, command);
				if (result != null) {
					System.out.println("ExcuteCommandresult==" + result);
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						controlListenner.Devicecontrol(null, result,null);
					}
				});
				} catch(Exception e) {
					e.printStackTrace();
					// Runs on the worker thread, not through the handler, so this listener call
					// can arrive off the handler's thread.
					controlListenner.Error(0);
				}
			}
		}).start();
	}
}
