/*
 * Opens the purifier control screens the way a Life tile does and checks them against a simulated
 * purifier reached over the LAN and through the device cloud. setUp resets the cloud, opens the
 * cloud session and seeds the unit's status frame; open() registers one matching DeviceData and
 * clicks the tile to get the intent. Replies arrive on other threads, so waitFor idles the main
 * looper in a loop until a condition holds or about eight seconds pass. deviceByte reads the
 * unit's own "pass" status bytes, so checks are made against what the device received, not just
 * what the screen shows.
 */
package com.ralsadex.app.airpurifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.StandIns;
import com.ralsadex.app.adapter.LifeListAdapter;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.receiver.TCLReveiver;
import com.ralsadex.smart_home.communication_lib_pro3.impl.UdpComm;
import com.ralsadex.standin.DeviceCloud;
import com.ralsadex.standin.Devices;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.sdk.DeviceCommand;
import com.ralsadex.thome.sdk.UserCommand;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Purifier control from its Life tile, against the device cloud and the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurifierControlTest {

	/**
	 * Starts as the first unit and is replaced in the type-6 test; open() and deviceByte both read
	 * whichever unit is set here.
	 */
	private Devices.Device purifier;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		DeviceCloud.reset();
		// the device-cloud session, as the app opens it before the Life page lists devices
		UserCommand.getInstance(RuntimeEnvironment.getApplication());
		purifier = Devices.all.get(0);
		// the stand-in purifier as it starts: on, auto, wind 1; air quality 2, 25 °C, 300 h of filter used
		Devices.control(purifier, "{\"set_control_cmd\":{\"pass\":\"" + ConfigData.getCombinedStatus(1, true, false, false, 1, 0) + "\"}}");
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds of 20 ms, about eight seconds; one last idle and assert make a timeout fail
		// with "timed out".
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Opens the control screen from the first tile of the Life grid for this device. */
	private <T extends Activity> T open(Class<T> screen, String type, String wifi) throws Exception {
		DeviceData d = new DeviceData();
		d.strid = purifier.mac;
		d.strmac = purifier.mac;
		d.strname = purifier.name;
		d.strType = type;
		d.isEnable = true;
		d.str_deviceWifiName = wifi;
		// The address and port point LAN commands at the simulated unit's socket.
		d.strip = purifier.address.getHostAddress();
		d.strPort = String.valueOf(Devices.PORT);
		ConfigData.deviceArray.clear();
		ConfigData.deviceArray.add(d);
		Activity life = Robolectric.buildActivity(Activity.class).setup().get();
		// Position 0 of an adapter over the one-entry list is that device's tile.
		View row = new LifeListAdapter(life, ConfigData.deviceArray).getView(0, null, new FrameLayout(life));
		row.findViewById(R.id.lifelist_img1).performClick();
		Intent intent = shadowOf(life).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen finds its DeviceData by this ID, so it has to match the entry added above.
		assertEquals(purifier.mac, intent.getStringExtra("ID"));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private int deviceByte(int index) {
		// "pass" is a hex string at two characters per byte; index counts bytes, not characters.
		return ConfigData.hexString2byte(purifier.state().get("pass"))[index];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void controlsChangeTheDeviceAndItsStatusShows() throws Exception {
		final ControlDeviceActivity screen = open(ControlDeviceActivity.class, "AirPurifier", null);
		// The first status has reached the screen once the air-state text is set; the filter
		// percentage and days left come from the same frame.
		waitFor(() -> text(screen, R.id.tv_air_state).equals("良"));
		assertEquals("25%", text(screen, R.id.tv_use_percent));
		assertEquals("剩余37天", text(screen, R.id.tv_left_day));
		assertTrue(screen.findViewById(R.id.auto_btn).isSelected());

		screen.findViewById(R.id.ion_btn).performClick();
		// Ion is bit 2 of byte 3, and auto mode is bit 1 of the same byte, which is cleared by the
		// auto click.
		waitFor(() -> (deviceByte(3) & 2) == 2);
		screen.findViewById(R.id.auto_btn).performClick();
		waitFor(() -> (deviceByte(3) & 1) == 0);
		screen.findViewById(R.id.wind_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.purifier_two_wind).performClick();
		// Wind speed is byte 4; the two-wind popup choice sets it to 2.
		waitFor(() -> deviceByte(4) == 2);
		screen.findViewById(R.id.ib_power).performClick();
		// Power is byte 2, and 2 means off, so the screen then shows the off state and disables
		// ion.
		waitFor(() -> deviceByte(2) == 2);
		waitFor(() -> text(screen, R.id.tv_air_state).equals("已关机"));
		assertFalse(screen.findViewById(R.id.ion_btn).isEnabled());
	}

	@Test
	public void aStatusReportOverTheLanRedrawsTheScreen() throws Exception {
		// as the main tab and its Life page do: the report receiver, and the LAN scan whose listener hears reports
		DeviceCommand.getInstance().SetReceverInterface(new TCLReveiver());
		// Clears devices left by an earlier test, so the wait below only passes once this scan has
		// heard the purifier.
		UdpComm.getInstance().getDevices().clear();
		DeviceCommand.getInstance().GetNetWorkDevice_ALL(new GetDeviceListListenner() {
			public void GetDeviceList(RespAtomData data, ArrayList<Device> devices) {
			}

			public void Error(int code) {
			}
		});
		final ControlDeviceActivity screen = open(ControlDeviceActivity.class, "AirPurifier", "home");
		// A report is only delivered once the scan has put the purifier's MAC in UdpComm's device
		// map, so the test waits for that as well as the first status.
		waitFor(() -> text(screen, R.id.tv_air_state).equals("良") && UdpComm.getInstance().getDevices().containsKey(purifier.mac));
		// switched off at the unit: its dev_se_upload reaches UdpComm's listener thread
		Devices.control(purifier, "{\"set_control_cmd\":{\"pass\":\"" + ConfigData.getCombinedStatus(2, true, false, false, 1, 0) + "\"}}");
		waitFor(() -> text(screen, R.id.tv_air_state).equals("已关机"));
	}

	@Test
	public void typeSixOpensThe300ScreenWhichSendsLongFramesOverTheLan() throws Exception {
		purifier = Devices.byId("ACCF23A1B203"); // the 300 series (model "6")
		final ControlDeviceActivity300 screen = open(ControlDeviceActivity300.class, "6", "home");
		waitFor(() -> text(screen, R.id.air_status_text_wendu).equals("25℃"));
		screen.findViewById(R.id.wind_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.purifier_three_wind).performClick();
		// On this model the wind setting is byte 13 of a longer frame.
		waitFor(() -> deviceByte(13) == 3);
		// 42 hex characters is 21 bytes, the long frame that the 300 screen stores in the device's
		// map.
		waitFor(() -> "42".equals(String.valueOf(ConfigData.deviceArray.get(0).map.get("pass").length())));
		assertEquals("良", text(screen, R.id.air_status_text));
		assertEquals("25℃", text(screen, R.id.air_status_text_wendu));
	}

	@Test
	public void aDeviceTheCloudCannotReachShowsOfflineAndConfirmingCloses() throws Exception {
		ConfigData.deviceArray.clear();
		DeviceData gone = new DeviceData();
		// An ID given only here, with no address or Wi-Fi name, so the cloud cannot reach it and
		// the screen opens its offline dialog.
		gone.strid = "ACCF23A1B2FF";
		ConfigData.deviceArray.add(gone);
		final ControlDeviceActivity screen = Robolectric.buildActivity(ControlDeviceActivity.class,
				new Intent().putExtra("ID", gone.strid)).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Confirming the offline dialog closes the control screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_alert_dlg).performClick();
		assertTrue(screen.isFinishing());
	}
}
