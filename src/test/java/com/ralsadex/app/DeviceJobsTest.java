/*
 * Runs the Life page's device flows against DeviceCloud and Devices. A user is registered and
 * logged in through UserCommand, devices are bound, and the activities are built with Robolectric
 * and driven by clicks. The SDK works on its own threads with real time, so every step polls
 * through waitFor until a condition holds. Results arrive through Result listeners and are checked
 * in ConfigData.deviceArray, the adapters and DeviceCloud.boundTo. DeviceRulesTest reuses the
 * register, login and waitFor helpers.
 */
package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.service.ZQJSerivce;
import com.ralsadex.standin.AppServer;
import com.ralsadex.standin.DeviceCloud;
import com.ralsadex.standin.Devices;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.sdk.UserCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device jobs against the device cloud and device stand-ins, from the Life page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	/**
	 * Device ids; the tests look each device up by these ids in both DeviceCloud and
	 * ConfigData.deviceArray.
	 */
	static final String PURIFIER = "ACCF23A1B201", AIRCON = "ACCF23A1B202";

	@Before
	public void setUp() throws Exception {
		// ConfigData's device list and sign-in flag are static and survive between tests, so they
		// are cleared here together with the cloud's bindings.
		StandIns.start();
		DeviceCloud.reset();
		ConfigData.deviceArray.clear();
		ConfigData.isUserLogIn = false;
	}

	/** Runs the main looper until the condition holds (worker threads get real time). */
	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// The deadline is wall-clock time because worker threads run in real time while the main
		// looper only runs when idled.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Idling runs the callbacks posted to the main thread, and the 20 ms sleep gives the
			// worker threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle after the loop: if the deadline passed first, the assertion fails with
		// "timed out".
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** A listener that keeps "atom result/result" or "error N". */
	static class Result implements UserControlListenner {
		/**
		 * Volatile, so a value written by a callback on another thread is seen by the polling
		 * loop.
		 */
		volatile String value;

		@Override
		public void UserControlBack(RespAtomData atom, String result) {
			// For example, an atom result of 1 and a result of "1" give "1/1", the success value
			// signIn expects.
			value = atom.result + "/" + result;
		}

		@Override
		public void Error(int code) {
			value = "error " + code;
		}
	}

	/** querybindinfo as the sign-in does it: {sdkid, sdktoken}. */
	static String[] register(String user) throws InterruptedException {
		Result r = new Result();
		UserCommand.getInstance(RuntimeEnvironment.getApplication()).SDKRegist("", user, "token-" + user, r);
		waitFor(() -> r.value != null, 10000);
		// substring(2) drops the atom result and the slash, assuming a one-character result such
		// as "1/". The rest holds two parts split by the literal "/r/n". The part after it becomes
		// sdkid at index 0 and the part before it sdktoken at index 1, so "1/T/r/nS" gives {"S",
		// "T"}.
		String result = r.value.substring(2);
		return new String[] { result.substring(result.indexOf("/r/n") + 4), result.substring(0, result.indexOf("/r/n")) };
	}

	static Result login(String[] session) {
		Result r = new Result();
		// Returns at once with an empty listener; callers poll its value.
		UserCommand.getInstance(RuntimeEnvironment.getApplication()).SDKLogin(session[0], session[1], " ", " ", r);
		return r;
	}

	static void signIn(String user) throws InterruptedException {
		Result session = login(register(user));
		waitFor(() -> session.value != null, 10000);
		// "1/1" is the success both callbacks report; a refused token gives "-1/0" in
		// DeviceRulesTest.
		assertEquals("1/1", session.value);
	}

	/** Signed in with both devices bound; the main tab's Life page has loaded them (cloud list, then LAN). */
	static MainTabActivity lifeWithBoundDevices(String user) throws Exception {
		signIn(user);
		// Bind_Device with true binds the listed ids; cloudSessionPushesReachTheApp passes false
		// to unbind.
		Result bound = new Result();
		UserCommand.getInstance(RuntimeEnvironment.getApplication()).Bind_Device(true,
				new ArrayList<String>(Arrays.asList(PURIFIER, AIRCON)), bound);
		waitFor(() -> bound.value != null, 10000);
		// The flag is set before the activity is built, so the main tab starts as signed in and
		// loads the bound list.
		ConfigData.isUserLogIn = true;
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Two entries prove the cloud list has loaded, and "LOCAL" on the second proves the LAN
		// scan ran after it.
		waitFor(() -> ConfigData.deviceArray.size() == 2 && "LOCAL".equals(ConfigData.deviceArray.get(1).strNetState), 15000);
		return main;
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent;
		do {
			// Each call consumes one started intent. Intents for other classes are skipped until a
			// match is found or the queue is empty, and an empty queue fails the assertion.
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
		assertNotNull(cls.getSimpleName() + " not started", intent);
		// The activity is built from the found intent so it receives the extras the caller put in.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void addTileFindsLanDevicesBindsOneAndSwitchesItOff() throws Exception {
		signIn("alice");
		ConfigData.isUserLogIn = true;
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ListView life = (ListView) main.findViewById(R.id.life_listview);
		life.getAdapter().getView(0, null, life).findViewById(R.id.lifelist_img2).performClick(); // the "Add" tile
		ConfigDeviceActivity config = next(main, ConfigDeviceActivity.class);
		ListView list = (ListView) config.findViewById(R.id.device_listview);
		// Four rows; the loop below treats rows 1 to 3 as the found devices, each checkbox tagged
		// with its device id.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000);
		for (int i = 1; i < 4; i++) {
			CheckBox box = (CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.device_checkbox);
			// Leaves only the purifier checked, so only it is bound.
			box.setChecked(PURIFIER.equals(box.getTag()));
		}
		config.findViewById(R.id.add_newdevice_btn).performClick();
		waitFor(config::isFinishing, 10000);
		// The cloud keys a user's bindings by "S" plus the user name, here "Salice".
		assertEquals("{" + PURIFIER + "=空气净化器}", DeviceCloud.boundTo("Salice").toString());
		assertEquals(1, ConfigData.deviceArray.size());
		assertTrue(ConfigData.deviceArray.get(0).bindOK);

		// a second visit finds all three again: the bound one gets the on/off switch
		ConfigDeviceActivity again = Robolectric.buildActivity(ConfigDeviceActivity.class).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.device_listview);
		// On the second visit the list has five rows, and row 4 carries the on/off image for the
		// bound purifier.
		waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 5, 10000);
		list2.getAdapter().getView(4, null, list2).findViewById(R.id.imageView).performClick();
		// Switching off clears isEnable in the app's copy and adds the " (disabled)" mark in the
		// cloud.
		waitFor(() -> !byId(PURIFIER).isEnable, 10000);
		assertEquals("{" + PURIFIER + "=空气净化器 (disabled)}", DeviceCloud.boundTo("Salice").toString());
	}

	@Test
	public void lifeTabShowsBoundDevicesFoundOnTheLanAndTheServiceRescans() throws Exception {
		MainTabActivity main = lifeWithBoundDevices("bob");
		ListView life = (ListView) main.findViewById(R.id.life_listview);
		View row = life.getAdapter().getView(0, null, life);
		assertEquals("空气净化器", ((TextView) row.findViewById(R.id.lifelist_txt1)).getText().toString());
		assertEquals("空调", ((TextView) row.findViewById(R.id.lifelist_txt2)).getText().toString());
		DeviceData purifier = byId(PURIFIER);
		assertTrue(purifier.bindOK);
		assertEquals("LOCAL", purifier.strNetState);
		// The purifier's address ending in .2 shows it was reached on the LAN.
		assertTrue(purifier.strip.endsWith(".2"));

		// The main tab started ZQJSerivce for a device-list rescan. Running it with startId 1 must
		// schedule the next rescan as an alarm.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ConfigData.bg_rungetdevicelist, scan.getAction());
		Robolectric.buildService(ZQJSerivce.class, scan).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void devicesManagerDisablesTheCheckedDevice() throws Exception {
		MainTabActivity main = lifeWithBoundDevices("carol");
		main.findViewById(R.id.life_menu).performClick();
		DevicesManagerActivity manager = next(main, DevicesManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.devicemanager_listview);
		assertEquals(2, list.getAdapter().getCount());
		// In edit mode, row 1's checkbox marks the air conditioner, which is the device the
		// assertions below expect to be disabled.
		manager.findViewById(R.id.devicemanager_edit).performClick();
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.devicelist_checkbox)).setChecked(true);
		manager.findViewById(R.id.devicemanager_deletedevice).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_alert_dlg).performClick();
		// The confirmed delete removes the row locally, while the cloud keeps the binding marked
		// as disabled.
		waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		assertEquals("空调 (disabled)", DeviceCloud.boundTo("Scarol").get(AIRCON));
		assertFalse(byId(AIRCON).isEnable);
	}

	@Test
	public void renameRefusesABlankNameAndSavesANewOne() throws Exception {
		MainTabActivity main = lifeWithBoundDevices("dave");
		main.findViewById(R.id.life_menu).performClick();
		DevicesManagerActivity manager = next(main, DevicesManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.devicemanager_listview);
		manager.findViewById(R.id.devicemanager_edit).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.devicemanagerlist_in).performClick();
		DeviceNemaEditActivity edit = next(manager, DeviceNemaEditActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.devicemanagerlist_EditText);
		assertEquals("空气净化器", name.getText().toString());

		edit.findViewById(R.id.devicemanagerlist_in).performClick(); // clears the name
		edit.findViewById(R.id.devicemanager_edit).performClick();
		// A blank name gives a toast and leaves the screen open.
		assertEquals("请再输入几个字吧！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		name.setText("卧室净化器");
		edit.findViewById(R.id.devicemanager_edit).performClick();
		waitFor(edit::isFinishing, 10000);
		assertEquals("卧室净化器", ConfigData.deviceArray.get(0).strname);
		// A rename changes both the app's copy and the name the cloud stores.
		assertEquals("卧室净化器", DeviceCloud.boundTo("Sdave").get(PURIFIER));
	}

	@Test
	public void cloudSessionPushesReachTheApp() throws Exception {
		lifeWithBoundDevices("erin");
		assertTrue(DeviceCloud.connected("Serin"));
		// the air conditioner is switched off at the unit: its status push updates the app's copy
		Devices.control(Devices.byId(AIRCON),
				"<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><TurnOn>off</TurnOn></statusUpdateMsg></msg>");
		// The Control message switches the unit off, and its status push must show up in the app's
		// map under "TurnOn".
		waitFor(() -> "off".equals(byId(AIRCON).map.get("TurnOn")), 10000);

		// a change of the bindings: the cloud's REFRESH:0000 alert makes the main tab reload the bind list
		int before = bindlists();
		Result unbound = new Result();
		UserCommand.getInstance(RuntimeEnvironment.getApplication()).Bind_Device(false,
				new ArrayList<String>(Arrays.asList(AIRCON)), unbound);
		// Counting bindlist calls before the unbind means a rise proves the main tab reloaded
		// after the alert.
		waitFor(() -> bindlists() > before, 10000);
		assertEquals("1/1", unbound.value);
	}

	static DeviceData byId(String id) {
		// A linear search returning null when the id is absent, so callers that dereference the
		// result fail with a NullPointerException.
		for (DeviceData d : ConfigData.deviceArray) {
			if (d.strid.equals(id)) {
				return d;
			}
		}
		return null;
	}

	static int bindlists() {
		int n = 0;
		// Holds the AppServer.class lock while walking received, so this loop does not overlap
		// other code that takes the same lock.
		synchronized (AppServer.class) {
			for (String[] call : AppServer.received) {
				if (call[0].equals("bindlist")) {
					n++;
				}
			}
		}
		return n;
	}
}
