package com.ralsadex.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;
import com.ralsadex.standin.AppServer;
import com.ralsadex.standin.DeviceCloud;
import com.ralsadex.standin.Devices;
import com.ralsadex.standin.SignInService;
import com.ralsadex.standin.StandInHttp;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** Test support: starts the stand-ins of stubs/ and lets the app's looper and worker threads settle. */
public class StandIns {

	/** Starts every stand-in the app reaches (idempotent). */
	public static void start() throws Exception {
		StandInHttp.start();
		AppServer.start();
		DeviceCloud.start();
		SignInService.start();
		joinWifi();
	}

	/** Puts the phone on the Wi-Fi of the device stand-ins (a loopback subnet), connected; a scan finds it. */
	public static void joinWifi() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		Shadows.shadowOf(info).setInetAddress(InetAddress.getByName(Devices.phoneAddress()));
		Shadows.shadowOf(info).setSSID("home");
		Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		if (CommFac.app != null) {
			// the context that the device SDK kept when an earlier test first started it
			Shadows.shadowOf((WifiManager) CommFac.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		}
		Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -40, 2412)));
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Runs the main looper for up to {@code millis} of app time, advancing the clock in small steps and
	 * giving background threads (AsyncTasks, sockets) real time to answer in between.
	 */
	public static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
