package com.ralsadex.app.airpurifier;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.app.BaseActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.app.util.MainInterface;
import com.ralsadex.app.view.AirIndicatorView;
import com.ralsadex.app.view.MyAlertDialog;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.sdk.DeviceCommand;

import java.util.Map;

/**
 * 空气净化器控制 (220B, 12-byte frame). The device whose strid is the "ID" extra is shown; its status
 * frame arrives as "pass" in the device map (status reply, control reply or push), and every
 * control sends a whole frame built by ConfigData from the device's fields.
 */
public class ControlDeviceActivity extends BaseActivity implements View.OnClickListener, MainInterface {

	/** Filter life in hours: the frame carries the hours used; what is left, in days, shows too. */
	static final int FILTER_HOURS = 1200;

	protected DeviceData mDevice;
	protected int temperature;
	private TextView tv_title, tv_air_state, tv_use_percent, tv_left_day;
	private ImageButton ib_power, ion_btn, wind_btn, auto_btn, time_btn;
	private AirIndicatorView air_indicator;
	private PopupWindow popWind;
	private View windView;
	private MyAlertDialog dialog;

	protected int getLayoutId() {
		return R.layout.activity_controldevice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName("空气净化器控制页");
		mDevice = findDevice(getIntent().getStringExtra("ID"));
		if (mDevice == null) {
			finish();
			return;
		}
		setContentView(getLayoutId());
		init();
		ConfigData.addMainInterface(this);
		if (!applyStatus(mDevice.map)) {
			updateViews();
		}
		getDeviceInfo();
	}

	/** The offline dialog; confirming it closes the screen. */
	private void showOffline() {
		if (isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new MyAlertDialog(this);
			dialog.NoCancleBtn(true);
			dialog.setContentText(getString(R.string.deviceoffline));
			dialog.setBtnClickListener(new MyAlertDialogListener() {
				public void onConfirm() {
					finish();
				}

				public void onCancel() {
				}
			});
		}
		dialog.show();
	}

	/** The device with that strid, else the first one (as the air-conditioner screen does). */
	protected DeviceData findDevice(String id) {
		for (DeviceData d : ConfigData.deviceArray) {
			if (d.strid != null && d.strid.equals(id)) {
				return d;
			}
		}
		return ConfigData.deviceArray.isEmpty() ? null : ConfigData.deviceArray.get(0);
	}

	@Override
	protected void onDestroy() {
		ConfigData.removeMainInterface(this);
		if (popWind != null && popWind.isShowing()) {
			popWind.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void init() {
		findViewById(R.id.ib_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_air_state = (TextView) findViewById(R.id.tv_air_state);
		tv_use_percent = (TextView) findViewById(R.id.tv_use_percent);
		tv_left_day = (TextView) findViewById(R.id.tv_left_day);
		air_indicator = (AirIndicatorView) findViewById(R.id.air_indicator);
		ib_power = (ImageButton) findViewById(R.id.ib_power);
		ion_btn = (ImageButton) findViewById(R.id.ion_btn);
		wind_btn = (ImageButton) findViewById(R.id.wind_btn);
		auto_btn = (ImageButton) findViewById(R.id.auto_btn);
		time_btn = (ImageButton) findViewById(R.id.time_btn);
		for (View v : new View[] { ib_power, ion_btn, wind_btn, auto_btn, time_btn }) {
			v.setOnClickListener(this);
		}
		windView = LayoutInflater.from(this).inflate(R.layout.popup_wind, null);
		for (int id : new int[] { R.id.purifier_voice, R.id.purifier_one_wind, R.id.purifier_two_wind, R.id.purifier_three_wind }) {
			windView.findViewById(id).setOnClickListener(this);
		}
		windView.findViewById(R.id.purifier_three_wind).setVisibility(hasThreeWind() ? View.VISIBLE : View.GONE);
		popWind = new PopupWindow(windView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popWind.setBackgroundDrawable(new ColorDrawable(0));
		popWind.setOutsideTouchable(true);
		popWind.setAnimationStyle(R.style.purifier_anim);
	}

	/** Only the 300 series has the third wind speed. */
	protected boolean hasThreeWind() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return;
		case R.id.time_btn:
			openTimers();
			return;
		case R.id.wind_btn:
			if (mDevice.powerOn) {
				popWind.showAsDropDown(wind_btn);
			}
			return;
		case R.id.ib_power:
			mDevice.powerOn = !mDevice.powerOn;
			break;
		case R.id.ion_btn:
			mDevice.AnionRun = !mDevice.AnionRun;
			break;
		case R.id.auto_btn:
			mDevice.aotuRun = !mDevice.aotuRun;
			break;
		case R.id.purifier_voice:
			mDevice.fan = 0;
			break;
		case R.id.purifier_one_wind:
			mDevice.fan = 1;
			break;
		case R.id.purifier_two_wind:
			mDevice.fan = 2;
			break;
		case R.id.purifier_three_wind:
			mDevice.fan = 3;
			break;
		default:
			return;
		}
		if (popWind.isShowing()) {
			popWind.dismiss();
		}
		updateViews();
		sendCommand(buildPass());
	}

	protected void openTimers() {
		Intent intent = new Intent(this, TimerListActivity.class);
		intent.putExtra("deviceid", mDevice.strid);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_right, R.anim.fade);
	}

	/** The frame for the device's current fields; power 1 on, 2 off; fan 0 is the mute speed. */
	protected String buildPass() {
		int wind = Math.max(mDevice.fan, 0);
		return ConfigData.getCombinedStatus(mDevice.powerOn ? 1 : 2, mDevice.aotuRun, mDevice.AnionRun, wind == 0, wind, Math.max(mDevice.timer, 0));
	}

	private boolean isInternet() {
		return AppDataUtil.checkWIfi(mDevice.str_deviceWifiName, this);
	}

	/** Sends the frame; a reply holding the new status applies it, else the status is read again. */
	protected void sendCommand(String pass) {
		String cmd = "{\"protocol_type\":\"SC\",\"protocol_seq\":1,\"msgid\":\"dev_sc\",\"msg_type\":\"req\",\"msg_seq\":1233,\"uicon_mac\":\""
				+ AppDataUtil.getLocalIpAddress() + "\",\"set_control_cmd\":{\"pass\":\"" + pass + "\"}}";
		DeviceCommand.getInstance().ExcuteCommand(isInternet(), "213123", mDevice.strip, mDevice.strPort, mDevice.strid, cmd,
				new StatusListener(false));
	}

	protected void getDeviceInfo() {
		StatusListener listener = new StatusListener(true);
		if (isInternet()) {
			DeviceCommand.getInstance().GetInternetDeviceInfo("11111", mDevice.strid, listener);
		} else {
			String msg = "{\"protocol_type\":\"SC\",\"protocol_seq\":1,\"msgid\":\"dev_sc\",\"msg_type\":\"req\",\"msg_seq\":1233,\"uicon_mac\":\""
					+ AppDataUtil.getLocalIpAddress() + "\",\"set_control_cmd\":{\"pass\":\"\",\"action\":\"status_req\"}}";
			DeviceCommand.getInstance().GetNetWorkDeviceInfo("11111", mDevice.strip, mDevice.strPort, mDevice.strid, msg, listener);
		}
	}

	/** Status and control replies: a device map with a valid frame is applied; else offline. */
	private class StatusListener implements DeviceControlListenner {
		private final boolean statusRequest;

		StatusListener(boolean statusRequest) {
			this.statusRequest = statusRequest;
		}

		@Override
		public void Devicecontrol(RespAtomData data, String result, Device device) {
			if (isFinishing()) {
				return;
			}
			if (device != null && applyStatus(device.map)) {
				mDevice.map = device.map;
			} else if (statusRequest) {
				showOffline();
			} else {
				getDeviceInfo();
			}
		}

		@Override
		public void Error(int Errcode) {
			// The local path reports errors on its worker thread.
			runOnUiThread(new Runnable() {
				public void run() {
					showOffline();
				}
			});
		}
	}

	/**
	 * Reads the status frame "pass" of a device map into mDevice and redraws; false when there is
	 * no frame or its start byte or CRC is wrong. 12-byte frame: power 2, functions 3 (auto bit 0,
	 * anion bit 1, mute bit 2), wind 4, timer 5, air quality 6 (1 best .. 5), temperature 7, hours
	 * used 8-9 (low byte first). 21-byte frame: power 10, functions 11 (auto bit 0, mute bit 1) and
	 * 12 (anion bit 0, humidify bit 4), wind 13, timer 14, air quality 15, temperature 16, hours
	 * used 17-18.
	 */
	protected boolean applyStatus(Map<String, String> map) {
		String pass = map == null ? null : map.get("pass");
		if (pass == null || pass.length() < 24) {
			return false;
		}
		int[] b = ConfigData.hexString2byte(pass);
		if (b[0] != 0xF5 || ConfigData.CRC16(b, b.length - 2) != ((b[b.length - 2] << 8) | b[b.length - 1])) {
			return false;
		}
		mDevice.powerOn = ConfigData.getPower(pass);
		int o = 0;
		boolean mute;
		if (b.length >= 21) {
			mDevice.aotuRun = (b[11] & 1) == 1;
			mute = (b[11] >> 1 & 1) == 1;
			mDevice.AnionRun = (b[12] & 1) == 1;
			mDevice.humidification = (b[12] >> 4 & 1) == 1;
			o = 9;
		} else {
			mDevice.aotuRun = (b[3] & 1) == 1;
			mDevice.AnionRun = (b[3] >> 1 & 1) == 1;
			mute = (b[3] >> 2 & 1) == 1;
		}
		mDevice.fan = mute ? 0 : b[4 + o];
		mDevice.timer = b[5 + o];
		mDevice.airQuality = b[6 + o];
		temperature = b[7 + o];
		mDevice.span_used = b[8 + o] | (b[9 + o] << 8);
		updateViews();
		return true;
	}

	/** Redraws every control from mDevice's fields. */
	protected void updateViews() {
		tv_title.setText(mDevice.strname != null ? mDevice.strname : getString(R.string.air_purifier));
		ib_power.setSelected(mDevice.powerOn);
		ion_btn.setEnabled(mDevice.powerOn);
		wind_btn.setEnabled(mDevice.powerOn);
		auto_btn.setEnabled(mDevice.powerOn);
		ion_btn.setSelected(mDevice.AnionRun);
		auto_btn.setSelected(mDevice.aotuRun);
		int[] winds = { R.id.purifier_voice, R.id.purifier_one_wind, R.id.purifier_two_wind, R.id.purifier_three_wind };
		for (int i = 0; i < winds.length; i++) {
			windView.findViewById(winds[i]).setSelected(mDevice.fan == i);
		}
		tv_air_state.setText(mDevice.powerOn ? airText(mDevice.airQuality) : "已关机");
		air_indicator.setAirIndicator(mDevice.airQuality <= 1 ? AirIndicatorView.GOOD
				: mDevice.airQuality == 2 ? AirIndicatorView.MIDDLE : AirIndicatorView.BAD);
		int used = Math.max(mDevice.span_used, 0);
		tv_use_percent.setText(Math.min(used * 100 / FILTER_HOURS, 100) + "%");
		tv_left_day.setText(getString(R.string.left_days, Math.max(FILTER_HOURS - used, 0) / 24));
	}

	static String airText(int quality) {
		switch (quality) {
		case 1:
			return "优";
		case 2:
			return "良";
		case 3:
			return "轻度污染";
		case 4:
			return "中度污染";
		case 5:
			return "重度污染";
		}
		return "--";
	}

	/** Pushes (TCLReveiver) replace the map in ConfigData.deviceArray and call this. */
	@Override
	public void refresh(int code, String couple) {
		applyStatus(mDevice.map);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
