/*
 * Drives the air conditioner's control, temperature, extra-function, voice and timer screens
 * against a simulated device and cloud, then checks both the device's reported state and what the
 * app shows. setUp seeds the device with a known Fahrenheit status and registers one DeviceData
 * for it in ConfigData.deviceArray, which the screens look up by the "ID" extra. Each test first
 * calls control(), which waits for the first status to reach device.map. After that, clicks are
 * answered on other threads, so until() lets the looper and the simulated device run before the
 * assertions.
 */
package com.ralsadex.app.aircondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.ralsadex.app.R;
import com.ralsadex.app.StandIns;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.view.CustomNumberPicker;
import com.ralsadex.standin.DeviceCloud;
import com.ralsadex.standin.Devices;
import com.ralsadex.thome.sdk.UserCommand;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The air conditioner's jobs, played by the device and cloud stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionTest {

	/**
	 * The simulated unit whose state() shows what the app's commands did.
	 */
	private Devices.Device ac;
	/**
	 * The app-side record of the same unit; its map fills with the status the app receives, and
	 * its str_deviceWifiName picks the path a command takes.
	 */
	private DeviceData device;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		DeviceCloud.reset();
		UserCommand.getInstance(RuntimeEnvironment.getApplication()); // the cloud SDK's start
		ac = Devices.byId("ACCF23A1B202");
		// Temperatures are in °F here: SetTemp 79 is shown as 26 °C and IndoorTemp 82 as 28 °C.
		// LockDevice on is what the extra-functions list later reads back.
		Devices.control(ac, "<statusUpdateMsg><TurnOn>on</TurnOn><BaseMode>cool</BaseMode><WindSpeed>Middle</WindSpeed>"
				+ "<SetTemp>79</SetTemp><IndoorTemp>82</IndoorTemp><Opt_healthy>off</Opt_healthy><Opt_super>off</Opt_super>"
				+ "<WindDirection_H>off</WindDirection_H><LockDevice>on</LockDevice></statusUpdateMsg>");
		device = new DeviceData();
		device.strid = ac.mac;
		device.strname = ac.name;
		device.strType = ac.model;
		device.strip = Devices.start() + "3";
		device.strPort = "30025";
		// "home" sends commands over the LAN; the power test changes it to "another" so that one
		// command goes through the cloud.
		device.str_deviceWifiName = "home";
		// The list is static and outlives each test, so it is cleared before the single device is
		// added.
		ConfigData.deviceArray.clear();
		ConfigData.deviceArray.add(device);
	}

	private DeviceControlActivity control() throws Exception {
		Intent intent = new Intent().putExtra("ID", ac.mac);
		DeviceControlActivity screen = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup().get();
		// Only returns once a status has arrived, so the tests start from the state seeded above.
		until(() -> device.map.size() > 0);
		return screen;
	}

	/** Lets the looper and the stand-ins work until done holds (at most about 10 s of app time). */
	private static void until(BooleanSupplier done) throws Exception {
		// 50 rounds of 200 ms give the 10 s bound. It never fails by itself: when done is still
		// false, the caller's next assertion fails instead.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			StandIns.settle(200);
		}
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent the previous screen started, checks that it targets the expected
		// activity, and builds that activity from it so the extras come along.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void clickInPopup(int id) {
		// The mode, wind and voice choices open in popup windows, so the button is found in the
		// latest popup's content view, not in the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void controlShowsTheStatusAndSendsPowerModeWindAndHealthLocallyOrThroughTheCloud() throws Exception {
		DeviceControlActivity screen = control();
		assertEquals("室内温度28℃", ((TextView) screen.findViewById(R.id.current_temp_tip)).getText().toString());
		ViewGroup digits = (ViewGroup) screen.findViewById(R.id.tupian);
		// SetTemp 79 °F is 26.1 °C, shown as one digit image each for 2 and 6.
		assertEquals(2, digits.getChildCount()); // 26
		assertEquals(R.drawable.setup_centigrade_circle_num_2, shadowOf(((ImageView) digits.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.setup_centigrade_circle_num_6, shadowOf(((ImageView) digits.getChildAt(1)).getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.detail_power).performClick();
		// The first click goes over the LAN because the Wi-Fi name is "home"; the mode button is
		// disabled while the unit is off.
		until(() -> "off".equals(device.map.get("TurnOn")));
		assertEquals("off", ac.state().get("TurnOn"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.power_temp_view).getVisibility());
		assertFalse(screen.findViewById(R.id.mode_btn_1).isEnabled());

		device.str_deviceWifiName = "another";  // away from home: through the cloud
		screen.findViewById(R.id.detail_power).performClick();
		// The same power button, now through the cloud path, turns the unit back on and enables
		// the mode buttons again.
		until(() -> "on".equals(device.map.get("TurnOn")));
		assertEquals("on", ac.state().get("TurnOn"));
		assertTrue(screen.findViewById(R.id.mode_btn_1).isEnabled());

		device.str_deviceWifiName = "home";
		screen.findViewById(R.id.mode_btn_1).performClick();
		// Each popup choice is clicked right after the button that opened it, because clickInPopup
		// only reaches the latest popup.
		clickInPopup(R.id.hot_btn);
		screen.findViewById(R.id.mode_btn_2).performClick();
		clickInPopup(R.id.highwind_btn);
		screen.findViewById(R.id.health_btn).performClick();
		// Waits for health and wind together, as both replies come back asynchronously and in no
		// fixed order.
		until(() -> "on".equals(device.map.get("Opt_healthy")) && "High".equals(device.map.get("WindSpeed")));
		assertEquals("heat", ac.state().get("BaseMode"));
		assertEquals("High", ac.state().get("WindSpeed"));
		assertEquals("on", ac.state().get("Opt_healthy"));
		assertEquals("heat", device.map.get("BaseMode"));
	}

	@Test
	public void temperatureStepsWithinTheRangeAndIsSent() throws Exception {
		DeviceControlActivity screen = control();
		screen.findViewById(R.id.temp_suject_view).performClick();
		TempControl temp = next(screen, TempControl.class);
		// Eight steps up from 26 would reach 34, so reaching the top shows the screen stops at 31
		// °C.
		for (int i = 0; i < 8; i++) {
			temp.findViewById(R.id.add_btn).performClick();
		}
		temp.findViewById(R.id.settingtemp_btn).performClick();
		until(temp::isFinishing);
		assertEquals("87", ac.state().get("SetTemp")); // 31 °C, the top
		assertTrue(temp.isFinishing());

		// A fresh screen built from just the ID extra, so the twenty steps down start from the
		// device's current value; they end at 61, the value changeValueToF gives for 16 °C.
		temp = Robolectric.buildActivity(TempControl.class, new Intent().putExtra("ID", ac.mac)).setup().get();
		for (int i = 0; i < 20; i++) {
			temp.findViewById(R.id.reduce_btn).performClick();
		}
		temp.findViewById(R.id.settingtemp_btn).performClick();
		until(temp::isFinishing);
		assertEquals("61", ac.state().get("SetTemp")); // 16 °C, the bottom
	}

	@Test
	public void extraFunctionsShowTheDeviceStateAndSendTheirCommands() throws Exception {
		DeviceControlActivity screen = control();
		screen.findViewById(R.id.body_btn).performClick();
		AddFunctionActivity functions = next(screen, AddFunctionActivity.class);
		ListView list = (ListView) functions.findViewById(R.id.commend_listview);
		// Eight function rows; row 3 reflects LockDevice on from setUp.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("on", AddFunctionActivity.addFunctionArray.get(3).str_commendValue); // lock
		list.getAdapter().getView(0, null, list).findViewById(R.id.imageView_icon).performClick(); // swing
		list.getAdapter().getView(6, null, list).findViewById(R.id.imageView_icon).performClick(); // super
		// Rows 0 and 6 are clicked one after the other, and the wait covers both replies before
		// the checks.
		until(() -> "on".equals(ac.state().get("Opt_super")) && "on".equals(ac.state().get("WindDirection_H")));
		assertEquals("on", ac.state().get("WindDirection_H"));
		assertEquals("on", ac.state().get("Opt_super"));
		assertEquals("off", ac.state().get("Opt_heating"));
	}

	@Test
	public void voiceCommandsBecomeAirConditionerCommands() throws Exception {
		DeviceControlActivity screen = control();
		VoiceRecognitionClient.speak("turn it up a bit");
		screen.findViewById(R.id.mic_btn).performClick();
		StandIns.settle(1500);
		TextView said = (TextView) screen.voiceView.findViewById(R.id.voice_text);
		// A phrase that is not a recognised result leaves the device alone and shows the "not
		// recognised" message in the voice panel.
		assertEquals("您的控制命令不能被识别", said.getText().toString());

		// One recognition result holding two air intents, a heating mode and 24 degrees; both are
		// sent, and the raw text is what the panel shows.
		VoiceRecognitionClient.speak("{\"json_res\":\"{\\\"raw_text\\\":\\\"制热24度\\\",\\\"results\\\":["
				+ "{\\\"domain\\\":\\\"air\\\",\\\"intent\\\":\\\"set\\\",\\\"object\\\":{\\\"settingtype\\\":\\\"set_mode\\\",\\\"value\\\":\\\"heating\\\"}},"
				+ "{\\\"domain\\\":\\\"air\\\",\\\"intent\\\":\\\"set\\\",\\\"object\\\":{\\\"settingtype\\\":\\\"set_temperature\\\",\\\"value\\\":\\\"24\\\"}}]}\"}");
		screen.findViewById(R.id.mic_btn).performClick();
		// The device reports the temperature as 75.0, the Fahrenheit form that this voice path
		// sends for 24 °C.
		until(() -> "75.0".equals(device.map.get("SetTemp")) && "heat".equals(device.map.get("BaseMode")));
		assertEquals("制热24度", said.getText().toString());
		assertEquals("heat", ac.state().get("BaseMode"));
		assertEquals("75.0", ac.state().get("SetTemp"));
	}

	/** Waits until the timer list has come from the cloud. */
	private static void listed(TimerActivity timers) throws Exception {
		// The loading view stays visible until the cloud's timer list arrives, so its hiding is
		// the signal.
		until(() -> timers.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
	}

	@Test
	public void timersAreAddedWithRepeatDaysAndActionSavedAndListedBack() throws Exception {
		DeviceControlActivity screen = control();
		screen.findViewById(R.id.time_btn).performClick();
		Intent toTimers = shadowOf(screen).getNextStartedActivity();
		// left before the list came: its late answer finds the screen gone
		ActivityController<TimerActivity> left = Robolectric.buildActivity(TimerActivity.class, toTimers).setup();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		left.get().findViewById(R.id.timer_back).performClick();
		left.pause().stop().destroy();
		StandIns.settle(1000);
		// Built from the same intent as the screen that was closed, so the device ID is the same.
		ActivityController<TimerActivity> first = Robolectric.buildActivity(TimerActivity.class, toTimers).setup();
		TimerActivity timers = first.get();
		listed(timers);
		assertEquals(View.VISIBLE, timers.findViewById(R.id.timer_nocontent).getVisibility());

		timers.findViewById(R.id.timer_edit).performClick();
		ActivityController<SetupTimerActivity> setupScreen = Robolectric.buildActivity(SetupTimerActivity.class,
				shadowOf(timers).getNextStartedActivity()).setup();
		SetupTimerActivity setup = setupScreen.get();
		// Sets the timer's action to off, which the list later shows as OFF with the off command.
		setup.findViewById(R.id.settimer_list_1_in).performClick(); // the timer switches the AC off
		setup.findViewById(R.id.settimer__l4).performClick();
		RepeatActivity repeat = next(setup, RepeatActivity.class);
		// The two day rows picked here are the ones the list later shows as Monday and Wednesday.
		repeat.findViewById(R.id.repeat_l2).performClick();
		repeat.findViewById(R.id.repeat_l4).performClick();
		repeat.findViewById(R.id.repeat_complete).performClick();
		// Pausing and resuming makes the setup screen read back the days that the repeat screen
		// stored, as it does when the user returns from that screen.
		setupScreen.pause().resume(); // back from the repeat screen
		setup.findViewById(R.id.settimer_complete).performClick();

		timers.findViewById(R.id.timer_edit).performClick(); // a second timer, with Settings
		setup = next(timers, SetupTimerActivity.class);
		setup.findViewById(R.id.settimer__l2).performClick();
		AirSetActivity settings = next(setup, AirSetActivity.class);
		((CustomNumberPicker) settings.findViewById(R.id.numberPicker)).setValue(24);
		settings.onValueChange(null, 16, 24);
		settings.findViewById(R.id.airset_mode2).performClick();
		settings.findViewById(R.id.airset_wind3).performClick();
		settings.findViewById(R.id.airset_complete).performClick();
		setup.findViewById(R.id.settimer_complete).performClick();
		// Gives the add-task request to the cloud time to finish before the screen is destroyed
		// and a new one reads the list back.
		StandIns.settle(1000); // deviceaddtask
		first.pause().stop().destroy();

		timers = Robolectric.buildActivity(TimerActivity.class, toTimers).setup().get();
		listed(timers);
		ListView list = (ListView) timers.findViewById(R.id.timer_listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("08:00", ((TextView) row.findViewById(R.id.timerlist_time1)).getText().toString());
		assertEquals("OFF", ((TextView) row.findViewById(R.id.timerlist_time2)).getText().toString());
		assertEquals("重复         周一 周三", ((TextView) row.findViewById(R.id.timerlist_time6)).getText().toString());
		// The listed timers are read from ConfigData.TimerData, which holds what the cloud
		// returned.
		assertEquals(Arrays.asList(AirCommand.command_TurnOn_off), ConfigData.TimerData.timeritemDatas.get(0).command);
		// the air conditioner's own commands, with the temperature in °F as it reports it
		assertEquals(Arrays.asList(AirCommand.command_TurnOn_on, AirCommand.command_mode_heat,
				AirCommand.command_WindSpeed_High, AirCommand.Getcommand("75")), ConfigData.TimerData.timeritemDatas.get(1).command);

		list.getAdapter().getView(1, null, list).performClick(); // edit it: Settings shows the choice
		setup = next(timers, SetupTimerActivity.class);
		setup.findViewById(R.id.settimer__l2).performClick();
		settings = next(setup, AirSetActivity.class);
		// Editing the second timer reopens Settings with the stored 24, heating and high wind
		// already selected.
		assertEquals(24, ((CustomNumberPicker) settings.findViewById(R.id.numberPicker)).getValue());
		assertTrue(((RadioButton) settings.findViewById(R.id.airset_mode2)).isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.airset_wind3)).isChecked());
	}
}
