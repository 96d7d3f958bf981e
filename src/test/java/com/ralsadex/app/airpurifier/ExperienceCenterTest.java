package com.ralsadex.app.airpurifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.app.ExperienceCenterActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.aircondition.AddFunctionActivity_Experience;
import com.ralsadex.app.aircondition.AirConditionExActivity;
import com.ralsadex.app.aircondition.SimulateTimerActivity;
import com.ralsadex.app.aircondition.TempControl;
import com.ralsadex.app.adapter.LifeListAdapter;
import com.ralsadex.app.data.DeviceData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The experience center works with no device and no network: both demos and their sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceCenterTest {

	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void purifierDemoChangesItsOwnDeviceAndShowsSampleTimers() {
		// the Life grid with no device: its first tile is the experience center
		Activity life = Robolectric.buildActivity(Activity.class).setup().get();
		View row = new LifeListAdapter(life, new ArrayList<DeviceData>()).getView(0, null, new FrameLayout(life));
		row.findViewById(R.id.lifelist_img1).performClick();
		ExperienceCenterActivity center = next(life, ExperienceCenterActivity.class);
		center.findViewById(R.drawable.centre_purifier).performClick();
		AirPurifierExActivity demo = next(center, AirPurifierExActivity.class);
		View power = demo.findViewById(R.id.ib_power), ion = demo.findViewById(R.id.ion_btn);
		assertEquals("优", ((TextView) demo.findViewById(R.id.tv_air_state)).getText().toString());
		assertEquals("25%", ((TextView) demo.findViewById(R.id.tv_use_percent)).getText().toString());
		ion.performClick();
		assertTrue(ion.isSelected());
		power.performClick();
		assertFalse(power.isSelected());
		assertFalse(ion.isEnabled());
		demo.findViewById(R.id.time_btn).performClick();
		ExperienceTimerListActivity timers = next(demo, ExperienceTimerListActivity.class);
		LinearLayout rows = (LinearLayout) timers.findViewById(R.id.ll_container);
		assertEquals(3, rows.getChildCount());
		assertEquals("周二 周三", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_repeat)).getText().toString());
	}

	@Test
	public void airConditionerDemoOpensItsTimerFunctionAndTemperatureScreens() {
		ExperienceCenterActivity center = Robolectric.buildActivity(ExperienceCenterActivity.class).setup().get();
		center.findViewById(R.drawable.centre_aircondition).performClick();
		AirConditionExActivity demo = next(center, AirConditionExActivity.class);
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
		assertEquals(-1, temp.getIntExtra("INDEX", 0));
		Robolectric.buildActivity(TempControl.class, temp).setup();
	}
}
