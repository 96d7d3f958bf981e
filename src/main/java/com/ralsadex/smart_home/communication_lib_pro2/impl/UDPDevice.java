/*
 * Represents one device reachable over UDP, registered in a shared static map by MAC. Discovery
 * replies from UdpComm pass through parseXmlToDevice. It either constructs a new device, which
 * registers itself, notifies listeners and starts a 10-second keep-alive timer, or refreshes an
 * existing one. send() and the timer both count consecutive unanswered requests in timeoutTimes,
 * and any answer resets the count. Once the count passes the limit, checkTimeout stops the timer,
 * drops the device from the map and broadcasts the change; removeSelf does the same teardown
 * without the broadcast.
 */
package com.ralsadex.smart_home.communication_lib_pro2.impl;

import android.content.Intent;
import android.util.Log;

import com.ralsadex.smart_home.communication_lib_pro2.interfaces.CommFac;
import com.ralsadex.smart_home.communication_lib_pro2.interfaces.TCLDevice;
import com.ralsadex.thome.manager.socket.AtomData;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UDPDevice extends TCLDevice {
	private final static String TAG = "UDPDevice";
	/**
	 * Failures tolerated in a row: the third consecutive unanswered request (count 3 > 2) evicts
	 * the device.
	 */
	private final int TIMEOUT_LIMIT = 2;
	private final int PING_INTERVAL = 10*1000;
	private boolean devHidden;
	/**
	 * Every live device, keyed by the MAC given to the constructor; the constructor adds itself,
	 * and checkTimeout and removeSelf remove by getDeviceId().
	 */
	public static volatile Map<String, UDPDevice> devicesMap = new ConcurrentHashMap<String, UDPDevice>();

	private InetAddress inetAddress;
	private int port;

	public boolean isDevHidden() {
		return devHidden;
	}
	public void setDevHidden(boolean devHidden) {
		this.devHidden = devHidden;
	}

	public InetAddress getInetAddress() {
		return inetAddress;
	}

	public void setInetAddress(InetAddress inetAddress) {
		this.inetAddress = inetAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Time of the last send() call, starting at construction; the ping task skips its tick while
	 * less than PING_INTERVAL has passed, so regular traffic replaces keep-alives.
	 */
	private long sendTime = System.currentTimeMillis();
	public volatile int timeoutTimes;
	
	public UDPDevice() {
		super();
	}

	public void clearTimeoutTimes() {
		timeoutTimes = 0;
	}

	@Override
	public String send(String msg) {
		// Every ":::" placeholder becomes the same new global sequence number, e.g. seq="100" for
		// the first request after start-up.
		String msg1 = msg.replace(":::", Integer.toString(UdpComm.getSeqPlus()));
		String sendBackMsg;
		sendTime = System.currentTimeMillis();
		// Resending is on here, so UdpComm tries up to three times before returning null.
		sendBackMsg = UdpComm.getInstance().send(this, msg1, true);
		if (sendBackMsg == null) {
			timeoutTimes++;
			checkTimeout();
		} else {
			timeoutTimes = 0;
		}

		return sendBackMsg;
	}

	/**
	 * 设备响应搜索回复报文
	 */
	public static UDPDevice parseXmlToDevice(String xml) throws Exception {
		// Stores the text that follows each Dev* start tag. At END_DOCUMENT, no DevMAC gives null,
		// and an unknown MAC builds and registers a new device. A known MAC without '@' refreshes
		// the existing instance's name, address, port, lock and hidden flags, resets its timeout
		// count and returns it. A known MAC containing '@' gives null.
		UDPDevice device = null;
		String devicename = null;
		String devicetype = null;
		String devicemac = null;
		String deviceip = null;
		String deviceport = null;
		String devicelock = null;
		String devicehide = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setFeature(
				XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()),
				"UTF-8");
		int eventType = xmlPullParser.next();
		String tmp = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tmp = xmlPullParser.getName();
				for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				String text = xmlPullParser.getText();
				if (tmp.equals("DevName")) {
					devicename = text;
				} else if (tmp.equals("DevType")) {
					devicetype = text;
				} else if (tmp.equals("DevMAC")) {
					devicemac = text;
				} else if (tmp.equals("DevIP")) {
					deviceip = text;
				} else if (tmp.equals("DevPort")) {
					deviceport = text;
				} else if (tmp.equals("DevLock")) {
					devicelock = text;
				} else if (tmp.equals("DevHidden")) {
					devicehide = text;
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			}
			eventType = xmlPullParser.next();
			// The result is decided right after the final event is read, so every field has been
			// seen by then.
			if (eventType == XmlPullParser.END_DOCUMENT) {
				if (devicemac != null) {
					if (!UDPDevice.devicesMap.containsKey(devicemac)) {
						Log.i(TAG, "Mac : " + devicemac + " , type : " + devicetype + " , ip : " + deviceip + " , port : " + deviceport + " , name : " + devicename
								+ " , lock : " + devicelock + " , hidden : " + devicehide);
						// The constructor throws NumberFormatException when DevPort is missing or
						// not numeric, and it propagates to the caller.
						device = new UDPDevice(devicemac, devicename,
								devicetype, 1, deviceip, deviceport,
								devicelock, devicehide, true);
					} else {
						if (devicemac != null
								&& !devicemac.contains("@")) {
							device = UDPDevice.devicesMap.get(devicemac);
							if (device != null) {
								device.setParams(devicename, deviceip, deviceport, devicelock,
										devicehide);
								device.clearTimeoutTimes();
							}
						}
					}
				}
				return device;
			}
		}
		return device;
	}

	/**
	 * UDP设备定期ping
	 */
	private Timer timer;

	/**
	 * The first tick comes PING_INTERVAL after construction, then one every PING_INTERVAL. A tick
	 * sends the keepAlive once, without resend, so it waits at most one 4-second timeout. It does
	 * so only while UdpComm's ping flag is on; with the flag off nothing is sent and timeoutTimes
	 * is untouched. Example: a send() 3 s before the tick makes that tick skip.
	 */
	private void devicePing() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					long timePass = System.currentTimeMillis() - sendTime;
					if (timePass < PING_INTERVAL) {
						Log.i(TAG, getDeviceId() + " ping time not enough! " + timePass/1000);
						return;
					}
					String seq = Integer.toString(UdpComm.getSeqPlus());
					String resStr = null;
					if (UdpComm.getInstance().isRunDevicePingBC()) {
						resStr = UdpComm.getInstance().send(UDPDevice.this, UdpComm.syncMsg.replace(":::", seq), false);
						Log.i(TAG, getDeviceId() + " UDP_ping: " + resStr + " - " + seq +" - " + timeoutTimes);
						if (resStr != null) {
							timeoutTimes = 0;
						} else {
							timeoutTimes++;
						}
						checkTimeout();
					}
				}
			}, PING_INTERVAL, PING_INTERVAL);
		}
	}
	
	/**
	 * Callers update timeoutTimes first; cancelling the Timer from inside its own task is
	 * permitted, so the ping task can evict its own device.
	 */
	private void checkTimeout() {
		if (timeoutTimes > TIMEOUT_LIMIT) {
			// cancel timer
			Log.i(TAG, getDeviceId() + " is out!");
			if (timer != null) {
				timer.cancel();
			}
			timer = null;
			devicesMap.remove(getDeviceId());
			// The app-wide broadcast carries the device id; after removal the next Declaration for
			// this MAC constructs a fresh UDPDevice instead of updating this one.
			Intent intent = new Intent(new Intent("com.ralsadex.udp.UDP_DEVICE_CHANGED"));
			intent.putExtra("DEVICE_ID", getDeviceId());
			CommFac.app.sendBroadcast(intent);
		}
	}

	/**
	 * Registers itself in devicesMap before starting its ping timer. With sendb true and a
	 * listener set, it also reports UDP_DEVICE_CHANGED with no payload. An unresolvable ip leaves
	 * inetAddress null.
	 */
	public UDPDevice(String mac, String name, String type, int commType, String ip,
			String port, String lock, String hide, boolean sendb) {
		super(mac, name, type, commType);
		try {
			this.inetAddress = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		this.port = Integer.valueOf(port);
		if (lock != null) {
			// Only the exact, case-sensitive text "on" turns the lock or hidden flag on; null or
			// any other value turns it off.
			setDeviceLock("on".equals(lock));
		} else {
			setDeviceLock(false);
		}
		if (hide != null) {
			devHidden = "on".equals(hide);
		} else {
			devHidden = false;
		}
		this.setFreindName(name);
		devicesMap.put(mac, UDPDevice.this);
		if(sendb && AtomData.interface1 != null)
			AtomData.interface1.OnReciver("com.ralsadex.udp.UDP_DEVICE_CHANGED", null);
		devicePing();
	}
	
	/**
	 * Refreshes the fields a Declaration carries but not the type or map entry; an unresolvable ip
	 * keeps the previous address, and a null or non-numeric port throws NumberFormatException.
	 */
	public void setParams (String name, String ip, String port, String lock,
			String hide) {
		setDeviceName(name);
		try {
			this.inetAddress = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		this.port = Integer.valueOf(port);
		if (lock != null) {
			setDeviceLock("on".equals(lock));
		} else {
			setDeviceLock(false);
		}
		if (hide != null) {
			devHidden = "on".equals(hide);
		} else {
			devHidden = false;
		}
	}
	
	/**
	 * Same teardown as checkTimeout, but nobody is notified.
	 */
	public void removeSelf() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		devicesMap.remove(getDeviceId());
	}
	
	@Override
	public boolean isDeviceLock() {
		return super.isDeviceLock();
	}

}
