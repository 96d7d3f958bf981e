/*
 * Checks the fixed formats that the air conditioner screens depend on: Celsius turned into the
 * device's Fahrenheit strings, the set-temperature command wrapper, the day order written by the
 * repeat screen, and the timer XML body built for the cloud.
 */
package com.ralsadex.app.aircondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.thome.data.TimerItemData;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.manager.socket.AtomData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the air conditioner's jobs rest on: command strings, timer strings. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionRulesTest {

	@Test
	public void temperaturesGoBetweenCelsiusAndTheDevicesFahrenheit() {
		// 27 °C is 80.6 °F and 16 °C is 60.8 °F, so both are rounded rather than cut down, giving
		// 81 and 61.
		assertEquals("81", DeviceControlActivity.changeValueToF("27"));
		assertEquals("61", DeviceControlActivity.changeValueToF("16"));
		assertEquals(AirCommand.commandtitle + "24" + AirCommand.commandend, AirCommand.Getcommand_SetTemp("24"));
	}

	@Test
	public void timersAreWrittenAsTheCloudReadsThem() {
		ConfigData.timersetType = 1;
		ConfigData.newtimer = new TimerItemData();
		ConfigData.newtimer.repeattime = "1,3,7";
		RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class).setup().get();
		repeat.findViewById(R.id.repeat_complete).performClick();
		// Completing the repeat screen writes day 7 first and then the rest in their order, so
		// 1,3,7 becomes 7,1,3.
		assertEquals("7,1,3", ConfigData.newtimer.repeattime);
		assertEquals("周日 周一 周三", ConfigData.Getrepeatvalue(ConfigData.newtimer.repeattime));

		ConfigData.newtimer.time = "08:00";
		TimerItemData once = new TimerItemData();
		once.time = "21:30";
		once.isopen = true;
		TimerListData task = new TimerListData();
		task.deviceid = "AC";
		task.timeritemDatas.add(ConfigData.newtimer);
		task.timeritemDatas.add(once);
		ArrayList<TimerListData> tasks = new ArrayList<TimerListData>();
		tasks.add(task);
		String body = AtomData.Getdeviceaddtask("1", tasks);
		// A repeating timer puts its day list between star fields, and a one-time timer has a dash
		// in every field; enableflag is Y for the timer with isopen set and N for the other.
		assertTrue(body, body.contains("<timer><time>08:00/*/7,1,3/*/*</time><enableflag>N</enableflag></timer>"
				+ "<timer><time>21:30/-/-/-/-</time><enableflag>Y</enableflag></timer>"));
	}
}
