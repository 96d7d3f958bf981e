package com.mediatek.elian;

/**
 * Stand-in for MediaTek's Elian smart-connection library (a native library that broadcasts the
 * Wi-Fi name and password to an unconfigured device). Only the calls the app makes: a started
 * connection hands the Wi-Fi name, password and custom data (the phone's address) to the device
 * stand-in a second later, as a device that hears them would join the Wi-Fi and answer.
 */
public class ElianNative {
	private String ssid, password, custom;
	private volatile boolean running;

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
		Thread t = new Thread("elian") {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				if (running) {
					com.ralsadex.standin.Devices.smartConfig(ElianNative.this.ssid, ElianNative.this.password,
							ElianNative.this.custom);
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return 0;
	}

	public int StopSmartConnection() {
		running = false;
		return 0;
	}
}
