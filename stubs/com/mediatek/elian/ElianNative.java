package com.mediatek.elian;

/**
 * Stand-in for MediaTek's Elian smart-connection library (a native library that broadcasts the
 * Wi-Fi name and password to an unconfigured device). Only the calls the app makes; this plain
 * version keeps what it was given and sends nothing.
 */
public class ElianNative {
	private String ssid, password, custom;
	private boolean running;

	/** Loads the native part; there is none to load here. */
	public static boolean LoadLib() {
		return true;
	}

	public int GetLibVersion() {
		return 1;
	}

	public int GetProtoVersion() {
		return 1;
	}

	public int InitSmartConnection(String bssid, int sendV1, int sendV4) {
		return 0;
	}

	public int StartSmartConnection(String ssid, String password, String custom) {
		this.ssid = ssid;
		this.password = password;
		this.custom = custom;
		running = true;
		return 0;
	}

	public int StopSmartConnection() {
		running = false;
		return 0;
	}
}
