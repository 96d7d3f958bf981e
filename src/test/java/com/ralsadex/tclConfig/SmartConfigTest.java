/*
 * Feeds UDP datagrams to UDPReceiveThread on a loopback socket and checks which ones lead to a
 * broadcast. Only a well-formed reply with the action smartconfigdone counts. It causes one
 * broadcast carrying the module MAC, and the listener then closes its socket, clears the shared
 * threadRun flag and ends.
 */
package com.ralsadex.tclConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule smart config rests on: the smartconfigdone reply. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {

	/**
	 * Lists each broadcast the application sent as its action plus the MAC extra, so the whole
	 * sequence can be compared as one string.
	 */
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
		// Port 0 lets the system pick a free loopback port, and the device sends to whatever
		// address the socket got.
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		// threadRun is static and shared, so it is set before the thread starts, and the listener
		// is expected to clear it when it stops.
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
		// The 5 s join only bounds the wait; the listener should already have ended by itself
		// after the smartconfigdone packet.
		listener.join(5000);
		assertFalse(listener.isAlive());
		assertTrue(socket.isClosed());
		assertFalse(XCDConfigClass.threadRun); // every other listener stops too
		assertEquals("[" + XCDConfigClass.ACTION_CONFIG_OK + " ACCF23A1B201]", broadcasts(app).toString());
	}
}
