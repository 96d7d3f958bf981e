package com.ralsadex.app.airpurifier;

import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.app.R;
import com.ralsadex.app.data.DeviceData;

/**
 * 空气净化器体验中心: the purifier control screen on a device built here, so it works with no
 * connection; controls change only this screen's device, and the timer button opens the sample
 * timer list.
 */
public class AirPurifierExActivity extends ControlDeviceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName("空气净化器体验中心页");
	}

	@Override
	protected DeviceData findDevice(String id) {
		DeviceData device = new DeviceData();
		device.powerOn = true;
		device.fan = 1;
		device.timer = 0;
		device.airQuality = 1;
		device.span_used = 300;
		return device;
	}

	@Override
	protected void getDeviceInfo() {
	}

	@Override
	protected void sendCommand(String pass) {
	}

	@Override
	protected void openTimers() {
		startActivity(new Intent(this, ExperienceTimerListActivity.class));
		overridePendingTransition(R.anim.fade_right, R.anim.fade);
	}
}
