package com.ralsadex.thome.manager;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Reads the phone's Wi-Fi address, which smart config hands to the device as its custom data.
 */
public class WifiAdminSimple {
	private final WifiManager mWifiManager;

	public WifiAdminSimple(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The Wi-Fi IPv4 address as dotted text ("0.0.0.0" when not connected). */
	public String getWifiIP() {
		// The int holds the address with the first octet in the lowest byte.
		int ipAddress = mWifiManager.getConnectionInfo().getIpAddress();
		return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
	}
}
