/*
 * Runs the experience center's purifier and air conditioner demos with an empty device list and no
 * network, checking that each button changes only the demo's own state and that the sub-screens
 * show the built-in sample data. Screens are reached by clicking, then next() builds the activity
 * from the intent that was started, so each step follows the app's real navigation. The air
 * conditioner test also feeds a result back from the temperature picker and plays voice results
 * through the hold() and shown() helpers.
 */
package com.ralsadex.app.airpurifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.ralsadex.app.ExperienceCenterActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.aircondition.AddFunctionActivity_Experience;
import com.ralsadex.app.aircondition.AirConditionExActivity;
import com.ralsadex.app.aircondition.SimulateTimerActivity;
import com.ralsadex.app.aircondition.TempControl;
import com.ralsadex.app.adapter.LifeListAdapter;
import com.ralsadex.app.data.DeviceData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The experience center works with no device and no network: both demos and their sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceCenterTest {

	/**
	 * Checks that the last intent names the expected activity, then builds that activity from it
	 * with setup().
	 */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void purifierDemoChangesItsOwnDeviceAndShowsSampleTimers() {
		// the Life grid with no device: its first tile is the experience center
		Activity life = Robolectric.buildActivity(Activity.class).setup().get();
		// An adapter over an empty device list still returns a first row, and its first image
		// opens the experience center.
		View row = new LifeListAdapter(life, new ArrayList<DeviceData>()).getView(0, null, new FrameLayout(life));
		row.findViewById(R.id.lifelist_img1).performClick();
		ExperienceCenterActivity center = next(life, ExperienceCenterActivity.class);
		// The center's tiles are looked up with drawable ids as view ids, so the lookup passes a
		// drawable id.
		center.findViewById(R.drawable.centre_purifier).performClick();
		AirPurifierExActivity demo = next(center, AirPurifierExActivity.class);
		View power = demo.findViewById(R.id.ib_power), ion = demo.findViewById(R.id.ion_btn);
		assertEquals("优", ((TextView) demo.findViewById(R.id.tv_air_state)).getText().toString());
		assertEquals("25%", ((TextView) demo.findViewById(R.id.tv_use_percent)).getText().toString());
		// Ion works while the demo is on; after power goes off, both power and ion are deselected
		// or disabled.
		ion.performClick();
		assertTrue(ion.isSelected());
		power.performClick();
		assertFalse(power.isSelected());
		assertFalse(ion.isEnabled());
		demo.findViewById(R.id.time_btn).performClick();
		ExperienceTimerListActivity timers = next(demo, ExperienceTimerListActivity.class);
		LinearLayout rows = (LinearLayout) timers.findViewById(R.id.ll_container);
		// Three sample timer rows; the second one's repeat label lists two days.
		assertEquals(3, rows.getChildCount());
		assertEquals("周二 周三", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_repeat)).getText().toString());
	}

	@Test
	public void airConditionerDemoOpensItsTimerFunctionAndTemperatureScreens() {
		ExperienceCenterActivity center = Robolectric.buildActivity(ExperienceCenterActivity.class).setup().get();
		center.findViewById(R.drawable.centre_aircondition).performClick();
		AirConditionExActivity demo = next(center, AirConditionExActivity.class);
		// Runs the demo's posted startup work before any button is used.
		ShadowLooper.idleMainLooper();
		demo.findViewById(R.id.time_btn).performClick();
		SimulateTimerActivity timers = next(demo, SimulateTimerActivity.class);
		assertEquals(3, ((ListView) timers.findViewById(R.id.timer_listview)).getAdapter().getCount());
		demo.findViewById(R.id.body_btn).performClick();
		AddFunctionActivity_Experience functions = next(demo, AddFunctionActivity_Experience.class);
		ImageView lock = (ImageView) functions.findViewById(R.id.iv_btn4);
		lock.performClick();
		assertEquals(R.drawable.switch_off, shadowOf(lock.getDrawable()).getCreatedFromResId());
		demo.findViewById(R.id.temp_suject_view).performClick();
		Intent temp = shadowOf(demo).getNextStartedActivity();
		assertEquals(TempControl.class.getName(), temp.getComponent().getClassName());
		// The extra is read with a default of 0, so seeing -1 shows the demo set INDEX itself.
		assertEquals(-1, temp.getIntExtra("INDEX", 0));
		// 20 °C, picked while the dial still turns: the dial and the digits stop there
		TempControl picker = Robolectric.buildActivity(TempControl.class, temp).setup().get();
		for (int i = 0; i < 7; i++) {
			picker.findViewById(R.id.reduce_btn).performClick();
		}
		picker.findViewById(R.id.settingtemp_btn).performClick();
		// The picker's result is handed back to the demo by hand, then three seconds of looper
		// time let the dial animation end on the chosen value.
		shadowOf(demo).receiveResult(temp, 0, shadowOf(picker).getResultIntent());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(R.drawable.main_circle_anima_4, shadowOf(((ImageView) demo.findViewById(R.id.temp_view)).getDrawable()).getCreatedFromResId());
		assertEquals("20", shown(demo));
		// voice: words that are no command change nothing; a set without a value and one in tenths do not crash
		demo.findViewById(R.id.mic_btn).performClick();
		// The voice button lives in the popup opened by the mic button, and hold() presses it.
		View hold = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.voice_image);
		VoiceRecognitionClient.speak("turn it up a bit");
		hold(hold);
		assertEquals("20", shown(demo));
		VoiceRecognitionClient.speak("{\"json_res\":\"{\\\"results\\\":[{\\\"intent\\\":\\\"set\\\"},{\\\"intent\\\":\\\"set\\\","
				+ "\\\"object\\\":{\\\"settingtype\\\":\\\"set_temperature\\\",\\\"value\\\":\\\"25.5\\\"}}]}\"}");
		hold(hold);
		assertEquals("25", shown(demo));
	}

	/** Holds the voice button, as a finger does, and waits for the command. */
	private static void hold(View button) {
		// A press and a release at time zero and point zero are enough to start and stop
		// listening.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Two seconds of looper time let the recognition result be applied before the caller
		// checks the digits.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** The temperature that the demo's digit images show. */
	private static String shown(Activity demo) {
		ViewGroup digits = demo.findViewById(R.id.tupian);
		String text = "";
		for (int i = 0; i < digits.getChildCount(); i++) {
			int res = shadowOf(((ImageView) digits.getChildAt(i)).getDrawable()).getCreatedFromResId();
			// Each digit is found by its resource id's offset from num_0. This works only while
			// the ten digit drawables have consecutive ids in order, so num_2 minus num_0 gives 2.
			text += res - R.drawable.setup_centigrade_circle_num_0;
		}
		return text;
	}
}
