package com.ralsadex.app.airpurifier;

import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;

/**
 * 300 系列空气净化器控制 (device type "6", 21-byte frame): the 220B screen with a third wind speed,
 * and the air state and temperature written into air_status_text and air_status_text_wendu.
 */
public class ControlDeviceActivity300 extends ControlDeviceActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_controldevice300;
	}

	@Override
	protected boolean hasThreeWind() {
		return true;
	}

	@Override
	protected String buildPass() {
		int wind = Math.max(mDevice.fan, 0);
		return ConfigData.getCombinedStatusV2(mDevice.powerOn ? 1 : 2, mDevice.aotuRun, mDevice.AnionRun, wind == 0, false,
				mDevice.humidification, wind, Math.max(mDevice.timer, 0), 0);
	}

	@Override
	protected void updateViews() {
		super.updateViews();
		((TextView) findViewById(R.id.air_status_text)).setText(mDevice.powerOn ? airText(mDevice.airQuality) : "--");
		((TextView) findViewById(R.id.air_status_text_wendu)).setText(temperature + "℃");
	}
}
