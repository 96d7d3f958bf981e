/*
 * Runs the control screen for one air-conditioning device, chosen from ConfigData.deviceArray by
 * the "ID" extra, and draws its power, mode, wind, health and temperature widgets from the
 * device's status map (TurnOn, BaseMode, WindSpeed, SetTemp, IndoorTemp, Opt_healthy,
 * Infrared_TurnOn). Taps in the screen and in its two pop-ups become AirCommand strings sent by
 * commendDevices. Each command reply triggers getDeviceInfo, which asks for status through the
 * cloud or directly according to AppDataUtil.checkWIfi, replaces mDevice.map and redraws through
 * updateDevices. The same redraw runs when ConfigData calls refresh on this MainInterface, which
 * is registered in onCreate and removed in onDestroy. Voice control opens a pop-up, runs the
 * speech client, parses its JSON in paserResource and one second later turns the intents into
 * commands in voiceCommend. The map holds Fahrenheit temperatures, while the screen and spoken
 * values are Celsius, converted both ways with rounding.
 */
package com.ralsadex.app.aircondition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.ralsadex.app.FindDeviceActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.data.ModeSetData;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.data.VoiceCommendData;
import com.ralsadex.app.data.VoiceData;
import com.ralsadex.app.data.VoiceIntentData;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.app.util.MainInterface;
import com.ralsadex.app.view.MyAlertDialog;
import com.ralsadex.app.view.TempLoadingView;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.sdk.DeviceCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceControlActivity extends Activity implements MainInterface {
	
	private static final String TAG = "DeviceControlActivity";
	
	private ImageButton timeBtn, modeBtn, windBtn, healthBtn, sleep_btn, micBtn, bodySensingBtn, powerBtn, openMenuBtn;
	
	/**
	 * contentView is the root whose background turns grey when the power is off, and it is also
	 * the anchor for the voice pop-up. temp_view and temp_suject_view are shown only while the
	 * power is on.
	 */
	public View contentView, temp_view, temp_suject_view, menuBtn_1, menuBtn_2, menuBtn_3, content_layout;
	
	private ImageButton coldBtn, heatBtn, yunBtn, chushiBtn,tongBtn, lowWind, midWind, higtWind, aotuWind;
	
	private PopupWindow popMode, popWindMode; 
	
	private DeviceData mDevice;
	
	private Context mContext;
	private int pageIndex;
	ImageView powertemp_view;
	private TextView titleText;
	private TextView tempText, setTempTv;
	private TableRow image_num;
	/**
	 * Last view id handed out by AddImageView. It grows by one for every digit view, and
	 * updateIdeaCount reads it back with findViewById to reach the view it has just added.
	 */
	int index = 0;
	/**
	 * Celsius set temperature for the digit row. updateIdeaCount divides it down to zero while
	 * splitting it into digits, so initImageRes must assign it again before each redraw.
	 */
	int ideaCount = 0;
	
	float huaTemp = 0;
	
	private LayoutInflater inflater;
	private View modeView, windModeView;
	
	/**
	 * Index into mModeList of the highlighted mode. The mode pop-up's dismiss listener reads it to
	 * put the matching icon back on modeBtn.
	 */
	private int selectResID;
	/**
	 * Index into mWindList of the highlighted wind speed, read the same way by the wind pop-up's
	 * dismiss listener.
	 */
	private int selectWindResID;
	
	private Handler mHandler;
	TempLoadingView tempView;
	int tempSize = 0;
	
	int totalTemp = 31;
	
	int[] idArray = null;
	
	private VoiceRecognitionClient mASREngine;

	/**
	 * Filled in initModeItemView and initWindModeItemView. A list position is the index that
	 * btnStateUpdate, btnWindStateUpdate and the pop-up click handler use, so the button order and
	 * the list order must stay in step.
	 */
	private List<ModeSetData> mModeList = new ArrayList<ModeSetData>();
	private List<ModeSetData> mWindList = new ArrayList<ModeSetData>();
	
	private MyVoiceRecogListener mListener = new MyVoiceRecogListener();
	
	private boolean isRecognition = false;
	
	private ProgressBar bar;
	
	private ImageView iv_dismiss_pop;
	private TextView voice_text;
	
	private PopupWindow voicePopWindow;
	View voiceView;
	
	/**
	 * Last parsed voice result. paserResource replaces it and voiceCommend reads it one second
	 * later.
	 */
	private VoiceData voiceData;
	
	Boolean flag = true;
	Runnable run, mNoVoiceRunnable;
	
	/**
	 * Offline dialog, shown by the status callbacks when a reply carries no usable map.
	 */
	private MyAlertDialog dialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicecontrol_activity);
		
		// Registers for refresh callbacks, which call updateDevices. The entry is removed in
		// onDestroy so refresh cannot reach a destroyed screen.
		ConfigData.addMainInterface(this);
		
		mContext = DeviceControlActivity.this;
		
		String id = getIntent().getStringExtra("ID");
		// Looks up the device whose strid equals the "ID" extra. If nothing matches, pageIndex
		// keeps its default of 0 and the first device is shown. An empty deviceArray makes the get
		// below throw.
		for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
			if (ConfigData.deviceArray.get(i).strid.equals(id)) {
				pageIndex = i;
				break;
			}
		}
		
		mDevice = ConfigData.deviceArray.get(pageIndex);
		
		// powerOn is rebuilt from the map: only TurnOn equal to "on" counts as on, and a missing
		// value counts as off.
		if (mDevice != null && mDevice.map != null) {
			String power = mDevice.map.get("TurnOn");
			if (power != null && power.equals("on")) {
				mDevice.powerOn = true;
			} else {
				mDevice.powerOn = false;
			}
		}
		
		// init runs before the first status request because the reply callbacks redraw views and
		// pop-ups that init creates.
		init();
		
		getDeviceInfo(mDevice);
		
		// The speech client is a shared instance, and its token keys are set here, before the mic
		// button can start any recognition.
		mASREngine = VoiceRecognitionClient.getInstance(this);
		mASREngine.setTokenApis("YOUR_API_KEY",
				"YOUR_SECRET_KEY");
		
		// The dialog has only a confirm button, and dlgListener closes this screen on confirm.
		dialog = new MyAlertDialog(DeviceControlActivity.this);
		dialog.setBtnClickListener(dlgListener);
		dialog.NoCancleBtn(true);				
		dialog.setContentText(getString(R.string.deviceoffline));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ConfigData.removeMainInterface(this);
	}
	
	@Override
	public void init() {
		// Finds every widget, builds the mode and wind pop-ups, sets the title and then draws the
		// power-dependent state. The pop-ups must exist before updateTempState and updateViewState
		// run, because those reach the pop-up buttons and mModeList.
		contentView = this.findViewById(R.id.devices_view);
		
		openMenuBtn = (ImageButton) this.findViewById(R.id.detail_menu);
		openMenuBtn.setOnClickListener(mOnClickListener);
		powerBtn = (ImageButton) this.findViewById(R.id.detail_power);
		powerBtn.setOnClickListener(mOnClickListener);
		
		modeBtn = (ImageButton) this.findViewById(R.id.mode_btn_1);
		modeBtn.setOnClickListener(mOnClickListener);
		windBtn = (ImageButton) this.findViewById(R.id.mode_btn_2);
		windBtn.setOnClickListener(mOnClickListener);
		
		micBtn = (ImageButton) this.findViewById(R.id.mic_btn);
		micBtn.setOnClickListener(mOnClickListener);
		timeBtn = (ImageButton) this.findViewById(R.id.time_btn);
		timeBtn.setOnClickListener(mOnClickListener);
		healthBtn = (ImageButton) this.findViewById(R.id.health_btn);
		healthBtn.setOnClickListener(mOnClickListener);
		sleep_btn = (ImageButton) this.findViewById(R.id.sleep_btn);
		sleep_btn.setOnClickListener(mOnClickListener);
		bodySensingBtn = (ImageButton) this.findViewById(R.id.body_btn);
		bodySensingBtn.setOnClickListener(mOnClickListener);
		
		powertemp_view = (ImageView) this.findViewById(R.id.power_temp_view);
		
		image_num = (TableRow) this.findViewById(R.id.tupian);
		
		tempText = (TextView) this.findViewById(R.id.temp_text);
		setTempTv = (TextView) this.findViewById(R.id.current_temp_tip);
		
		content_layout = this.findViewById(R.id.content_layout);
		
		// Outdoor temperature comes from ConfigData. While it is null the label stays hidden but
		// still takes its space.
		if (ConfigData.strtemp_current == null) {
			tempText.setVisibility(View.INVISIBLE);
		} else {
			tempText.setVisibility(View.VISIBLE);
			tempText.setText("室外温度" + ConfigData.strtemp_current);
		}
		
		titleText = (TextView) this.findViewById(R.id.detail_titletv);
		
		temp_suject_view = this.findViewById(R.id.temp_suject_view);
		temp_suject_view.setOnClickListener(mOnClickListener);
		temp_view = this.findViewById(R.id.temp_adout_text);
		
		// Both pop-ups are built here, and each one syncs its buttons with the current map as it
		// is built.
		initPopModeView();
		initPopWindModeView();
		
		if (mDevice != null) {
			tempView = (TempLoadingView) this.findViewById(R.id.temp_view);
			updateTempState();
		}
		
		String value = null;
		
		// Without a name, the title is "空调_" plus the last three characters before "_DEVICE" in
		// strid. For example, "AB12345_DEVICE" gives "AB12345", then "345", so the title is
		// "空调_345". strid must contain "_DEVICE" with at least three characters in front of it, or
		// substring throws.
		if (mDevice.strname != null) {
			titleText.setText(mDevice.strname);
		} else {
			if(mDevice.strid != null){
				int pos = mDevice.strid.indexOf("_DEVICE");
				String str = mDevice.strid.substring(0,pos);
				System.out.println("str==" + str);
				value = str.substring((str.length()-3), str.length());
				System.out.println("value==" + value);
			}
			titleText.setText("空调"+"_"+value);
		}
		
		// The on branch needs nothing here, because updateViewState below draws both states.
		if (mDevice.powerOn) {
			
		} else {
			powerBtn.setBackgroundResource(R.drawable.power_on_btn_bg);
			powertemp_view.setVisibility(View.VISIBLE);
			temp_suject_view.setVisibility(View.INVISIBLE);
		}
		
		updateViewState();
	}
	
	/*
	 * 模式Popu控制菜单
	 */
	private void initPopModeView() {
		// The inflater kept here is reused later by initVoicePopWindow, so this method has to run
		// first.
		inflater = LayoutInflater.from(mContext);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		modeView = inflater.inflate(R.layout.mode, null);
		initModeItemView(modeView);
		// The pop-up is as wide as the display and focusable, so it takes touches and the back key
		// while it is shown.
		popMode = new PopupWindow(modeView, width, LayoutParams.WRAP_CONTENT,true);
		
		popMode.setBackgroundDrawable(new ColorDrawable(0)); // 点击返回键pop 能够消失
		
		popMode.setAnimationStyle(R.style.mode_anim);
		popMode.setOutsideTouchable(true);
		
		// modeBtn is hidden while the pop-up covers it. On dismiss it is shown again with the icon
		// of the mode chosen last, whether that came from a tap or from a status redraw.
		popMode.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				modeBtn.setImageResource(mModeList.get(selectResID).resImgCueentId);
				modeBtn.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Handles the buttons inside the mode and wind pop-ups. Each case marks its button, sends that
	 * list entry's command and posts StartTimer(0). Mode indices are cold 0, hot 1, yunfix 2,
	 * shushi 3 and tong 4. Wind indices are low 0, middle 1, high 2 and auto 3.
	 */
	View.OnClickListener mViewOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.cold_btn:
				btnStateUpdate(0);
				// With a delay of 0 the dismissal runs once this click has returned. The dismiss
				// listener then restores the main button with the new icon.
				StartTimer(0);
				commendDevices(mModeList.get(0).modeCommd);
				break;
			case R.id.hot_btn:
				btnStateUpdate(1);
				StartTimer(0);
				commendDevices(mModeList.get(1).modeCommd);
				break;
			case R.id.shushi_btn:
				btnStateUpdate(3);
				StartTimer(0);
				commendDevices(mModeList.get(3).modeCommd);
				break;
			case R.id.yunfix_btn:
				btnStateUpdate(2);
				StartTimer(0);
				commendDevices(mModeList.get(2).modeCommd);
				break;
			case R.id.tong_btn:
				btnStateUpdate(4);
				StartTimer(0);
				commendDevices(mModeList.get(4).modeCommd);
				break;
			case R.id.lowwind_btn:
				btnWindStateUpdate(0);
				StartTimer(0);
				commendDevices(mWindList.get(0).modeCommd);
				break;
			case R.id.middlewind_btn:
				btnWindStateUpdate(1);
				// Here the command is sent before the timer is posted, but the pop-up still closes
				// only after this handler returns, just as in the other cases.
				commendDevices(mWindList.get(1).modeCommd);
				StartTimer(0);
				break;
			case R.id.highwind_btn:
				btnWindStateUpdate(2);
				commendDevices(mWindList.get(2).modeCommd);
				StartTimer(0);
				break;
			case R.id.aotuwind_btn:
				btnWindStateUpdate(3);
				commendDevices(mWindList.get(3).modeCommd);
				StartTimer(0);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the buttons on the main screen. Mode, wind and health act only while powerOn is
	 * true. Timer, body sensing and voice work in either power state.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.detail_menu:
				DeviceControlActivity.this.finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
				break;
			case R.id.detail_power:
				// Sends the opposite of the current power state and flips the button background at
				// once.
				if (mDevice.powerOn) {
					commendDevices(AirCommand.command_TurnOn_off);
					mDevice.powerOn = false;
					powerBtn.setBackgroundResource(R.drawable.power_on_btn_bg);
				} else {
					commendDevices(AirCommand.command_TurnOn_on);
					mDevice.powerOn = true;
					powerBtn.setBackgroundResource(R.drawable.power_off_btn_bg);
				}
				// updateViewState reads powerOn again from the map's TurnOn value, so the screen
				// follows the last status reply. The status read that follows the command's reply
				// brings in the new state.
				updateViewState();
				break;
			case R.id.temp_suject_view:
				if (mDevice != null && mDevice.powerOn) {
					// The temperature screen opens only in cool or heat mode, and BaseMode must be
					// present in the map.
					if (!mDevice.map.get("BaseMode").equals("cool") && 
							!mDevice.map.get("BaseMode").equals("heat")) {
						Toast.makeText(mContext, "当前模式不能调试温度。", Toast.LENGTH_SHORT).show();
					} else {
						Intent tempIntent = new Intent(mContext,TempControl.class);
						tempIntent.putExtra("ID", mDevice.strid);
						mContext.startActivity(tempIntent);
						((Activity) mContext).overridePendingTransition(R.anim.view_fade_in, 
								R.anim.fade);
					}
				}
				break;
				
			case R.id.mode_btn_1:
				if (mDevice.powerOn) {
					// The main button is hidden while the pop-up is shown. The y offset of minus
					// the button height minus 20 lifts the pop-up from below the button to 20
					// pixels above its top, so the pop-up covers it.
					modeBtn.setVisibility(View.INVISIBLE);
					if (popMode!= null && popMode.isShowing()) {
						popMode.dismiss();
					}
					popMode.showAsDropDown(modeBtn,0,-(modeBtn.getMeasuredHeight() + 20));
					popMode.update();
				}
				break;
				
			case R.id.mode_btn_2:
				if (mDevice.powerOn) {
					windBtn.setVisibility(View.INVISIBLE);
					if (popWindMode!= null && popWindMode.isShowing()) {
						popWindMode.dismiss();
					}
					popWindMode.showAsDropDown(windBtn,0,-(windBtn.getMeasuredHeight() + 20));
					popWindMode.update();
				}
				break;
				
			case R.id.sleep_btn:
				Toast.makeText(mContext, "此功能暂未实现，敬请期待。", Toast.LENGTH_SHORT).show();
				break;
				
			case R.id.health_btn:
				if (mDevice != null && mDevice.powerOn) {
					// Toggles according to the reported Opt_healthy value: "off" sends
					// commandString71, and anything else sends commandString72. Opt_healthy must
					// be present in the map.
					if (mDevice.map.get("Opt_healthy").equals("off")) {
						System.out.println("mDevice.map.get()=="+mDevice.map.get("Opt_healthy"));
						commendDevices(AirCommand.commandString71);
						healthBtn.setBackgroundResource(R.drawable.health_btn_on);
					} else {
						commendDevices(AirCommand.commandString72);
						healthBtn.setBackgroundResource(R.drawable.health_btn);
					}
				}
				// Both backgrounds are then set again from the map, which still holds the last
				// reported values. The buttons therefore show the device's reported state until a
				// status reply updates the map.
				if (mDevice.map.get("Opt_healthy").equals("off")) {
					healthBtn.setBackgroundResource(R.drawable.health_btn);
				} else {
					healthBtn.setBackgroundResource(R.drawable.health_btn_on);
				}
				if (mDevice.map.get("Infrared_TurnOn").equals("off")) {
					bodySensingBtn.setBackgroundResource(R.drawable.bodysensing_btn);
				} else {
					bodySensingBtn.setBackgroundResource(R.drawable.bodysensing_btn_on);
				}
				break;
			case R.id.body_btn:
				// Body sensing opens AddFunctionActivity for this device id in either power state.
				Intent intent = new Intent(mContext,AddFunctionActivity.class);
				intent.putExtra("ID", mDevice.strid);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.fade_right, 
						R.anim.fade);
				break;
			case R.id.add_device_btn:
				Intent i = new Intent(mContext,FindDeviceActivity.class);
				// FindDeviceActivity receives INDEX 3.
				i.putExtra("INDEX", 3);
				mContext.startActivity(i);
				((Activity) mContext).overridePendingTransition(R.anim.fade_right, 
						R.anim.fade);
				break;
			case R.id.mic_btn:
				
				// The voice pop-up is built on first use. Later taps dismiss it if it is showing
				// and then show it again at the bottom of contentView.
				if (voicePopWindow == null) {
					initVoicePopWindow();
				} else {
					if (voicePopWindow != null && voicePopWindow.isShowing()) {
						voicePopWindow.dismiss();
					}
				}
				voicePopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				
				// isCancel stays false until the recognizer reports that speech has started. The
				// no-voice timer checks it before closing the pop-up.
				isCancel = false;
				
				// Any earlier session is ended before a new one starts, so only one recognition
				// runs at a time.
				mASREngine.speakFinish();
				mASREngine.stopVoiceRecognition();
				startVoice();
				
				// If no speech is detected within 5000 ms, the timer closes the voice pop-up, and
				// its dismiss listener then stops recognition.
				startTimerForNOvoice(5000);
				
				break;
			case R.id.time_btn:
				// TimerActivity receives the device id and the device type.
				Intent timeIntent = new Intent(mContext,TimerActivity.class);
				timeIntent.putExtra("deviceid", mDevice.strid);
				timeIntent.putExtra("devicetype", mDevice.strType);
				mContext.startActivity(timeIntent);
				((Activity) mContext).overridePendingTransition(R.anim.fade_right, 
						R.anim.fade);
				break;
			default:
				break;
			}
		}
	};
	
	private void initModeItemView(View modeView) {
		// Binds the five mode buttons to the pop-up handler, then builds the five-entry mode list
		// in the fixed index order that the handler and btnStateUpdate use.
		coldBtn = (ImageButton) modeView.findViewById(R.id.cold_btn);
		coldBtn.setOnClickListener(mViewOnClickListener);
		heatBtn = (ImageButton) modeView.findViewById(R.id.hot_btn);
		heatBtn.setOnClickListener(mViewOnClickListener);
		yunBtn = (ImageButton) modeView.findViewById(R.id.yunfix_btn);
		yunBtn.setOnClickListener(mViewOnClickListener);
		chushiBtn = (ImageButton) modeView.findViewById(R.id.shushi_btn);
		chushiBtn.setOnClickListener(mViewOnClickListener);
		tongBtn = (ImageButton) modeView.findViewById(R.id.tong_btn);
		tongBtn.setOnClickListener(mViewOnClickListener);
		
		// Each entry pairs the icon shown on modeBtn with the AirCommand sent for that mode: 0
		// cool, 1 heat, 2 self, 3 dehumi and 4 fan.
		for (int i = 0; i < 5; i++) {
			ModeSetData data = new ModeSetData();
			data.modeName = String.valueOf(i);
			data.modeType = "1";
			if (i == 2) {
				data.resImgCueentId = R.drawable.main_mode_cloud_current;
				data.modeCommd = AirCommand.command_mode_self;
			} else if (i == 3) {
				data.resImgCueentId = R.drawable.main_mode_arefaction_current;
				data.modeCommd = AirCommand.command_mode_dehumi;
			} else if (i == 0) {
				data.resImgCueentId = R.drawable.main_mode_cold_current;
				data.modeCommd = AirCommand.command_mode_cool;
			} else if (i == 1) {
				data.resImgCueentId = R.drawable.main_mode_hot_current;
				data.modeCommd = AirCommand.command_mode_heat;
			} else if (i == 4) {
				data.resImgCueentId = R.drawable.main_mode_ventilate_current;
				data.modeCommd = AirCommand.command_mode_fan;
			}
			mModeList.add(data);
		}
		
		// Highlights the button that matches the reported mode as soon as the list exists.
		updateModeItemView();
	}

	private void updateModeItemView(){
		// Maps BaseMode to a list index: "cool" is 0, "heat" 1, "dehumi" 3 and "fan" 4, and any
		// other value is 2. Nothing changes when the map is empty or BaseMode is missing.
		if (mDevice != null && mDevice.map != null && mDevice.map.size() > 0
				&& mDevice.map.get("BaseMode") != null) {
			if (mDevice.map != null && mDevice.map.get("BaseMode") != null
					&& mDevice.map.get("BaseMode").equals("cool")) {
				System.out.println("mDevice.map.get=="+mDevice.map.get("BaseMode"));
				btnStateUpdate(0);
			} else if (mDevice.map != null && mDevice.map.get("BaseMode") != null
					&& mDevice.map.get("BaseMode").equals("heat")) {
				System.out.println("mDevice.map.get=="+mDevice.map.get("BaseMode"));
				btnStateUpdate(1);
			} else if (mDevice.map != null && mDevice.map.get("BaseMode") != null
					&& mDevice.map.get("BaseMode").equals("dehumi")) {
				System.out.println("mDevice.map.get=="+mDevice.map.get("BaseMode"));
				btnStateUpdate(3);
			} else if (mDevice.map != null && mDevice.map.get("BaseMode") != null
					&& mDevice.map.get("BaseMode").equals("fan")) {
				System.out.println("mDevice.map.get=="+mDevice.map.get("BaseMode"));
				btnStateUpdate(4);
			} else {
				btnStateUpdate(2);
			}
		}
	}
	
	/**
	 * Selects exactly one of the five mode buttons for an index from 0 to 4 and puts that mode's
	 * icon on modeBtn. Any other index leaves the selection as it was and then throws in
	 * mModeList.get.
	 */
	private void btnStateUpdate(int index) {
		if (index == 0) {
			coldBtn.setSelected(true);
			heatBtn.setSelected(false);
			chushiBtn.setSelected(false);
			tongBtn.setSelected(false);
			yunBtn.setSelected(false);
			
		} else if (index == 1) {
			coldBtn.setSelected(false);
			heatBtn.setSelected(true);
			chushiBtn.setSelected(false);
			tongBtn.setSelected(false);
			yunBtn.setSelected(false);
		} else if (index == 2) {
			coldBtn.setSelected(false);
			heatBtn.setSelected(false);
			chushiBtn.setSelected(false);
			tongBtn.setSelected(false);
			yunBtn.setSelected(true);
		}else if (index == 3) {
			coldBtn.setSelected(false);
			heatBtn.setSelected(false);
			chushiBtn.setSelected(true);
			tongBtn.setSelected(false);
			yunBtn.setSelected(false);
		}else if (index == 4) {
			coldBtn.setSelected(false);
			heatBtn.setSelected(false);
			chushiBtn.setSelected(false);
			tongBtn.setSelected(true);
			yunBtn.setSelected(false);
		}
		
		// Kept so that the pop-up's dismiss listener can show this same icon again.
		selectResID = index;
		modeBtn.setImageResource(mModeList.get(index).resImgCueentId);
	}
	
	/*
	 * 风量模式popu
	 * */
	private void initPopWindModeView() {
		// Builds the wind-speed pop-up the same way as the mode pop-up, with full display width,
		// focus and the same animation.
		inflater = LayoutInflater.from(mContext);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		windModeView = inflater.inflate(R.layout.windmode, null);
		initWindModeItemView(windModeView);
		popWindMode = new PopupWindow(windModeView, width, LayoutParams.WRAP_CONTENT,true);
		
		popWindMode.setBackgroundDrawable(new ColorDrawable(0)); // 点击返回键pop 能够消失
		
		popWindMode.setAnimationStyle(R.style.mode_anim);
		popWindMode.setOutsideTouchable(true);
		
		// Like the mode pop-up, the dismiss listener shows windBtn again with the icon of the
		// chosen wind speed.
		popWindMode.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				
				windBtn.setImageResource(mWindList.get(selectWindResID).resImgCueentId);
				windBtn.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void initWindModeItemView(View windModeView) {
		// Binds the four wind buttons to the pop-up handler, then builds the four-entry wind list.
		lowWind = (ImageButton) windModeView.findViewById(R.id.lowwind_btn);
		lowWind.setOnClickListener(mViewOnClickListener);
		midWind = (ImageButton) windModeView.findViewById(R.id.middlewind_btn);
		midWind.setOnClickListener(mViewOnClickListener);
		higtWind = (ImageButton) windModeView.findViewById(R.id.highwind_btn);
		higtWind.setOnClickListener(mViewOnClickListener);
		aotuWind = (ImageButton) windModeView.findViewById(R.id.aotuwind_btn);
		aotuWind.setOnClickListener(mViewOnClickListener);
		
		// Index order is 0 low, 1 middle, 2 high and 3 auto. The pop-up handler and
		// updateWindModeItemView depend on this order.
		for (int i = 0; i < 4; i++) {
			ModeSetData data = new ModeSetData();
			data.modeName = String.valueOf(i);
			data.modeType = "1";
			if (i == 0) {
				data.resImgCueentId = R.drawable.main_wind_low_current;
				data.modeCommd = AirCommand.command_WindSpeed_Low;
			} else if (i == 1) {
				data.resImgCueentId = R.drawable.main_wind_middle_current;
				data.modeCommd = AirCommand.command_WindSpeed_Middle;
			} else if (i == 2) {
				data.resImgCueentId = R.drawable.main_wind_high_current;
				data.modeCommd = AirCommand.command_WindSpeed_High;
			} else if (i == 3) {
				data.resImgCueentId = R.drawable.main_wind_auto_current;
				data.modeCommd = AirCommand.command_WindSpeed_Auto;
			}
			mWindList.add(data);
		}
		updateWindModeItemView();
	}
	
	private void updateWindModeItemView(){
		// Maps WindSpeed to an index: "Low" is 0, "Middle" 1 and "High" 2, while any other or
		// missing value is 3 (auto). Nothing changes when the map is empty.
		if (mDevice != null && mDevice.map != null && mDevice.map.size() > 0) {
			int index;
			if (mDevice.map != null && mDevice.map.get("WindSpeed")!= null
					&& mDevice.map.get("WindSpeed").equals("Low")) {
				index = 0;
				btnWindStateUpdate(index);
			} else if (mDevice.map != null && mDevice.map.get("WindSpeed")!= null
					&& mDevice.map.get("WindSpeed").equals("High")) {
				index = 2;
				btnWindStateUpdate(index);
			} else if (mDevice.map != null && mDevice.map.get("WindSpeed")!= null
					&& mDevice.map.get("WindSpeed").equals("Middle")) {
				index = 1;
				btnWindStateUpdate(index);
			} else {
				index = 3;
				btnWindStateUpdate(index);
			}
			
			// The chosen index is stored and windBtn gets that wind entry's icon, after
			// btnWindStateUpdate has run.
			selectWindResID = index;
			windBtn.setImageResource(mWindList.get(index).resImgCueentId);
		}
	}
	
	/**
	 * Selects exactly one of the four wind buttons for an index from 0 to 3 and records it for the
	 * dismiss listener.
	 */
	private void btnWindStateUpdate(int index) {
		if (index == 0) {
			lowWind.setSelected(true);
			midWind.setSelected(false);
			higtWind.setSelected(false);
			aotuWind.setSelected(false);
		} else if (index == 1) {
			lowWind.setSelected(false);
			midWind.setSelected(true);
			higtWind.setSelected(false);
			aotuWind.setSelected(false);
		} else if (index == 2) {
			lowWind.setSelected(false);
			midWind.setSelected(false);
			higtWind.setSelected(true);
			aotuWind.setSelected(false);
		} else if (index == 3) {
			lowWind.setSelected(false);
			midWind.setSelected(false);
			higtWind.setSelected(false);
			aotuWind.setSelected(true);
		}
		
		selectWindResID = index;
		windBtn.setImageResource(mModeList.get(index).resImgCueentId);
	}
	
	/**
	 * Runs only while the power is on. It builds the frame list for TempLoadingView and redraws
	 * the set-point digits, which initImageRes has just stored in ideaCount.
	 */
	private void updateTempState() {
		if (mDevice.powerOn) {
			idArray = initImageRes();
			if (idArray != null) {
				tempView.setImageResources(idArray);
				// This must follow initImageRes, because that call assigns the ideaCount value
				// consumed here.
				updateIdeaCount();
				tempView.setDuration(100);
				tempView.setLoadingListener(new TempLoadingView.LoadingListener() {

					@Override
					public void updateImage(int index) {
					}
				});
			}
		}
	}
	
	/**
	 * powerOn is first rebuilt from TurnOn, then the screen is switched between its off and on
	 * states.
	 */
	private void updateViewState() {
		
		if (mDevice != null && mDevice.map != null) {
			String power = mDevice.map.get("TurnOn");
			if (power != null && power.equals("on")) {
				mDevice.powerOn = true;
			} else {
				mDevice.powerOn = false;
			}
		}
		
		if (mDevice != null) {
			// Power off: mode, wind, health and body sensing are disabled and get greyed icons and
			// background, while the timer stays enabled.
			if (!mDevice.powerOn) {
				modeBtn.setImageResource(R.drawable.main_mode_cloud_current_disable);
				windBtn.setImageResource(R.drawable.main_wind_high_current_disable);
				windBtn.setEnabled(false);
				modeBtn.setEnabled(false);
				timeBtn.setEnabled(true);
				
				healthBtn.setEnabled(false);
				
				bodySensingBtn.setEnabled(false);
				
				contentView.setBackgroundResource(R.drawable.main_bg_grey);
				temp_view.setVisibility(View.GONE);
				powertemp_view.setVisibility(View.VISIBLE);
				powerBtn.setBackgroundResource(R.drawable.power_on_btn_bg);
				
				temp_suject_view.setVisibility(View.INVISIBLE);
			} else {
				// Power on: the controls are enabled, both pop-ups are synced to the map, the
				// health icon follows Opt_healthy and the temperature digits are redrawn.
				// Opt_healthy must be present in the map, or equals throws.
				powerBtn.setBackgroundResource(R.drawable.power_off_btn_bg);
				timeBtn.setEnabled(true);
				
				modeBtn.setEnabled(true);
				windBtn.setEnabled(true);
				
				healthBtn.setEnabled(true);
				
				bodySensingBtn.setEnabled(true);
				
				contentView.setBackgroundResource(R.drawable.main_bg);
				temp_view.setVisibility(View.VISIBLE);
				powertemp_view.setVisibility(View.GONE);
				temp_suject_view.setVisibility(View.VISIBLE);
				
				updateModeItemView();
				updateWindModeItemView();
				
				if (mDevice.map.get("Opt_healthy").equals("off")) {
					healthBtn.setBackgroundResource(R.drawable.health_btn);
				} else {
					healthBtn.setBackgroundResource(R.drawable.health_btn_on);
				}
				
				updateTempState();
			}
		}
	}

	/*
	 * 倒计时关闭pop窗口
	 * */
	private void StartTimer(int timer){
		// Each call creates a new Handler on the calling thread's looper. The runnable closes
		// whichever of the two pop-ups is showing after the given delay in milliseconds.
		Handler mHandler = new Handler();
		if (run != null) {
			mHandler.removeCallbacks(run);
		}
		
		run = new Runnable() {
			
			@Override
			public void run() {
				if (popMode != null && popMode.isShowing()) {
					popMode.dismiss();
				}
				if (popWindMode != null && popWindMode.isShowing()) {
					popWindMode.dismiss();
				}
			}
		};
		
		mHandler.postDelayed(run, timer);
	}
	
	/**
	 * A null command is ignored. Sent like TempControl's: over UDP on the device's Wi-Fi, else
	 * through the cloud; once it is done the status is read again and redrawn.
	 */
	private void commendDevices(String cmd) {
		if (cmd != null) {
			System.out.println("commendDevices mDevice.str_deviceWifiName=="
					+ mDevice.str_deviceWifiName);
			// "213123" and the device's address, port and id are passed to DeviceCommand together
			// with the command string.
			DeviceCommand.getInstance().ExcuteCommand(AppDataUtil.checkWIfi(mDevice.str_deviceWifiName, this), "213123",
					mDevice.strip, mDevice.strPort, mDevice.strid, cmd, new DeviceControlListenner() {
				@Override
				public void Error(int Errcode) {
				}

				@Override
				public void Devicecontrol(RespAtomData data, String controlresult, Device device) {
					getDeviceInfo(mDevice);
				}
			});
		}
	}
	
	/**
	 * Returns the frame resource ids for TempLoadingView. As side effects it stores the Celsius
	 * set temperature in tempSize and ideaCount and refreshes the indoor temperature text.
	 */
	public int[] initImageRes() {
		System.out.println("initImageRes beg");
		
		// For example, SetTemp "78" becomes 26, so ideaCount is 26 and the digits show "26".
		int setTemp = getSetTemp();
		getInDoorTemp();
		
		tempSize = setTemp;
		ideaCount = tempSize;
		
		System.out.println("initImageRes ideaCount==" + ideaCount);
		
		int[] resid = null;
		
		// tempSize_in is fixed at 31, so size is 16 and the array holds frames 1 to 16 in order.
		int tempSize_in = 31;
		
		if (tempSize_in >= 16) {
			System.out.println("tempSize ==1111111111111111111111111111111 16");
			int size = 0;
			if (tempSize_in == 31) {
				size = 16;
			} else if (tempSize_in == 30) {
				size = 17;
			} else if (tempSize_in == 29) {
				size = 18;
			} else if (tempSize_in == 28) {
				size = 19;
			} else if (tempSize == 27) {
				size = 20;
			} else if (tempSize_in == 26) {
				size = 21;
			} else if (tempSize_in == 25) {
				size = 22;
			} else if (tempSize_in == 24) {
				size = 23;
			} else if (tempSize_in == 23) {
				size = 24;
			} else if (tempSize_in == 22) {
				size = 25;
			} else if (tempSize_in == 21) {
				size = 26;
			} else if (tempSize_in == 20) {
				size = 27;
			} else if (tempSize_in == 19) {
				size = 28;
			} else if (tempSize_in == 18) {
				size = 29;
			} else if (tempSize_in == 17) {
				size = 30;
			} else if (tempSize_in == 16) {
				size = 31;
			}
			
			System.out.println("size ==1111111111111111111111111111111 16" + size);
			
			// The first sixteen frames are always added, counting up.
			ArrayList<Integer> sizeArray = new ArrayList<Integer>();
			
			sizeArray.add(R.drawable.main_circle_anima_1);
			sizeArray.add(R.drawable.main_circle_anima_2);
			sizeArray.add(R.drawable.main_circle_anima_3);
			sizeArray.add(R.drawable.main_circle_anima_4);
			sizeArray.add(R.drawable.main_circle_anima_5);
			sizeArray.add(R.drawable.main_circle_anima_6);
			sizeArray.add(R.drawable.main_circle_anima_7);
			sizeArray.add(R.drawable.main_circle_anima_8);
			sizeArray.add(R.drawable.main_circle_anima_9);
			sizeArray.add(R.drawable.main_circle_anima_10);
			sizeArray.add(R.drawable.main_circle_anima_11);
			sizeArray.add(R.drawable.main_circle_anima_12);
			sizeArray.add(R.drawable.main_circle_anima_13);
			sizeArray.add(R.drawable.main_circle_anima_14);
			sizeArray.add(R.drawable.main_circle_anima_15);
			sizeArray.add(R.drawable.main_circle_anima_16);
			// A larger size adds a descending run that starts at frame 15, giving size minus 15
			// extra frames for sizes 17 to 30. For example, size 20 adds frames 15 down to 11,
			// which makes 21 frames that rise and then fall.
			if (size == 16) {
				
			} else if (size == 17) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
			} else if (size == 18) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
			}else if (size == 19) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
			}else if (size == 20) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
			}else if (size == 21) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
			}else if (size == 22) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
				sizeArray.add(R.drawable.main_circle_anima_9);
			}else if (size == 23) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
				sizeArray.add(R.drawable.main_circle_anima_9);
				sizeArray.add(R.drawable.main_circle_anima_8);
			}else if (size == 24) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
				sizeArray.add(R.drawable.main_circle_anima_9);
				sizeArray.add(R.drawable.main_circle_anima_8);
				sizeArray.add(R.drawable.main_circle_anima_7);
			}else if (size == 25) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
				sizeArray.add(R.drawable.main_circle_anima_9);
				sizeArray.add(R.drawable.main_circle_anima_8);
				sizeArray.add(R.drawable.main_circle_anima_7);
				sizeArray.add(R.drawable.main_circle_anima_6);
			}else if (size == 26) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
				sizeArray.add(R.drawable.main_circle_anima_9);
				sizeArray.add(R.drawable.main_circle_anima_8);
				sizeArray.add(R.drawable.main_circle_anima_7);
				sizeArray.add(R.drawable.main_circle_anima_6);
				sizeArray.add(R.drawable.main_circle_anima_5);
			}else if (size == 27) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
				sizeArray.add(R.drawable.main_circle_anima_9);
				sizeArray.add(R.drawable.main_circle_anima_8);
				sizeArray.add(R.drawable.main_circle_anima_7);
				sizeArray.add(R.drawable.main_circle_anima_6);
				sizeArray.add(R.drawable.main_circle_anima_5);
				sizeArray.add(R.drawable.main_circle_anima_4);
			}else if (size == 28) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
				sizeArray.add(R.drawable.main_circle_anima_9);
				sizeArray.add(R.drawable.main_circle_anima_8);
				sizeArray.add(R.drawable.main_circle_anima_7);
				sizeArray.add(R.drawable.main_circle_anima_6);
				sizeArray.add(R.drawable.main_circle_anima_5);
				sizeArray.add(R.drawable.main_circle_anima_4);
				sizeArray.add(R.drawable.main_circle_anima_3);
			}else if (size == 29) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
				sizeArray.add(R.drawable.main_circle_anima_9);
				sizeArray.add(R.drawable.main_circle_anima_8);
				sizeArray.add(R.drawable.main_circle_anima_7);
				sizeArray.add(R.drawable.main_circle_anima_6);
				sizeArray.add(R.drawable.main_circle_anima_5);
				sizeArray.add(R.drawable.main_circle_anima_4);
				sizeArray.add(R.drawable.main_circle_anima_3);
				sizeArray.add(R.drawable.main_circle_anima_2);
			}else if (size == 30) {
				sizeArray.add(R.drawable.main_circle_anima_15);
				sizeArray.add(R.drawable.main_circle_anima_14);
				sizeArray.add(R.drawable.main_circle_anima_13);
				sizeArray.add(R.drawable.main_circle_anima_12);
				sizeArray.add(R.drawable.main_circle_anima_11);
				sizeArray.add(R.drawable.main_circle_anima_10);
				sizeArray.add(R.drawable.main_circle_anima_9);
				sizeArray.add(R.drawable.main_circle_anima_8);
				sizeArray.add(R.drawable.main_circle_anima_7);
				sizeArray.add(R.drawable.main_circle_anima_6);
				sizeArray.add(R.drawable.main_circle_anima_5);
				sizeArray.add(R.drawable.main_circle_anima_4);
				sizeArray.add(R.drawable.main_circle_anima_3);
				sizeArray.add(R.drawable.main_circle_anima_2);
				sizeArray.add(R.drawable.main_circle_anima_1);
			}
			
			// Copies the boxed ids into the int array that TempLoadingView takes.
			resid = new int[sizeArray.size()];
			
			for (int i = 0; i < sizeArray.size(); i++) {
				resid[i] = sizeArray.get(i);
			}
			System.out.println("resid=="+resid.length);
			return resid;
		} else {
			updateIdeaCount();
			return resid;
		}
	}
	
	/**
	 * Draws ideaCount as one digit image per decimal digit in the image_num row, with the most
	 * significant digit first. The row is cleared first so that earlier digits do not pile up.
	 */
	private void updateIdeaCount() {
		if (ideaCount != 0) {
			int i = 0;
			// Ten slots cover every positive int, which has at most ten decimal digits.
			int[] ideaCountArray = new int[10];
			// split the value into its decimal digits, lowest first
			while (ideaCount > 0) {
				// For 26 the loop stores 6 and then 2 and leaves i at 2. After the decrement
				// below, i points to the 2, which is drawn first. A negative value skips the loop
				// and leaves the row empty.
				ideaCountArray[i] = ideaCount % 10;
				ideaCount = ideaCount / 10;
				i++;
			} 
			i--;
			image_num.removeAllViews();
			ImageView imageView;
			while (i >=0) {
				// The 100 by 150 size replaces the layout params built in AddImageView.
				// findViewById then finds the new view by the id that AddImageView has just
				// assigned.
				image_num.addView(AddImageView(), 100, 150);
				imageView = (ImageView) findViewById(index);
				
				if (ideaCountArray[i] == 0) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_0);
				} else if (ideaCountArray[i] == 1) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_1);
				} else if (ideaCountArray[i] == 2) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_2);
				} else if (ideaCountArray[i] == 3) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_3);
				} else if (ideaCountArray[i] == 4) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_4);
				} else if (ideaCountArray[i] == 5) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_5);
				} else if (ideaCountArray[i] == 6) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_6);
				} else if (ideaCountArray[i] == 7) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_7);
				} else if (ideaCountArray[i] == 8) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_8);
				} else if (ideaCountArray[i] == 9) {
					imageView.setImageResource(R.drawable.setup_centigrade_circle_num_9);
				}
				i--;
			}
		} else {
			// Zero would never enter the digit loop, so a single "0" image is drawn here instead.
			image_num.removeAllViews();
			image_num.addView(AddImageView(), 100, 150);
			ImageView imageView = (ImageView) findViewById(index);
			imageView.setImageResource(R.drawable.setup_centigrade_circle_num_0);
		}
	}
	
	/**
	 * Creates a digit ImageView with the next number from the index counter as its id, so that
	 * updateIdeaCount can look it up after adding it.
	 */
	protected View AddImageView() {
		
		index ++;
		
		ImageView btn = new ImageView(mContext);
		
		btn.setId(index);

		// These params hold only until the view is added, because addView with a width and height
		// replaces them.
		ViewPager.LayoutParams layout = new ViewPager.LayoutParams();

		layout.width = LayoutParams.WRAP_CONTENT;
		layout.height = LayoutParams.WRAP_CONTENT;

		layout.gravity = Gravity.CENTER;

		btn.setLayoutParams(layout);

		return btn;
	}
	
	/**
	 * Converts IndoorTemp from Fahrenheit to rounded Celsius and writes it to the indoor label.
	 * For example, "77" gives (77 − 32) × 5 / 9 = 25, shown as "室内温度25℃". A missing value counts
	 * as 0 °F and shows −18, and a non-numeric value makes Float.valueOf throw.
	 */
	private int getInDoorTemp() {
		float huasetTemp = 0;
		if (mDevice != null && mDevice.map != null) {
			String temp = mDevice.map.get("IndoorTemp");
			if (temp != null) {
				huasetTemp = Float.valueOf(temp);
			}
		}
		float retset= (float) Math.round((huasetTemp-32) * 5 / 9);
		System.out.println("retset==" + retset);
        
        int retsetInt = (int) retset;
        setTempTv.setText("室内温度" + String.valueOf(retsetInt) + "℃");
        return retsetInt;
	}
	
	/**
	 * Converts SetTemp the same way but returns the value without writing it anywhere. For
	 * example, "78" gives 46 × 5 / 9 ≈ 25.6, which rounds to 26.
	 */
	private int getSetTemp() {
		float huaTemp_ret = 0;
		
		if (mDevice != null && mDevice.map != null) {
			String temp = mDevice.map.get("SetTemp");
			if (temp != null) {
				huaTemp_ret = Float.valueOf(temp);
			}
		}
		
		float ret= (float) Math.round((huaTemp_ret-32) * 5 / 9);
        
        int retInt = (int) ret;
        return retInt;
	}
	
	/**
	 * Redraws everything from the current map. When the power is on, updateViewState already calls
	 * updateTempState, so the digits are rebuilt twice, and each rebuild clears the row first.
	 */
	public void updateDevices() {
		if (mDevice != null) {
			updateViewState();
			updateTempState();
		}
	}
	
	@Override
	public void refresh(int action, String packageName) {
		System.err.println("refresh---");
		updateDevices();
	}
	
	private void initVoicePopWindow() {
		// Uses the inflater set in initPopModeView. The pop-up fills the screen and is focusable.
		voiceView = inflater.inflate(R.layout.voice_layout, null);
		voicePopWindow = new PopupWindow(voiceView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT,true);

		voice_text = (TextView)voiceView.findViewById(R.id.voice_text);
		
		bar = (ProgressBar) voiceView.findViewById(R.id.voice_refresh_bar);
		
		bar.setVisibility(View.GONE);
		
		iv_dismiss_pop = (ImageView) voiceView.findViewById(R.id.iv_dismiss_pop);
		// The close icon ends speaking and stops recognition right after dismissing, and the
		// dismiss listener does the same again.
		iv_dismiss_pop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voicePopWindow.dismiss();
				mASREngine.speakFinish();
				mASREngine.stopVoiceRecognition();
			}
		});
		
		voicePopWindow.setBackgroundDrawable(new ColorDrawable(0)); // 点击返回键pop 能够消失
		voicePopWindow.setAnimationStyle(R.style.voice_anim);
		voicePopWindow.setOutsideTouchable(true);
		
		// Every way of closing the pop-up, by a timer, a tap outside or the back key, stops the
		// speech client through this listener.
		voicePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mASREngine.speakFinish();
				mASREngine.stopVoiceRecognition();
			}
		});
	}
	
	/**
	 * 开始语音识别
	 */
	protected int startVoice() {
		bar.setVisibility(View.VISIBLE);
		voice_text.setText("请说出你的指令");
		VoiceRecognitionConfig config = new VoiceRecognitionConfig();
		/**
		 * 设置识别属性
		 */
		int prop = 20000;
		// The check is always true, so 10005 is the property value that is set.
		if (prop == 20000) {
			prop = 10005;
		}
		config.setProp(prop);
		
		/**
		 * 设置识别语言，中文或英文
		 */
		config.setLanguage("cmn-Hans-CN");
		
		/**
		 * 自然语言识别
		 */
		config.enableNLU();

		/**
		 * 是否在画板上显示音量振幅
		 */
		config.enableVoicePower(ConfigData.SHOW_VOL);
		
		// Audio is sampled at 8000 Hz.
		config.setSampleRate(8000);
		
		/**
		 * 发送开始语音识别请求
		 */
		int code = mASREngine.startVoiceRecognition(mListener, config);
		if (code != 0) {
			Toast.makeText(DeviceControlActivity.this, getString(R.string.error_start, code), 
			        Toast.LENGTH_LONG).show();
		} 
		return code;
	}
	
	/**
	 * Receives the recognizer's status changes. The statuses drive the prompt text, while isCancel
	 * and isRecognition are set on recording, speech start, finish and error.
	 */
	class MyVoiceRecogListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {
		
		@Override
		public void onClientStatusChange(int status, Object obj) {
			System.out.println("onClientStatusChange");
			switch (status) {
			/**
			 * 录音开始
			 */
			case 0:
				System.out.println("CLIENT_STATUS_START_RECORDING");
				isRecognition = true;
				voice_text.setText("请说出你的指令");
				break;
			/**
			 * 检测到开始说话
			 */
			case 2:
				System.out.println("CLIENT_STATUS_SPEECH_START");
				// Speech was heard, so the pending no-voice timer leaves the pop-up open.
				isCancel = true;
				voice_text.setText("   ");
				break;
			/**
			 * 说话结束，开始识别
			 */
			case 4:
				System.out.println("CLIENT_STATUS_SPEECH_END");
				voice_text.setText("正在识别中...");
				break;
			/**
			 * 识别完成，处理识别结果
			 */
			case 5:
				System.out.println("CLIENT_STATUS_FINISH");
				
				// Finish: recording is closed, the spinner is hidden and the result list is
				// handled.
				mASREngine.speakFinish();
				bar.setVisibility(View.GONE);
				isRecognition = false;
				System.out.println("oiceRecognitionClient.CLIENT_STATUS_FINISH");
				if (obj != null && obj instanceof List<?>) {
					System.out.println("oiceRecognitionClient.CLIENT_STATUS_FINISH11111");
					List<?> results = (List<?>) obj;
					if (results.size() > 0) {
						System.out.println("oiceRecognitionClient.CLIENT_STATUS_FINISH222");
						String temp_str = null;
						// The loop keeps only the last entry of the result list, and that one
						// string is parsed.
						for (int i = 0; i < results.size(); i++) {
							temp_str = results.get(i).toString();
					    }
						paserResource(temp_str);
						System.out.println("temp_str=="+temp_str);
						if(voiceData != null && voiceData.str_voiceText != null){
							voice_text.setText(voiceData.str_voiceText);
						}
						// The parsed result is acted on one second later, while voiceDismissTimer
						// below closes the pop-up after the same one-second delay.
						voiceCommendTimer();
					}
					else {
						voice_text.setText("未识别到有意义的语音命令");
					}
					
				} else {
					voice_text.setText("未识别到有意义的语音命令");
				}
				
				voiceDismissTimer();
				
				break;
			default:
				break;
			// This status only ends speaking and clears the flag, and the pop-up stays as it is.
			case 61440:
				mASREngine.speakFinish();
				isRecognition = false;
				break;
			}
		}
		
		@Override
		public void onError(int errorType, int errorCode) {
			// Both error codes are only printed. The message stays visible for one second before
			// the pop-up closes.
			isRecognition = false;
			voice_text.setText("语音识别出错");
			System.out.println("语音识别出错 errorType=="+errorType);
			System.out.println("语音识别出错 errorCode=="+errorCode);
			voiceDismissTimer();
		}
		
		@Override
		public void onNetworkStatusChange(int status, Object obj) {}
	}
	
	/**
	 * Expects a JSON object whose "json_res" string holds another JSON object with "raw_text" and
	 * a "results" array. Each result gives intent, domain and an optional "object" with "value"
	 * and "settingtype", and only one VoiceIntentData is kept per result. When "json_res" is empty
	 * or the text is not JSON, voiceData is cleared. Parse errors are only logged.
	 */
	private void paserResource(String result) {

		// The previous result is cleared first, so a failed parse cannot replay old commands.
		voiceData = null;

		if (!TextUtils.isEmpty(result)) {

			try {
				JSONObject job = new JSONObject(result);
				
				String temp_str = job.optString("json_res");
				
				if (!TextUtils.isEmpty(temp_str)) {
					
					JSONObject temp_json =  new JSONObject(temp_str);
					
					voiceData = new VoiceData();
					
					// Raw text is kept even when "results" turns out missing or empty. In that
					// case objArray stays null, and voiceCommend shows its not-recognized message.
					voiceData.str_voiceText = temp_json.optString("raw_text");
					
					if (temp_json != null) {
						JSONArray results = temp_json
								.optJSONArray("results");
						if (results != null && results.length() > 0) {

							voiceData.objArray = new ArrayList<VoiceCommendData>();
							for (int i = 0; i < results.length(); i++) {

								VoiceCommendData data = new VoiceCommendData();
								data.str_intent = results.getJSONObject(i)
										.optString("intent");

								data.str_voiceDomain = results
										.getJSONObject(i).optString("domain");

								JSONObject commands = results
										.getJSONObject(i).optJSONObject(
												"object");
								if (commands != null && commands.length() > 0) {
									data.objArray = new ArrayList<VoiceIntentData>();
									VoiceIntentData intentData = new VoiceIntentData();
									intentData.str_settingValue = commands
											.optString("value");
									intentData.str_settingType = commands
											.optString("settingtype");
									data.objArray.add(intentData);
								}
								
								voiceData.objArray.add(data);

							}
							
							// After a full parse the method returns here. The other paths fall
							// through with voiceData either null or holding only the text.
							return;
						}
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, e);
			}
		}
	}
	
	/**
	 * Runs voiceCommend after 1000 ms on a Handler created on the calling thread's looper.
	 */
	private void voiceCommendTimer(){
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				voiceCommend();
			}
		}, 1000);
	}
	
	/**
	 * Closes the voice pop-up after 1000 ms if it is still showing, and its dismiss listener then
	 * stops recognition.
	 */
	private void voiceDismissTimer(){
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if (voicePopWindow != null && voicePopWindow.isShowing()) {
					voicePopWindow.dismiss();
				}
			}
		}, 1000);
	}
	
	/**
	 * Turns each parsed result into device commands. "open" and "close" switch the power, and
	 * "set" walks the result's settings: absolute, raised or lowered temperature, wind speed and
	 * mode. Every command goes through commendDevices, so each one triggers its own status read.
	 */
	protected void voiceCommend() {
		if (voiceData != null && voiceData.objArray != null && voiceData.objArray.size() > 0) {
			
			for (int i = 0; i < voiceData.objArray.size(); i++) {
				VoiceCommendData commendData = voiceData.objArray.get(i);
				
				if (commendData.str_intent != null &&
						commendData.str_intent.equals("open")) {
					commendDevices(AirCommand.command_TurnOn_on);
				} else if (commendData.str_intent != null &&
						commendData.str_intent.equals("close")) {
					commendDevices(AirCommand.command_TurnOn_off);
				} else if (commendData.str_intent != null &&
						commendData.str_intent.equals("set")) {
					
					for (int j = 0; commendData.objArray != null && j < commendData.objArray.size(); j++) {
						
						VoiceIntentData data = commendData.objArray.get(j);
						
						// str_settingType must be non-null here. A setting of "object" without
						// "settingtype" yields optString's empty string, not null.
						if (data.str_settingType.equals("set_temperature")) {
							if (data.str_settingValue != null &&
									!data.str_settingValue.equals("") &&
									!data.str_settingValue.equals(" ")) {
								// The Celsius value is truncated to whole Fahrenheit, then sent as
								// a float string. For example, 26 gives 26 × 1.8 + 32 = 78.8,
								// truncated to 78, so "78.0" goes between commandStringTemp and
								// commandStringTemp1.
								float huaTemp = (int) (Float.valueOf(data.str_settingValue) * 1.8 + 32);
								commendDevices(ConfigData.commandStringTemp + 
										String.valueOf(huaTemp) + ConfigData.commandStringTemp1);
							}
						} else if (data.str_settingType.equals("raise_temperature")) {
							if (data.str_settingValue != null &&
									!data.str_settingValue.equals("") &&
									!data.str_settingValue.equals(" ")) {
								float temp 
								= (int) (Float.valueOf(data.str_settingValue) * 1.8 + 32);
								
								// Raises from the reported set point. SetTemp "78" gives 26 °C,
								// plus a spoken 2 gives 28, and 28 × 9 / 5 + 32 = 82.4 rounds to
								// "82". SetTemp must be numeric, and the spoken value must be a
								// whole number for Integer.parseInt.
								float currentF = Float.valueOf(mDevice.map.get("SetTemp"));
								int current = changeValue(currentF);
								
								int result = current + Integer.parseInt(data.str_settingValue);
								
								String str = changeValueToF(String.valueOf(result));
								
								commendDevices(ConfigData.commandStringTemp + 
										str + ConfigData.commandStringTemp1);
							}
						}else if (data.str_settingType.equals("reduce_temperature") &&
								!TextUtils.isEmpty(data.str_settingValue) &&
								!data.str_settingValue.equals(" ")) {
							float huaTemp 
							= (int) (Float.valueOf(data.str_settingValue) * 1.8 + 32);
							System.out.println("reduce_temperature=="+huaTemp);
							System.out.println("reduce_temperature==data.str_settingValue"+ data.str_settingValue);
							System.out.println("mDevice.map.get"+mDevice.map.get("SetTemp"));
							float currentF = Float.valueOf(mDevice.map.get("SetTemp"));
							int current = changeValue(currentF);
							
							// Lowers the same way. With SetTemp "78" and a spoken 3, 26 − 3 = 23,
							// and 23 × 9 / 5 + 32 = 73.4 rounds to "73".
							int result = current - Integer.parseInt(data.str_settingValue);
							
							String str = changeValueToF(String.valueOf(result));
							
							commendDevices(ConfigData.commandStringTemp + 
									str + ConfigData.commandStringTemp1);
						} else if (data.str_settingType.equals("set_wind_speed")) {
							// "high_wind", "normal_wind" and "low_wind" pick high, middle and low
							// speed, and any other value sends auto.
							if (data.str_settingValue.equals("high_wind")) {
								commendDevices(AirCommand.command_WindSpeed_High);
							} else if (data.str_settingValue.equals("normal_wind")) {
								commendDevices(AirCommand.command_WindSpeed_Middle);
							} else if (data.str_settingValue.equals("low_wind")) {
								commendDevices(AirCommand.command_WindSpeed_Low);
							} else {
								commendDevices(AirCommand.command_WindSpeed_Auto);
							}
						} else if (data.str_settingType.equals("set_mode")) {
							// "heating" and "refrigeration" pick heat and cool, and any other
							// value sends dehumi.
							if (data.str_settingValue.equals("heating")) {
								commendDevices(AirCommand.command_mode_heat);
							} else if (data.str_settingValue.equals("refrigeration")) {
								commendDevices(AirCommand.command_mode_cool);
							} else {
								commendDevices(AirCommand.command_mode_dehumi);
							}
						}
					}
				}
			}
		} else {
			// Shown when there is no result or when the result has no intents.
			voice_text.setText("您的控制命令不能被识别");
		}
	}
	
	/**
	 * Fahrenheit to rounded Celsius, for example 78 gives 26.
	 */
	private int changeValue(float huasetTemp){
		float retset= (float) Math.round((huasetTemp-32) * 5 / 9);
		System.out.println("changeValue=="+retset);
		int retsetInt = (int) retset;
		return retsetInt;
	}
	
	/**
	 * Celsius text to rounded Fahrenheit text. For example "28" gives 82, and a non-numeric string
	 * makes Float.valueOf throw.
	 */
	public static String changeValueToF(String Temp_S){
		Float STemp = Float.valueOf(Temp_S);
		float ret= (float) Math.round(STemp * 9 / 5 +32);
		int tempSize = (int)ret;
		return String.valueOf(tempSize);
	}
	
	/**
	 * A true checkWIfi result selects the cloud request, and false selects the direct request to
	 * the device's address.
	 */
	private void getDeviceInfo(DeviceData adevice) {
		System.out.println("getDeviceInfo beg");
		System.out.println("mDevice.str_deviceWifiName==" + mDevice.str_deviceWifiName);
		boolean flag = AppDataUtil.checkWIfi(mDevice.str_deviceWifiName, this);
		if (flag) {
			getNetDeviceInfo(adevice);
		} else {
			getLoaclDeviceInfo(adevice);
		}
	}
	
	private void getLoaclDeviceInfo(final DeviceData adevice) {
		System.out.println("getLoaclDeviceInfo beg");
		System.out.println("mDevice.str_deviceWifiName==" + adevice.str_deviceWifiName);
		// The status request gives the phone's local IP address in "uicon_mac" and asks the device
		// for "status_req".
		String msg = "{\"protocol_type\":\"SC\",\"protocol_seq\":1,\"msgid\":\"dev_sc\"," +
				"\"msg_type\":\"req\",\"msg_seq\":1233,\"uicon_mac\":\""
				+ AppDataUtil.getLocalIpAddress() + "\",\"set_control_cmd\":{\"pass\":\"\"," +
				"\"action\":\"status_req\"}}";
		DeviceCommand.getInstance().GetNetWorkDeviceInfo("11111", adevice.strip, 
				adevice.strPort, adevice.strid, msg, new DeviceControlListenner() {
					
					@Override
					public void Error(int Errcode) {
					}
					
					@Override
					public void Devicecontrol(RespAtomData data, String controlresult,
							Device device) {
						
						// checkWIfi is asked again when the reply arrives. If the phone has left
						// the device's Wi-Fi (true), the reply is dropped and the screen is only
						// redrawn from the current data.
						boolean b = AppDataUtil.checkWIfi(mDevice.str_deviceWifiName, 
								DeviceControlActivity.this);
						if (b) {
							updateDevices();
							return;
						}
						
						// The local reply has no atom: its device map replaces mDevice.map, and
						// an empty map shows the offline dialog. Errors reported through Error()
						// are ignored.
						if (device != null) {
							mDevice.map = device.map;
							
							updateDevices();
							if (mDevice.map == null || mDevice.map.size() <= 0) {
								dialog.show();
							}
						} else {
							dialog.show();
						}
					}
				});
	}
	
	/**
	 * Confirm on the offline dialog closes this screen, and the dialog has no cancel button.
	 */
	MyAlertDialogListener dlgListener = new MyAlertDialogListener() {
		public void onConfirm() {
			DeviceControlActivity.this.finish();
		}

		public void onCancel() {
		}
	};
	
	/**
	 * Asks the cloud service for the device's status by its id. The reply handling below mirrors
	 * getLoaclDeviceInfo.
	 */
	private void getNetDeviceInfo(DeviceData adevice){
		System.out.println("getDeviceInfo beg");
		System.out.println("mDevice.str_deviceWifiName==" + mDevice.str_deviceWifiName);
		DeviceCommand.getInstance().GetInternetDeviceInfo("11111", adevice.strid, new DeviceControlListenner() {
			
			@Override
			public void Error(int Errcode) {
			}
			
			@Override
			public void Devicecontrol(RespAtomData data, String controlresult,
					Device device) {
				
				// Like the direct request: the reply is dropped when the phone is now on the
				// device's Wi-Fi (checkWIfi false), the map is replaced on result "1", and the
				// offline dialog is shown otherwise or when the map is empty.
				boolean b = AppDataUtil.checkWIfi(mDevice.str_deviceWifiName, 
						DeviceControlActivity.this);
				if (!b) {
					updateDevices();
					return;
				}
				
				if (data != null && data.result != null && 
						data.result.equals("1")) {
					// On result "1", device must be non-null, because its map replaces
					// mDevice.map.
					mDevice.map = device.map;
					
					updateDevices();
					if (mDevice.map == null || mDevice.map.size() <= 0) {
						dialog.show();
					}
				} else {
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * The back key closes the screen with the same fade used by the menu button, and other keys go
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DeviceControlActivity.this.finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	
    /**
     * Sends message 1 to a new Handler, which closes the voice pop-up when that message is handled
     * on the calling thread's looper.
     */
    private void popdismiss() {

		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1: {
					if (voicePopWindow != null && voicePopWindow.isShowing()) {
						voicePopWindow.dismiss();
					}
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		Message message = new Message();
		message.what = 1;
		mHandler.sendMessage(message);
	}
    
    /**
     * False from a mic tap until the recognizer reports that speech has started. While it stays
     * false, the no-voice timer may close the pop-up.
     */
    boolean isCancel = false;
    
    /**
     * A single Handler, created with the activity, so that removeCallbacks in startTimerForNOvoice
     * reaches the runnable posted earlier.
     */
    Handler mNoVoiceHandler = new Handler();
    
	/**
	 * Cancels any pending no-voice check and posts a new one, so only the latest mic tap's window
	 * counts. After time milliseconds the pop-up closes only if no speech has been detected.
	 */
	private void startTimerForNOvoice(int time) {
		if (mNoVoiceRunnable != null) {
			mNoVoiceHandler.removeCallbacks(mNoVoiceRunnable);
		}

		mNoVoiceRunnable = new Runnable() {

			@Override
			public void run() {
				if (!isCancel) {
					if (voicePopWindow != null && voicePopWindow.isShowing()) {
						voicePopWindow.dismiss();
					}
				}
			}
		};
	
		mNoVoiceHandler.postDelayed(mNoVoiceRunnable, time);
	}

}
