package com.ralsadex.thome.manager.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;

/**
 * The kind of network the phone is on: "wifi", the mobile APN in lower case (such as "cmwap" or
 * "uniwap", which decide the proxy in HttpUrlConnect), "mobile" when there is no APN name, or ""
 * when it is offline.
 */
public class NetworkUtil {

	/** The type for the context that AtomData.initAtom kept in CommFac.app. */
	public static String getNetworkType() {
		return getNetworkType(CommFac.app);
	}

	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String apn = info.getExtraInfo();
		return apn == null || apn.length() == 0 ? "mobile" : apn.toLowerCase();
	}

	public static boolean isNetWorking(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
