package com.ralsadex.tclConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralsadex.standin.Devices;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules smart config rests on: the smartconfigdone reply and the 65 s timeout. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {

	/** Plays java.util.Timer: checks the timeout is due 65 s from now and runs it. */
	public static void fireTimeout(XCDConfigClass config) throws Exception {
		Field f = XCDConfigClass.class.getDeclaredField("mOverTimerTask");
		f.setAccessible(true);
		TimerTask task = (TimerTask) f.get(config);
		long due = task.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue("due in " + due + " ms", due > 60000 && due <= 65000);
		task.run();
	}

	static List<String> broadcasts(Application app) {
		List<String> out = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			out.add(i.getAction() + " " + i.getStringExtra(XCDConfigClass.CONFIG_DEVICE_MAC));
		}
		return out;
	}

	@Test
	public void onlySmartconfigdoneIsTakenAndItCarriesTheModuleMac() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		XCDConfigClass.threadRun = true;
		Thread listener = new Thread(new UDPReceiveThread(socket, app));
		listener.start();
		DatagramSocket device = new DatagramSocket();
		for (String text : new String[] { "{\"action\":", "{\"action\":\"probe\",\"wifi_module_mac\":\"X\"}",
				"{\"action\":\"smartconfigdone\",\"wifi_module_mac\":\"ACCF23A1B201\"}" }) {
			byte[] b = text.getBytes(StandardCharsets.UTF_8);
			device.send(new DatagramPacket(b, b.length, socket.getLocalSocketAddress()));
		}
		device.close();
		listener.join(5000);
		assertFalse(listener.isAlive());
		assertTrue(socket.isClosed());
		assertFalse(XCDConfigClass.threadRun); // every other listener stops too
		assertEquals("[" + XCDConfigClass.ACTION_CONFIG_OK + " ACCF23A1B201]", broadcasts(app).toString());
	}

	@Test
	public void withoutAnAnswerTheTimeoutFailsAndClosesTheListeners() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Devices.hearsSmartConfig = false;
		try {
			XCDConfigClass config = new XCDConfigClass(app, "home", "", "127.0.0.1");
			config.start();
			fireTimeout(config);
		} finally {
			Devices.hearsSmartConfig = true;
		}
		assertEquals("[" + XCDConfigClass.ACTION_CONFIG_FAIL + " null]", broadcasts(app).toString());
		assertFalse(XCDConfigClass.threadRun);
		// the ports are free again once the listeners have ended: a late smartconfigdone finds none
		Thread.sleep(200);
		for (int port = 30744; port <= 30746; port++) {
			new DatagramSocket(port).close();
		}
	}
}
