package com.ralsadex.app.aircondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.thome.data.TimerItemData;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.manager.socket.AtomData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the air conditioner's jobs rest on: command strings, status reading, timer strings. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionRulesTest {

	@Test
	public void temperaturesGoBetweenCelsiusAndTheDevicesFahrenheit() {
		assertEquals("81", DeviceControlActivity.changeValueToF("27"));
		assertEquals("61", DeviceControlActivity.changeValueToF("16"));
		assertEquals(AirCommand.commandtitle + "24" + AirCommand.commandend, AirCommand.Getcommand_SetTemp("24"));
	}

	@Test
	public void theScreenReadsTheReportedStatus() {
		DeviceData device = new DeviceData();
		device.strid = "ACCF01_DEVICE";
		device.strip = "127.0.0.1";  // nothing answers there: the screen shows the state it has
		device.strPort = "30025";
		device.str_deviceWifiName = "unknown";
		String[] status = { "TurnOn", "on", "BaseMode", "dehumi", "WindSpeed", "Low", "SetTemp", "80", "IndoorTemp", "77",
				"Opt_healthy", "on" };
		for (int i = 0; i < status.length; i += 2) {
			device.map.put(status[i], status[i + 1]);
		}
		ConfigData.deviceArray.clear();
		ConfigData.deviceArray.add(device);
		DeviceControlActivity screen = Robolectric.buildActivity(DeviceControlActivity.class,
				new Intent().putExtra("ID", "ACCF01_DEVICE")).setup().get();
		assertEquals("室内温度25℃", ((TextView) screen.findViewById(R.id.current_temp_tip)).getText().toString());
		TableRow digits = (TableRow) screen.findViewById(R.id.tupian);
		assertEquals(R.drawable.setup_centigrade_circle_num_2, shadowOf(((ImageView) digits.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.setup_centigrade_circle_num_7, shadowOf(((ImageView) digits.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals("空调_F01", ((TextView) screen.findViewById(R.id.detail_titletv)).getText().toString());

		device.map.put("TurnOn", "off");
		screen.refresh(0, null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.power_temp_view).getVisibility());
		assertTrue(!screen.findViewById(R.id.health_btn).isEnabled());
	}

	@Test
	public void timersAreWrittenAsTheCloudReadsThem() {
		ConfigData.timersetType = 1;
		ConfigData.newtimer = new TimerItemData();
		ConfigData.newtimer.repeattime = "1,3,7";
		RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class).setup().get();
		repeat.findViewById(R.id.repeat_complete).performClick();
		assertEquals("7,1,3", ConfigData.newtimer.repeattime);
		assertEquals("周日 周一 周三", ConfigData.Getrepeatvalue(ConfigData.newtimer.repeattime));
		assertEquals("每天", ConfigData.Getrepeatvalue("7,1,2,3,4,5,6"));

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
		assertTrue(body, body.contains("<timer><time>08:00/*/7,1,3/*/*</time><enableflag>N</enableflag></timer>"
				+ "<timer><time>21:30/-/-/-/-</time><enableflag>Y</enableflag></timer>"));
	}
}
