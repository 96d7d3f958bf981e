/*
 * Checks the rules the device flows rest on. SocketProtocolSecurity must encode one message as a
 * single line that decodes back unchanged. The long connection must handle a refused token, a
 * dropped connection and a missing network. The SDK helpers from DeviceJobsTest are reused, so
 * each case registers its own user.
 */
package com.ralsadex.app;

import static com.ralsadex.app.DeviceJobsTest.login;
import static com.ralsadex.app.DeviceJobsTest.register;
import static com.ralsadex.app.DeviceJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralsadex.protocol.SocketProtocolSecurity;
import com.ralsadex.standin.DeviceCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the device jobs rest on: the socket encoding, the long connection's error paths. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	@Test
	public void socketLinesRoundTripAndKeepToOneLine() {
		SocketProtocolSecurity security = new SocketProtocolSecurity();
		String xml = "<data><atom><act>alert</act></atom><alertmsg>设备 REFRESH:0000 &amp; ~+/=</alertmsg></data>";
		String line = security.encode(xml);
		// The encoded line starts with ten 'A' characters and has no other 'A' and no newline, so
		// each message fits one line.
		assertEquals("AAAAAAAAAA", line.substring(0, 10));
		assertFalse(line.substring(10).contains("A") || line.contains("\n"));
		assertEquals(xml, security.decode(line));
		// Text that is not an encoded line decodes to the empty string rather than failing.
		assertEquals("", security.decode("not an encoded line"));
	}

	@Test
	public void aRefusedTokenEndsTheSessionWithResultZero() throws Exception {
		String[] session = register("frank");
		// Appending "0" makes the token differ from the one issued, and the login then reports
		// "-1/0".
		session[1] = session[1] + "0";
		DeviceJobsTest.Result r = login(session);
		waitFor(() -> r.value != null, 10000);
		assertEquals("-1/0", r.value);
	}

	@Test
	public void aDroppedConnectionIsMadeAgainAndBoundAgain() throws Exception {
		DeviceJobsTest.Result r = login(register("grace"));
		waitFor(() -> r.value != null, 10000);
		assertEquals("1/1", r.value);
		// After the cloud drops every connection, the client must connect and bind again on its
		// own within ten seconds.
		DeviceCloud.dropConnections();
		assertFalse(DeviceCloud.connected("Sgrace"));
		waitFor(() -> DeviceCloud.connected("Sgrace"), 10000);
	}

	@Test
	public void withoutNetworkTheLoginWaitsForIt() throws Exception {
		String[] session = register("heidi");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the login neither calls back nor connects within 1.5 seconds;
		// joinWifi then lets it finish with "1/1".
		shadowOf(cm).setActiveNetworkInfo(null);
		DeviceJobsTest.Result r = login(session);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(r.value);
		assertFalse(DeviceCloud.connected("Sheidi"));
		StandIns.joinWifi();
		waitFor(() -> r.value != null, 10000);
		assertEquals("1/1", r.value);
	}
}
