package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.Wifidata;
import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;
import com.ralsadex.standin.DeviceCloud;
import com.ralsadex.standin.Devices;
import com.ralsadex.tclConfig.XCDConfigClass;
import com.ralsadex.thome.manager.BroadLinkDeviceManager;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 24: find and configure a device on Wi-Fi (FindDeviceActivity, Elian, smartconfigdone on UDP 30744-30746). */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigTest {
	static final String PURIFIER = "ACCF23A1B201", AIRCON = "ACCF23A1B202";

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		DeviceCloud.reset();
		ConfigData.deviceArray.clear();
		ConfigData.mDBHelper.removewifiData();
		CommFac.app = RuntimeEnvironment.getApplication(); // set at sign-in (AtomData.initAtom); a static outliving the last test's app
	}

	@After
	public void tearDown() {
		Devices.hearsSmartConfig = true;
		Devices.byId(PURIFIER).onWifi = true;
	}

	/** The ids of the devices ConfigDeviceActivity lists (rows with a check box). */
	static List<Object> listed(ConfigDeviceActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.device_listview);
		List<Object> ids = new ArrayList<Object>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View box = list.getAdapter().getView(i, null, list).findViewById(R.id.device_checkbox);
			if (box != null) {
				ids.add(box.getTag());
			}
		}
		return ids;
	}

	/** ConfigDeviceActivity's top-right button opens FindDeviceActivity, which lists the scan after 100 ms. */
	static FindDeviceActivity openFind(ConfigDeviceActivity devices) throws Exception {
		devices.findViewById(R.id.devicemanager_edit).performClick();
		ShadowActivity.IntentForResult started = shadowOf(devices).getNextStartedActivityForResult();
		assertEquals(FindDeviceActivity.class.getName(), started.intent.getComponent().getClassName());
		FindDeviceActivity find = Robolectric.buildActivity(FindDeviceActivity.class, started.intent).setup().get();
		StandIns.settle(150);
		return find;
	}

	static ConfigDeviceActivity devicesPage() throws Exception {
		ConfigDeviceActivity devices = Robolectric.buildActivity(ConfigDeviceActivity.class).setup().get();
		DeviceJobsTest.waitFor(() -> !listed(devices).isEmpty(), 10000);
		return devices;
	}

	@Test
	public void configuresTheChosenNetworkSavesItAndTheNewDeviceAppears() throws Exception {
		Devices.byId(PURIFIER).onWifi = false; // not yet configured: only the other two are found
		ConfigDeviceActivity devices = devicesPage();
		assertEquals(Arrays.asList("ACCF23A1B203", AIRCON), listed(devices));

		FindDeviceActivity find = openFind(devices);
		TextView name = (TextView) find.findViewById(R.id.edit_name);
		assertEquals("home", name.getText().toString()); // the connected network
		name.setText(""); // no name: a warning, and the form is as it was
		find.findViewById(R.id.congfig_btn).performClick();
		assertEquals("请输入正确的wifi名称", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, find.findViewById(R.id.config_loading).getVisibility());
		assertTrue(find.findViewById(R.id.congfig_btn).isEnabled());
		name.setText("home");
		name.performClick(); // the scan list pops up: choose "home" in it
		assertTrue(find.popMode.isShowing());
		ListView networks = find.wifiListView;
		assertEquals("home", ((TextView) networks.getAdapter().getView(0, null, networks)).getText().toString());
		networks.performItemClick(null, 0, 0);
		assertEquals("home", name.getText().toString());
		assertFalse(find.popMode.isShowing());
		((EditText) find.findViewById(R.id.edit_pws)).setText("secret");
		find.findViewById(R.id.congfig_btn).performClick();
		assertEquals(View.VISIBLE, find.findViewById(R.id.config_loading).getVisibility());
		DeviceJobsTest.waitFor(find::isFinishing, 10000);
		assertEquals(222, shadowOf(find).getResultCode());

		ArrayList<Wifidata> saved = ConfigData.mDBHelper.getwifiData("StringSQL");
		assertEquals(1, saved.size());
		assertEquals("home/secret", saved.get(0).str_Wifiname + "/" + saved.get(0).str_WifiPwd);

		// back on the devices page the rescan finds the configured purifier
		shadowOf(devices).receiveResult(new Intent(devices, FindDeviceActivity.class), 222, shadowOf(find).getResultIntent());
		DeviceJobsTest.waitFor(() -> listed(devices).size() == 3, 10000);
		assertTrue(listed(devices).contains(PURIFIER));

		// next time the saved password is offered for the network
		find = openFind(devices);
		assertEquals("secret", ((EditText) find.findViewById(R.id.edit_pws)).getText().toString());
	}

	@Test
	public void aDeviceThatNeverAnswersEndsInTheErrorPopupAfterTheTimeout() throws Exception {
		Devices.hearsSmartConfig = false;
		FindDeviceActivity find = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
		StandIns.settle(150);
		((EditText) find.findViewById(R.id.edit_pws)).setText(""); // an empty password is sent as it is
		View configure = find.findViewById(R.id.congfig_btn);
		configure.performClick();
		StandIns.settle(1500);
		assertFalse(configure.isEnabled());

		// 65 s pass without smartconfigdone: the timer, due 65 s out, fires (played here, not waited for)
		XCDConfigClass config = (XCDConfigClass) field(BroadLinkDeviceManager.GetInstance(), "config");
		TimerTask timeout = (TimerTask) field(config, "mOverTimerTask");
		long due = timeout.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue("due in " + due + " ms", due > 60000 && due <= 65000);
		timeout.run();
		StandIns.settle(100);
		assertEquals(View.GONE, find.findViewById(R.id.config_loading).getVisibility());
		assertTrue(configure.isEnabled());
		assertTrue(find.popErrorWindow.isShowing());
		assertFalse(find.isFinishing());
		assertTrue(ConfigData.mDBHelper.getwifiData("StringSQL").isEmpty());
		// the listeners have ended: their ports are free for another try
		Thread.sleep(200);
		for (int port = 30744; port <= 30746; port++) {
			new DatagramSocket(port).close();
		}
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
