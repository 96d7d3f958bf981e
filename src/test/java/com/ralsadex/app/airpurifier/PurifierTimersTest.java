/*
 * Drives the purifier screens under Robolectric. From the control screen it opens the timer list,
 * adds a timer with two repeat days through the edit and day picker screens, reopens the list to
 * see the timer as the device cloud returns it, and disables it. Each hop builds the next screen
 * from the intent the previous activity started, and each list is reopened rather than reused, so
 * its rows come from a fresh cloud reply.
 */
package com.ralsadex.app.airpurifier;

import static com.ralsadex.app.airpurifier.PurifierControlTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.StandIns;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.standin.DeviceCloud;
import com.ralsadex.standin.Devices;
import com.ralsadex.thome.sdk.UserCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Purifier timers from the control screen, kept by the device cloud (devicetasklist, deviceaddtask). */
@RunWith(RobolectricTestRunner.class)
public class PurifierTimersTest {

	private ControlDeviceActivity control;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// The first list opened is expected to be empty, so the cloud's kept timers are reset
		// before each test.
		DeviceCloud.reset();
		UserCommand.getInstance(RuntimeEnvironment.getApplication());
		DeviceData d = new DeviceData();
		d.strid = Devices.all.get(0).mac;
		d.isEnable = true;
		// deviceArray is static and shared, so it is cleared to hold just the one enabled device
		// whose id the control screen is opened with.
		ConfigData.deviceArray.clear();
		ConfigData.deviceArray.add(d);
		control = Robolectric.buildActivity(ControlDeviceActivity.class,
				new Intent().putExtra("ID", d.strid)).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A fresh timer list from the control screen, once the cloud has answered. */
	private TimerListActivity timers() throws InterruptedException {
		control.findViewById(R.id.time_btn).performClick();
		final TimerListActivity list = next(control, TimerListActivity.class);
		waitFor(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aTimerWithRepeatDaysIsAddedListedAndDisabled() throws Exception {
		TimerListActivity list = timers();
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_timer_data).getVisibility());

		list.findViewById(R.id.tv_edit).performClick();
		// Unlike with next, the controller is kept here, so the edit screen can be paused and
		// resumed after the day picker closes.
		ActivityController<EditTimerActivity> editing = Robolectric.buildActivity(EditTimerActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		EditTimerActivity edit = editing.get();
		edit.findViewById(R.id.rl_repeat).performClick();
		ReRunActivity days = next(edit, ReRunActivity.class);
		days.findViewById(R.id.repeat_l2).performClick();
		days.findViewById(R.id.repeat_l4).performClick();
		days.findViewById(R.id.repeat_complete).performClick();
		// The repeat hint is asserted only after this pause and resume, which is when the edit
		// screen shows the days picked.
		editing.pause().resume();
		assertEquals("周一 周三", ((TextView) edit.findViewById(R.id.tv_repeat_hint)).getText().toString());
		edit.findViewById(R.id.iv_switch).performClick();
		// The switch click set the new timer's action to off, later shown as 关机 in the row, and
		// tv_edit saves it with the time the screen started with, 08:00.
		edit.findViewById(R.id.tv_edit).performClick();
		list.finish();

		list = timers();
		ListView rows = (ListView) list.findViewById(R.id.lv_timer_datas);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("08:00", text(row, R.id.tv_time));
		assertEquals("关机", text(row, R.id.tv_switch));
		assertEquals("周一 周三", text(row, R.id.tv_repeat));
		row.findViewById(R.id.iv_execute).performClick();
		// Gives the disable request a second to reach the cloud before the list is closed and
		// fetched again.
		StandIns.settle(1000);
		list.finish();

		list = timers();
		ListView again = (ListView) list.findViewById(R.id.lv_timer_datas);
		waitFor(() -> again.getAdapter().getCount() == 1);
		ImageView execute = (ImageView) again.getAdapter().getView(0, null, again).findViewById(R.id.iv_execute);
		// The fresh row shows switch_off, so the disabled state was kept by the cloud and not only
		// by the old row.
		assertEquals(R.drawable.switch_off, shadowOf(execute.getDrawable()).getCreatedFromResId());
	}
}
