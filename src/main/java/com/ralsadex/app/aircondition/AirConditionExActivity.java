/*
 * Runs an air-conditioner demo screen whose only state is an in-memory DeviceData string map
 * (TurnOn, SetTemp, BaseMode, WindSpeed, Opt_healthy), seeded in onCreate and never sent anywhere.
 * Taps in the mode and wind popups, the temperature result from TempControl and recognised voice
 * commands write into that map or into the selection fields. updateUI and updateViewState then
 * repaint the buttons, background and digit row from it. The temperature circle is driven by
 * initImageRes, which builds a frame list for TempLoadingView; its per-frame callback counts the
 * drawn digits toward SetTemp. Voice runs through a press-and-hold popup: the recogniser's finish
 * status is parsed into VoiceData, applied a second later and the popup is closed.
 */
package com.ralsadex.app.aircondition;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralsadex.app.BaseActivity;
import com.ralsadex.app.MyApplication;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.data.ModeSetData;
import com.ralsadex.app.data.VoiceCommendData;
import com.ralsadex.app.data.VoiceData;
import com.ralsadex.app.data.VoiceIntentData;
import com.ralsadex.app.view.TempLoadingView;
import com.ralsadex.thome.data.Device;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main-screen buttons are routed through onClick here, while the buttons inside the mode and wind
 * popups use mViewOnClickListener, because they live in separately inflated popup layouts.
 */
public class AirConditionExActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request codes that onActivityResult checks: TEMP_CODE for the TempControl result, MIC_CODE
	 * for a returned "DEVICE" bundle that replaces mDevice.
	 */
	private static final int TEMP_CODE = 1;
	private static final int MIC_CODE = 2;
	private LayoutInflater inflater;
	private  ImageButton powerBtn,modeBtn,windBtn,timeBtn,healthBtn,sleepBtn,micBtn,mBack,bodySensingBtn, recordBtn,coldBtn,heatBtn,chushiBtn,tongBtn,yunBtn;
	 private ImageButton  lowWind,midWind,higtWind,aotuWind;
	private TextView tempText, titleText;
	public View temp_suject_view,temp_view,contentView;
	private DeviceData mDevice;
	private VoiceData voiceData;
	private PopupWindow  popWindMode;
	private ProgressBar bar;
	private PopupWindow voicePopWindow;
	private ImageView voice_image,iv_dismiss_pop,ivC,powertemp_view;
	private TextView voice_text,setTempTv;
	public View menuBtn_1, menuBtn_2, menuBtn_3;
	  private List<ModeSetData> mModeList = new ArrayList<ModeSetData>();
	private View modeView,windModeView;
	/**
	 * Indexes into mModeList and mWindList. The popup dismiss listeners read them to restore the
	 * main mode and wind button images, so they must stay within 0..4 and 0..3.
	 */
	private int selectResID,selectWindResID;
	private TableRow image_num;
	/**
	 * Last view id handed out by AddImageView. Each digit ImageView is found again by this id
	 * right after it is added.
	 */
	private int index;
	/**
	 * Whole Celsius set temperature from the latest initImageRes or TempControl result. It is
	 * static, so every instance of this activity shares it. The frame callback uses it as the
	 * floor of the countdown.
	 */
	private static int tempSize;
	private PopupWindow popMenu;
	private PopupWindow popMode;
	float huaTemp;
	private List<ModeSetData> mWindList = new ArrayList<ModeSetData>();
	/**
	 * Last mode and wind index chosen through switchBaseMode and switchWindSpeed. updateAirMode
	 * reapplies oldWindMode, and oldMode is only recorded.
	 */
	private int oldtem,oldMode=0,oldWindMode=0;
	int[] idArray = null;
	/**
	 * Tracks only the health button image for its toggle; it is not written to Opt_healthy.
	 */
	private boolean flag = true;
	/**
	 * Latest auto-close runnable posted by StartTimer.
	 */
	Runnable run;
	private Handler mHandler;
	TempLoadingView tempView;
	/**
	 * Value the digit row shows. updateIdeaCount clamps it and then divides it down to 0 while
	 * splitting digits, so after each draw it reads 0 until it is set again.
	 */
	int ideaCount = 0;
	/**
	 * Starts at 31 and is only decremented by the frame callback in updateTempState; it is never
	 * reset, so later animations continue from where earlier ones stopped.
	 */
	int totalTemp = 31;
	ArrayList<Device> mDeviceList = new ArrayList<Device>();
	private VoiceRecognitionClient mASREngine;
	private MyVoiceRecogListener mListener = new MyVoiceRecogListener();
	/**
	 * Set when recording starts and cleared on finish, on status 61440 and on error.
	 */
	private boolean isRecognition = false;
	/**
	 * Builds the whole screen in a fixed order. The device map is seeded first because every later
	 * step reads it. The popups are built before updateAirMode and switchBaseMode because those
	 * touch the popup buttons and the mode and wind image lists. The recognition client gets its
	 * keys last, before any tap can start recognition.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName("空调体验中心页");
		// SetTemp holds whole Celsius as a string. Later code parses it with Integer.parseInt and
		// Float.parseFloat, so it has to stay numeric.
		mDevice = new DeviceData();
		mDevice.powerOn = true;
		mDevice.map.put("SetTemp", "27");//设定温度
		mDevice.map.put("WindSpeed", "Low");//风速档位
		mDevice.map.put("Opt_healthy","on");//健康护理
		mDevice.map.put("TurnOn", "on");//开关
		// IndoorTemp is in Fahrenheit: 80 is about 27 °C.
		mDevice.map.put("IndoorTemp", "80");//室内温度
		mDevice.map.put("BaseMode", "cool");//运行模式 
		
		// The inflated root is kept in contentView because the popups anchor to it and
		// updateIdeaCount looks up the digit views through it.
		inflater = LayoutInflater.from(this);
		contentView = inflater.inflate(R.layout.activity_experiencenter,
				null);
		setContentView(contentView);
		((MyApplication) getApplication()).AddActivity(this);
		
		// ----------->圆形模块
		temp_suject_view =findViewById(R.id.temp_suject_view);
		temp_suject_view.setOnClickListener(this);
		
		//-----------模式、风速
		modeBtn = (ImageButton)findViewById(R.id.mode_btn_1);
		modeBtn.setOnClickListener(this);
		
		windBtn = (ImageButton)findViewById(R.id.mode_btn_2);
		windBtn.setOnClickListener(this);
		//  -------------------------->mic
		micBtn = (ImageButton)findViewById(R.id.mic_btn);
		micBtn.setOnClickListener(this);
		
		
		image_num = (TableRow) findViewById(R.id.tupian);
		
		// -----------@关闭、定时等
		timeBtn = (ImageButton)findViewById(R.id.time_btn);
		timeBtn.setOnClickListener(this);
		
		healthBtn = (ImageButton)findViewById(R.id.health_btn);
		healthBtn.setOnClickListener(this);
		healthBtn.setEnabled(true);
		
		bodySensingBtn = (ImageButton)findViewById(R.id.body_btn);
		bodySensingBtn.setOnClickListener(this);
		
		sleepBtn = (ImageButton)findViewById(R.id.sleep_btn);
		sleepBtn.setOnClickListener(this);
		
		powertemp_view = (ImageView)findViewById(R.id.power_temp_view);
	      titleText = (TextView) findViewById(R.id.text_tip);
	      setTempTv = (TextView) findViewById(R.id.current_temp_tip);
	      
	      powerBtn = (ImageButton)findViewById(R.id.detail_power);
			powerBtn.setOnClickListener(this);
			
			mBack = (ImageButton)findViewById(R.id.ib_back);
			mBack.setOnClickListener(this);

		// Runs before initIndoorTemp, so the frame animation and its listener are set up before
		// the digit row is first filled.
		if (mDevice != null) {
			
			tempView = (TempLoadingView) contentView
					.findViewById(R.id.temp_view);
			updateTempState();
		}
		 // Both popups must exist before updateAirMode and switchBaseMode, which select popup
		 // buttons and read mModeList and mWindList; without this order those calls would hit null
		 // fields or empty lists.
		 initPopModeView();
		 initPopWindModeView();
		 	// Afterwards updateAirMode restores the wind selection and switchBaseMode("cool")
		 	// selects the cool button and rewrites BaseMode to "cool".
		 	initIndoorTemp();
			updateAirMode();
			switchBaseMode("cool");
				     
			// The client is obtained once and reused by the voice popup, startVoice and the status
			// listener.
			mASREngine=VoiceRecognitionClient.getInstance(this);
			mASREngine.setTokenApis("YOUR_API_KEY","YOUR_SECRET_KEY");
	}

	/**
	 * Reapplies the stored wind index (0 at start) to the wind buttons, and posts the popup
	 * auto-close before and after so any open menu is dismissed.
	 */
	private void updateAirMode() {
		StartTimer(0);
		btnWindStateUpdate(oldWindMode);
		StartTimer(0);
	}
	/**
	 * Public with a View parameter, so it can be bound as a layout onClick handler; it assumes the
	 * voice popup has already been created.
	 */
	public void dismissPop(View v){
		voicePopWindow.dismiss();
	}
	
	/**
	 * Clears the digit row and draws a fixed initial number. SetTemp must be present when the map
	 * exists, or Float.parseFloat fails on null.
	 */
	private void initIndoorTemp() {
		float defaultIndoorTemp = 0;
		image_num.removeAllViews();

		if (mDevice != null) {
			if(mDevice.map!=null){
			String temp = mDevice.map.get("SetTemp");
			defaultIndoorTemp = Float.parseFloat(temp);
			}else{
				
				defaultIndoorTemp = 25;

			}
		}


			float ret = Math
					.round((defaultIndoorTemp - 32) * 5 / 9);
			int i = (int) ret;
			int digit = 0;
			// Restarts the digit view ids at 1 so findViewById(index) finds the view AddImageView
			// just created.
			index = 0;//不要轻易改
			int[] numArr = new int[10];
			// 固定显示的初始数字
			int temp = 9;
			while (temp > 0) {
				numArr[digit] = temp % 10;
				temp /= 10;
				digit++;
			}
			for (int j = digit - 1; j >= 0; j--) {

				// Each digit view is added at 100 by 150 pixels, which overrides the WRAP_CONTENT
				// params set in AddImageView.
				image_num.addView(AddImageView(),100,150);
				ImageView btn = (ImageView)findViewById(index);//获取id
				if (numArr[j] == 0 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_0);
				else if (numArr[j] == 1 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_1);
				else if (numArr[j] == 2 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_2);
				else if (numArr[j] == 3 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_3);
				else if (numArr[j] == 4 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_4);
				else if (numArr[j] == 5 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_5);
				else if (numArr[j] == 6 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_6);
				else if (numArr[j] == 7 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_7);
				else if (numArr[j] == 8 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_8);
				else if (numArr[j] == 9 )
					btn.setImageResource(R.drawable.setup_centigrade_circle_num_9);					

			}

	}

	
	/**
	 * Gives each new digit view the next id from index, so the caller can look it up immediately
	 * after adding it.
	 */
	private View AddImageView(){
		index++;
		ImageView btn = new ImageView(this);
		
		btn.setId(index);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(params);
		return btn;
		
	}
		/**
		 * Built lazily on the first mic tap. The popup fills the screen and is focusable, so it
		 * takes touches until dismissed.
		 */
		private void initVoicePopWindow(){
			
		voiceView = inflater.inflate(R.layout.voice_layout_aircon, null);
		voicePopWindow =new PopupWindow(voiceView,ViewGroup.LayoutParams.FILL_PARENT ,ViewGroup.LayoutParams.FILL_PARENT ,true);
		voice_text = (TextView) voiceView.findViewById(R.id.voice_text);
		voice_image = (ImageView) voiceView.findViewById(R.id.voice_image);
		voice_image.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				// Pressing first ends and stops any session still running, then starts a fresh
				// one, so each press begins clean.
				case MotionEvent.ACTION_DOWN:
					mASREngine.speakFinish();
					mASREngine.stopVoiceRecognition();
					startVoice();	
					break;
				// Releasing hides the progress bar and marks the end of speech; recognition
				// results then arrive through MyVoiceRecogListener.
				case MotionEvent.ACTION_UP:
					bar.setVisibility(View.GONE);
					mASREngine.speakFinish();
					break;
				}
				
				// Consumes every touch event so the image itself receives no click.
				return true;
			}
		});
		bar = (ProgressBar) voiceView.findViewById(R.id.voice_refresh_bar);
		bar.setVisibility(View.GONE);
		voicePopWindow.setBackgroundDrawable(new ColorDrawable(0));
		voicePopWindow.setAnimationStyle(R.style.voice_anim);
		voicePopWindow.setOutsideTouchable(true);
		// Any way of closing the popup, including an outside tap, also ends the current speech
		// input.
		voicePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mASREngine.speakFinish();				
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.mic_btn://语音

			// The popup is created once, closed if it is already up, then shown again at the
			// bottom with the "hold to speak" prompt. Any running session is stopped so the next
			// press starts from idle.
			if(voicePopWindow==null)
				initVoicePopWindow();
			if(voicePopWindow != null && voicePopWindow.isShowing() ) {
				voicePopWindow.dismiss();
			}
			voicePopWindow.showAtLocation(  contentView, Gravity.BOTTOM, 0, 0);
			voice_text.setText("按住说话");
			mASREngine.speakFinish();	
			mASREngine.stopVoiceRecognition();
			break;
		case R.id.time_btn://时间包
			Intent intent1 = new Intent();
			intent1.setClass(this, SimulateTimerActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.fade_right, R.anim.fade);
			break;
		// Flips TurnOn in the map. Only the off-to-on branch sets powerOn here; updateViewState
		// then recomputes powerOn from TurnOn and repaints the whole screen.
		case R.id.detail_power: 
			if (mDevice != null && mDevice.powerOn) {
				mDevice.map.put("TurnOn", "off");
				powerBtn.setBackgroundResource(R.drawable.power_on_btn_bg);
			} else if (mDevice != null && !mDevice.powerOn) {
				mDevice.map.put("TurnOn", "on");
				powerBtn.setBackgroundResource(R.drawable.power_off_btn_bg);
				mDevice.powerOn = true;
			}
			updateViewState();
			break;
		// Only opens while powered on. The current target goes out as a Fahrenheit string; the
		// result comes back through onActivityResult with TEMP_CODE.
		case R.id.temp_suject_view://温度调节
			if(mDevice != null && mDevice.powerOn){
				intent = new Intent(this, TempControl.class);
				intent.putExtra("INDEX", -1);
				intent.putExtra("TEMP", ""+ aimTemp);
				startActivityForResult(intent, TEMP_CODE);
				overridePendingTransition(R.anim.view_fade_in, R.anim.mode_fade_out);
			}
			break;
		// Hides the main mode button and shows the popup shifted upward by the button's measured
		// height plus 20 pixels, so the menu covers the button's place. The dismiss listener shows
		// the button again.
		case R.id.mode_btn_1:
			modeBtn.setVisibility(View.INVISIBLE);//隐藏模式按钮
			if (popMode != null && popMode.isShowing()) {
				popMode.dismiss();
			}
			popMode.showAsDropDown(modeBtn, 0,-(modeBtn.getMeasuredHeight()+20));//显示在模块自己的上边
			System.out.println("=============-modeBtn.getMeasuredHeight():"+(-modeBtn.getMeasuredHeight()));
			popMode.update();
			break;
		// Same pattern as the mode popup. Wind picks update only the selection and icon, not
		// WindSpeed in the map.
		case R.id.mode_btn_2:
			windBtn.setVisibility(View.INVISIBLE);//隐藏风速按钮
			if (popWindMode != null && popWindMode.isShowing()) {
				popWindMode.dismiss();
			}
				
			popWindMode.showAsDropDown(windBtn, 0,-(windBtn.getMeasuredHeight()+20));//显示在模块自己的上边
			popWindMode.update();
			break;
		// Only shows a "not implemented yet" toast, and only while powered on.
		case R.id.sleep_btn://系统约定暂未实现		
			if (mDevice.powerOn){
			Toast.makeText(this, "此功能暂未实现", Toast.LENGTH_SHORT).show();
			}
			break;
		// Toggles only the button image. Opt_healthy is unchanged, so the next updateViewState
		// repaints this button from the map.
		case R.id.health_btn:
			if (flag==false) {
				flag=true;
				healthBtn.setBackgroundResource(R.drawable.health_btn);
			}else{
				flag=false;
				healthBtn.setBackgroundResource(R.drawable.health_btn_on);
			}
			
			break;
		
		// Opens the extra-function screen only while powered on.
		case R.id.body_btn:
			if (mDevice.powerOn){
			Intent intent0 = new Intent(this,AddFunctionActivity_Experience.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.fade_right, R.anim.fade);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TEMP arrives in Fahrenheit and is stored as rounded Celsius. Example: 77 gives
		// (77-32)*5/9 = 25, so SetTemp becomes "25" and the row draws 25. aimTemp keeps the
		// Fahrenheit value for the next dialog.
		if (requestCode == TEMP_CODE && data != null) {
			aimTemp = data.getFloatExtra("TEMP", 0);
			System.out.println("====tipTemp:"+aimTemp);
			 float ret = Math
					.round((aimTemp - 32) * 5 / 9);
			 tempSize = (int) ret;
			 mDevice.map.put("SetTemp", ""+tempSize);			 // 摄氏度
			 ideaCount = tempSize;
				updateIdeaCount();
			// The frame list is cleared before updateTempState rebuilds it from the new SetTemp.
			tempView.setImageResources(null);
			updateTempState();
		}
		// Replaces the whole device with the serialized one in the returned bundle and repaints
		// from it. A missing bundle or device leaves the current state.
		if (requestCode == MIC_CODE && data != null) {
			Bundle bundle = data.getBundleExtra("DEVICE");
			if (bundle != null) {
				mDevice = (DeviceData) bundle.getSerializable("mDevice");
				if (mDevice != null)
					updateUI(mDevice);
			}
		}
	}

	// 更新UI界面
	private void updateUI(Device device) {
		// Repaints everything from a device map. SetTemp must be an integer string. aimTemp is
		// rebuilt as Fahrenheit, for example 25 * 1.8 + 32 = 77.0, so the temperature dialog opens
		// on the same value.
		updateViewState();
		String tipTemp = device.map.get("SetTemp");
		ideaCount = Integer.parseInt(tipTemp);
		updateIdeaCount();
		aimTemp = (float) (Integer.parseInt(tipTemp) * 1.8 + 32);
		String windSpeed = device.map.get("WindSpeed");
		switchWindSpeed(windSpeed);
		String BaseMode = device.map.get("BaseMode");
		System.err.println("=====device获得的BaseMode："+BaseMode);
		switchBaseMode(BaseMode);
	
	}
	
	
	/**
	 * Shows the listening state and starts recognition with a fresh config. Returns the client's
	 * code, where 0 means started; any other code is shown in a long toast.
	 */
	protected int startVoice() {
		int ret = -1;
														
		bar.setVisibility(View.VISIBLE);
		voice_text.setText("正在收听...");
		VoiceRecognitionConfig config= new VoiceRecognitionConfig();
		
		int prop =20000;
		// The check always passes, so the property sent is always 10005.
		if (prop == 20000) {
            prop = 10005;
        }
		config.setProp(prop);
		config.setLanguage("cmn-Hans-CN");
		// NLU is enabled because paserResource expects the json_res field with intents and
		// settings, not just raw text. Audio is Mandarin (Simplified Chinese) at 8000 Hz.
		config.enableNLU();
		config.enableVoicePower(ConfigData.SHOW_VOL);
		config.setSampleRate(8000);
		ret = mASREngine.startVoiceRecognition(mListener, config);
        if (ret != 0) {
        	Toast.makeText(AirConditionExActivity.this, getString(R.string.error_start, ret), Toast.LENGTH_LONG).show();
        }
    return  ret;

	}
	/**
	 * Derives powerOn from TurnOn ("on" exactly; anything else or null means off), then either
	 * disables the controls and greys the screen, or re-enables them and repaints mode, wind,
	 * health and temperature.
	 */
	private void updateViewState() {
		//设置开关
		if (mDevice != null && mDevice.map != null) {
			String power = mDevice.map.get("TurnOn");
			if (power != null && power.equals("on")) {
				mDevice.powerOn = true;
			} else {
				mDevice.powerOn = false;
			}
		}
		if (mDevice != null) {
			if (!mDevice.powerOn ) {
				modeBtn
						.setImageResource(R.drawable.main_mode_cloud_current_disable);
				windBtn.setImageResource(R.drawable.main_wind_high_current_disable);
				windBtn.setEnabled(false);
				modeBtn.setEnabled(false);	
				timeBtn.setEnabled(false);
				healthBtn.setEnabled(false);
				bodySensingBtn.setEnabled(false);
				contentView.setBackgroundResource(R.drawable.main_bg_grey);
				// Raw View visibility values: 8 is GONE, 0 is VISIBLE and 4 is INVISIBLE.
				setTempTv.setVisibility(8);
				powertemp_view.setVisibility(0);
				titleText.setVisibility(4);
				image_num.setVisibility(8);
				temp_suject_view.setBackgroundResource(R.drawable.main_circle_bg_off);
				powerBtn.setBackgroundResource(R.drawable.power_on_btn_bg);
				
			} else {
				timeBtn.setEnabled(true);
				modeBtn.setEnabled(true);
				windBtn.setEnabled(true);
				healthBtn.setEnabled(true);
				bodySensingBtn.setEnabled(true);
				contentView.setBackgroundResource(R.drawable.main_bg);
				setTempTv.setVisibility(0);
				powertemp_view.setVisibility(8);
				titleText.setVisibility(0);
				temp_suject_view.setBackgroundResource(R.drawable.main_circle_bg);
				// updateAirMode first reapplies oldWindMode, then updateWindModeItemView overrides
				// it from WindSpeed, so the map's wind speed is what stays shown.
				updateAirMode();
				image_num.setVisibility(0);
				powerBtn.setBackgroundResource(R.drawable.power_off_btn_bg);
				updateWindModeItemView();
				// Opt_healthy must be present, or equals is called on null; any value but "off"
				// shows the health button as on.
				if (mDevice.map.get("Opt_healthy").equals("off"))
				{
					healthBtn.setBackgroundResource(R.drawable.health_btn);
				}else {
					healthBtn.setBackgroundResource(R.drawable.health_btn_on);
				}			
			 updateTempState();
														
			}

			

		}
	}
	
	/**
	 * Maps a BaseMode string to a mode index: cool 0, heat 1, dehumi 3, fan 4. Anything else,
	 * including null and "yun", falls to index 2. btnStateUpdate then writes the canonical string
	 * back into the map.
	 */
	private void switchBaseMode(String baseMode) {
		System.err.println("====:baseMode"+baseMode);
		if ("heat".equals(baseMode)) {
			btnStateUpdate(1);
			oldMode = 1;
			StartTimer(0);
		} else if ("cool".equals(baseMode)) {
			btnStateUpdate(0);
			oldMode = 0;
			StartTimer(0);
		} else if ("dehumi".equals(baseMode)) {
			btnStateUpdate(3);
			oldMode = 3;
			StartTimer(0);
		} else if ("fan".equals(baseMode)) {
			btnStateUpdate(4);
			oldMode = 4;
			StartTimer(0);
		} else {
			btnStateUpdate(2);
			oldMode = 2;
			StartTimer(0);
		}
	}
	
	/**
	 * Maps WindSpeed to a wind index: Low 0, Middle 1, High 2, Auto 3. Unknown or null values
	 * change nothing, unlike updateWindModeItemView, which treats them as Auto.
	 */
	private void switchWindSpeed(String windSpeed) {
		if ("High".equals(windSpeed)) {
			btnWindStateUpdate(2);
			oldWindMode = 2;
			StartTimer(0);
		} else if ("Auto".equals(windSpeed)) {
			btnWindStateUpdate(3);
			oldWindMode = 3;
			StartTimer(0);
		} else if ("Middle".equals(windSpeed)) {
			btnWindStateUpdate(1);
			oldWindMode = 1;
			StartTimer(0);
		} else if ("Low".equals(windSpeed)) {
			btnWindStateUpdate(0);
			oldWindMode = 0;
			StartTimer(0);
		}

	}
	private void initPopModeView() {
		// 获取自定义窗口的视图
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup spans the full display width.
		int width = wm.getDefaultDisplay().getWidth();

		modeView = inflater.inflate(R.layout.mode, null);

		// ---------->>>>>>>>>>>>>>>>设置
		initModeItemView(modeView);

		popMode = new PopupWindow(modeView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// <<<<<<<<<<<<<<<<---------模式
		popMode.setBackgroundDrawable(new ColorDrawable(0));
		popMode.setAnimationStyle(R.style.mode_anim);
		popMode.setOutsideTouchable(true);
		// Restores the main mode button with the current selection's icon and makes it visible
		// again; selectResID must be a valid index into mModeList.
		popMode.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				modeBtn.setImageResource(mModeList
						.get(selectResID).resImgCueentId);
				modeBtn.setVisibility(View.VISIBLE);//显示模式按钮

			}

		});
	}

	// 初始化模式菜单
	private void initModeItemView(View modeItemsView) {
		// ---------->>>>>>>>>>>>>>>>设置
		coldBtn = (ImageButton) modeItemsView
				.findViewById(R.id.cold_btn);
		coldBtn.setOnClickListener(mViewOnClickListener);

		heatBtn = (ImageButton) modeItemsView
				.findViewById(R.id.hot_btn);
		heatBtn.setOnClickListener(mViewOnClickListener);

		yunBtn = (ImageButton) modeItemsView
				.findViewById(R.id.yunfix_btn);
		yunBtn.setOnClickListener(mViewOnClickListener);

		chushiBtn = (ImageButton) modeItemsView
				.findViewById(R.id.shushi_btn);
		chushiBtn.setOnClickListener(mViewOnClickListener);

		tongBtn = (ImageButton) modeItemsView.findViewById(R.id.tong_btn);
		tongBtn.setOnClickListener(mViewOnClickListener);

		// The list position equals the mode index used by btnStateUpdate (0 cold, 1 hot, 2 cloud,
		// 3 dehumidify, 4 ventilate), so mModeList.get(selectedI) picks the matching icon.
		for (int i = 0; i < 5; i++) {
			ModeSetData data = new ModeSetData();
			data.modeName = String.valueOf(i);
			data.modeType = "1";
			if (i == 2) {
				data.resImgCueentId = R.drawable.main_mode_cloud_current;
			} else if (i == 3) {
				data.resImgCueentId = R.drawable.main_mode_arefaction_current;
			} else if (i == 0) {
				data.resImgCueentId = R.drawable.main_mode_cold_current;
			} else if (i == 1) {
				data.resImgCueentId = R.drawable.main_mode_hot_current;
			} else if (i == 4) {
				data.resImgCueentId = R.drawable.main_mode_ventilate_current;
			}
			mModeList.add(data);
		}
	
	}

	// 风速
	private void initPopWindModeView() {
		// 获取自定义窗口的视图
		inflater = LayoutInflater.from(this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		windModeView = inflater.inflate(R.layout.windmode, null);
		// ---------->>>>>>>>>>>>>>>>设置
		initWindModeItemView(windModeView);

		popWindMode = new PopupWindow(windModeView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// <<<<<<<<<<<<<<<<---------模式
		popWindMode.setBackgroundDrawable(new ColorDrawable(0));
		popWindMode.setAnimationStyle(R.style.mode_anim);
		popWindMode.setOutsideTouchable(true);
		
		popWindMode.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				
				windBtn.setImageResource(mWindList.get(
						selectWindResID).resImgCueentId);
				windBtn.setVisibility(View.VISIBLE);//显示风速按钮

			}

		});
	}

	// 初始化风速菜单
	private void initWindModeItemView(View windItemsView) {
		lowWind = (ImageButton) windItemsView.findViewById(R.id.lowwind_btn);
		lowWind.setOnClickListener(mViewOnClickListener);

		midWind = (ImageButton) windItemsView
				.findViewById(R.id.middlewind_btn);
		midWind.setOnClickListener(mViewOnClickListener);

		higtWind = (ImageButton) windItemsView
				.findViewById(R.id.highwind_btn);
		higtWind.setOnClickListener(mViewOnClickListener);

		aotuWind = (ImageButton) windItemsView
				.findViewById(R.id.aotuwind_btn);
		aotuWind.setOnClickListener(mViewOnClickListener);

		// Position equals wind index (0 low, 1 middle, 2 high, 3 auto), matching
		// btnWindStateUpdate and switchWindSpeed.
		for (int i = 0; i < 4; i++) {

			ModeSetData data = new ModeSetData();
			data.modeName = String.valueOf(i);
			data.modeType = "1";
			if (i == 0) {
				data.resImgCueentId = R.drawable.main_wind_low_current;
			} else if (i == 1) {
				data.resImgCueentId = R.drawable.main_wind_middle_current;
			} else if (i == 2) {
				data.resImgCueentId = R.drawable.main_wind_high_current;
			} else if (i == 3) {
				data.resImgCueentId = R.drawable.main_wind_auto_current;
			}
			mWindList.add(data);
		}
		// Needs windBtn already found and mWindList filled, which the onCreate order and the loop
		// above ensure.
		updateWindModeItemView();// 设置默认值
	
	}

	// 恢复默认风速菜单
	private void updateWindModeItemView() {
		// Runs only when the map has entries; WindSpeed must then be present, since equals is
		// called on its value. Low, High and Middle map to 0, 2 and 1, and any other value to 3,
		// Auto.
		if (mDevice != null && mDevice.map != null && mDevice.map.size() > 0) {
			int index = 0;
			if (mDevice.map != null
					&& mDevice.map.get("WindSpeed").equals("Low")) {
				index = 0;
				btnWindStateUpdate(index);
			} else if (mDevice.map != null
					&& mDevice.map.get("WindSpeed").equals("High")) {
				index = 2;
				btnWindStateUpdate(index);
			} else if (mDevice.map != null
					&& mDevice.map.get("WindSpeed").equals("Middle")) {
				index = 1;
				btnWindStateUpdate(index);
			} else {
				index = 3;
				btnWindStateUpdate(index);
			}

			// 记录选中的ID,当主界面需要显示
			selectWindResID = index;
			// 设置主界面的系统图标及风速图标
			windBtn.setImageResource(mWindList.get(
					index).resImgCueentId);
		}

	}

	/**
	 * Marks exactly one mode button selected, writes the matching BaseMode string (index 2 writes
	 * "yun"), records the index and sets the main mode icon. selectedI must be 0..4, or
	 * mModeList.get throws.
	 */
	private void btnStateUpdate(int selectedI) {
		if (selectedI == 0) {
			coldBtn.setSelected(true);
			heatBtn.setSelected(false);
			chushiBtn.setSelected(false);
			tongBtn.setSelected(false);
			yunBtn.setSelected(false);
			mDevice.map.put("BaseMode", "cool");
			System.err.println("===:点击设置的BaseMode：cool");
		} else if (selectedI == 1) {
			coldBtn.setSelected(false);
			heatBtn.setSelected(true);
			chushiBtn.setSelected(false);
			tongBtn.setSelected(false);
			yunBtn.setSelected(false); 
			mDevice.map.put("BaseMode", "heat");
			System.err.println("===:点击设置的BaseMode：heat");
		} else if (selectedI == 2) {
			coldBtn.setSelected(false);
			heatBtn.setSelected(false);
			chushiBtn.setSelected(false);
			tongBtn.setSelected(false);
			yunBtn.setSelected(true); 
			mDevice.map.put("BaseMode", "yun");
			System.err.println("===:点击设置的BaseMode：yun");
		} else if (selectedI == 3) {
			coldBtn.setSelected(false);
			heatBtn.setSelected(false);
			chushiBtn.setSelected(true);
			tongBtn.setSelected(false);
			yunBtn.setSelected(false);
			mDevice.map.put("BaseMode", "dehumi");
			System.err.println("===:点击设置的BaseMode：dehumi");
		} else if (selectedI == 4) {
			coldBtn.setSelected(false);
			heatBtn.setSelected(false);
			chushiBtn.setSelected(false);
			tongBtn.setSelected(true);
			yunBtn.setSelected(false);
			mDevice.map.put("BaseMode", "fan");
			System.err.println("===:点击设置的BaseMode：fan");
		}

		
		// Kept for the mode popup's dismiss listener, which redraws the main button from this
		// index.
		selectResID = selectedI;
		// 设置主界面的系统图标
		modeBtn.setImageResource(mModeList.get(selectedI).resImgCueentId);
	
	}

	// 改变风速按钮状态及设置主界面按钮图标状态
	private void btnWindStateUpdate(int selectedI) {

		// Selects exactly one wind button and sets the main wind icon. It does not touch WindSpeed
		// in the map. An index outside 0..3 leaves the buttons alone, but mWindList.get then
		// throws.
		if (selectedI == 0) {
			lowWind.setSelected(true);
			midWind.setSelected(false);
			higtWind.setSelected(false);
			aotuWind.setSelected(false);
		} else if (selectedI == 1) {
			lowWind.setSelected(false);
			midWind.setSelected(true);
			higtWind.setSelected(false);
			aotuWind.setSelected(false);
		} else if (selectedI == 2) {
			lowWind.setSelected(false);
			midWind.setSelected(false);
			higtWind.setSelected(true);
			aotuWind.setSelected(false);
		} else if (selectedI == 3) {
			lowWind.setSelected(false);
			midWind.setSelected(false);
			higtWind.setSelected(false);
			aotuWind.setSelected(true);
		}
		// 记录选中的ID,当主界面需要显示
		selectWindResID = selectedI;

		// 设置主界面的系统图标及风速图标
		windBtn.setImageResource(mWindList.get(
				selectedI).resImgCueentId);
	}

	// 自动关闭菜单
	private void StartTimer(int i) {
		// Posts a one-shot runnable that closes whichever of the mode or wind popups is showing.
		// With a delay of 0 it runs on a later turn of the main loop, after the current click
		// handler returns, so a pick closes its menu.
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
		// 延时后执行一次
		mHandler.postDelayed(run, i);

	}

	/**
	 * Handles taps inside both popups: each selects the mode or wind index and then schedules the
	 * popups to close.
	 */
	View.OnClickListener mViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cold_btn:// 制冷
				btnStateUpdate(0);
				StartTimer(0);
				break;

			case R.id.hot_btn:

				btnStateUpdate(1); // 制热
				StartTimer(0);
				break;

			case R.id.yunfix_btn:

				btnStateUpdate(2); // 云联动
				StartTimer(0);
				break;

			case R.id.shushi_btn:

				btnStateUpdate(3); // 除湿
				StartTimer(0);
				break;

			case R.id.tong_btn:

				btnStateUpdate(4); // 通风
				StartTimer(0);
				break;

			case R.id.lowwind_btn: // 风速
				btnWindStateUpdate(0);
				StartTimer(0);

				break;

			case R.id.middlewind_btn: // 中
				btnWindStateUpdate(1);
				StartTimer(0);

				break;

			case R.id.highwind_btn: // 强
				btnWindStateUpdate(2);
				StartTimer(0);
				break;

			case R.id.aotuwind_btn: // 自动
				btnWindStateUpdate(3);
				StartTimer(0);
				break;
			default:
				break;
			}
		}
		};

	        /**
	         * Target temperature in Fahrenheit, 80 at start. It is sent to TempControl and
	         * refreshed by onActivityResult and updateUI.
	         */
	        private float aimTemp = 80;
		View voiceView;
	 
	
	/**
	 * Builds the TempLoadingView frame list for the current SetTemp and sets tempSize and
	 * ideaCount to it. huaTemp only gets IndoorTemp, which is not used in the frame list.
	 */
	public int[] initImageRes() {
		System.out.println("initImageRes beg");
		float huasetTemp = 0;
		if (mDevice != null) {
			if(mDevice.map!=null){
				String temp = mDevice.map.get("IndoorTemp");
				if (temp != null) {
					huaTemp = Float.valueOf(temp);
				}
				temp = mDevice.map.get("SetTemp");
				if (temp != null) {
					huasetTemp = Float.valueOf(temp);
				}
				
				
			}
		}
		// The target is SetTemp, which holds whole Celsius: the seeded 27, or the value chosen in
		// TempControl or by voice. The Fahrenheit conversion below is only logged.
		float ret = Math.round((huasetTemp -32) * 5 / 9);
		System.out.println("retset=="+ret);
		int i = (int) ret;
		
		// From here tempSize is SetTemp taken directly, with decimals cut off.
		ret = huasetTemp;
			tempSize = (int) ret;
			ideaCount = tempSize;
		 	int size = tempSize;
			int[] resid = null;

		// For SetTemp 16..31 the return size is 47 - SetTemp, so 31 maps to 16 and 16 maps to 31.
		// Values above 31 match no case, leave size 0 and get only the 16 base frames.
		if (tempSize >= 16) {
		 size = 0;
		if (tempSize == 31){
				size = 16;
		}else if (tempSize == 30){
				size = 17;
		}else if (tempSize == 29){
				size = 18;
		}else if (tempSize == 28){
				size = 19;
		}else if (tempSize == 27){
				size = 20;
		}else if (tempSize == 26){
				size = 21;
		}else if (tempSize == 25){
				size = 22;
		}else if (tempSize == 24){
				size = 23;
		}else if (tempSize == 23){
				size = 24;
		}else if (tempSize == 22){
				size = 25;
		}else if (tempSize == 21){
				size = 26;
		}else if (tempSize == 20){
				size = 27;
		}else if (tempSize == 19){
				size = 28;
		}else if (tempSize == 18){
				size = 29;
		}else if (tempSize == 17){
				size = 30;
		}else if (tempSize == 16){
				size = 31;
		}
		System.out.println("size ==1111111111111111111111111111111 16"+size);
		// Frames anima_1 to anima_16 always come first. For size s from 17 to 30 the list then
		// steps back from anima_15 down to anima_(31-s), giving s+1 frames. Example: SetTemp 27
		// gives size 20 and 16 + 5 = 21 frames.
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
		// Size 16, SetTemp 31, repeats the last frame once, for 17 frames in all. Size 31, SetTemp
		// 16, adds nothing, for 16 frames.
		if (size==16){
			sizeArray.add(R.drawable.main_circle_anima_16);	
		}else if (size==17){
			sizeArray.add(R.drawable.main_circle_anima_15);	
			sizeArray.add(R.drawable.main_circle_anima_14);				
		}else if (size==18){
			sizeArray.add(R.drawable.main_circle_anima_15);	
			sizeArray.add(R.drawable.main_circle_anima_14);	
			sizeArray.add(R.drawable.main_circle_anima_13);				
		}else if (size==19){
			sizeArray.add(R.drawable.main_circle_anima_15);	
			sizeArray.add(R.drawable.main_circle_anima_14);	
			sizeArray.add(R.drawable.main_circle_anima_13);	
			sizeArray.add(R.drawable.main_circle_anima_12);				
		}else if (size==20){
			sizeArray.add(R.drawable.main_circle_anima_15);	
			sizeArray.add(R.drawable.main_circle_anima_14);	
			sizeArray.add(R.drawable.main_circle_anima_13);	
			sizeArray.add(R.drawable.main_circle_anima_12);	
			sizeArray.add(R.drawable.main_circle_anima_11);				
		}else if (size==21){
			sizeArray.add(R.drawable.main_circle_anima_15);	
			sizeArray.add(R.drawable.main_circle_anima_14);	
			sizeArray.add(R.drawable.main_circle_anima_13);				
			sizeArray.add(R.drawable.main_circle_anima_12);				
			sizeArray.add(R.drawable.main_circle_anima_11);	
			sizeArray.add(R.drawable.main_circle_anima_10);				
		}else if (size==22){
			sizeArray.add(R.drawable.main_circle_anima_15);	
			sizeArray.add(R.drawable.main_circle_anima_14);
			sizeArray.add(R.drawable.main_circle_anima_13);	
			sizeArray.add(R.drawable.main_circle_anima_12);	
			sizeArray.add(R.drawable.main_circle_anima_11);
			sizeArray.add(R.drawable.main_circle_anima_10);	
			sizeArray.add(R.drawable.main_circle_anima_9);	
		}else if (size==23){
			sizeArray.add(R.drawable.main_circle_anima_15);	
			sizeArray.add(R.drawable.main_circle_anima_14);	
			sizeArray.add(R.drawable.main_circle_anima_13);	
			sizeArray.add(R.drawable.main_circle_anima_12);					
			sizeArray.add(R.drawable.main_circle_anima_11);	
			sizeArray.add(R.drawable.main_circle_anima_10);	
			sizeArray.add(R.drawable.main_circle_anima_9);	
			sizeArray.add(R.drawable.main_circle_anima_8);					
		}else if (size==24){
			sizeArray.add(R.drawable.main_circle_anima_15);
			sizeArray.add(R.drawable.main_circle_anima_14);	
			sizeArray.add(R.drawable.main_circle_anima_13);	
			sizeArray.add(R.drawable.main_circle_anima_12);					
			sizeArray.add(R.drawable.main_circle_anima_11);
			sizeArray.add(R.drawable.main_circle_anima_10);	
			sizeArray.add(R.drawable.main_circle_anima_9);	
			sizeArray.add(R.drawable.main_circle_anima_8);	
			sizeArray.add(R.drawable.main_circle_anima_7);					
		}else if (size==25){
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
		}else if (size==26){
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
		}else if (size==27){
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
		}else if (size==28){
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
		}else if (size==29){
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
		}else if (size==30){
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
		// The Integer list is unboxed into the int array TempLoadingView takes.
		resid = new int[sizeArray.size()];
		for (int i1 = 0; i1 < sizeArray.size(); i1++) {
			resid[i1] = sizeArray.get(i1);
		}

		System.out.println("resid=="+resid.length);
		return resid;
	}
			// Reached only when SetTemp is below 16; it returns null, so updateTempState leaves
			// the animation untouched.
			return resid;
	}

	/**
	 * Works only while powered on. Installs the new frames at 100 per frame and a listener that
	 * turns each frame index into a displayed number, so the digits sweep up and then settle on
	 * the set temperature.
	 */
	private void updateTempState() {
		if (mDevice.powerOn) {

			idArray = initImageRes();
		
		if (idArray != null) {
			tempView.setImageResources(idArray);
			tempView.setDuration(100);
			tempView.setLoadingListener(new TempLoadingView.LoadingListener() {
				
				@Override
				public void updateImage(int index) {
					
					// The first 16 frames show 16 plus the frame index, so frame 0 shows 16 and
					// frame 11 shows 27.
					if(index <= 15){
						ideaCount = index + 16;
					}else{
						// Later frames count totalTemp down, but never below tempSize. Example
						// with SetTemp 20: frames 16 to 27 step totalTemp from 30 to 19, and the
						// last frame shows 20, because 19 is below tempSize.
						totalTemp--;
						if(totalTemp >= tempSize){
						ideaCount = totalTemp;
						}else {
							ideaCount = tempSize;
						}
						
					}
					
					// Every frame is capped at 27 before drawing, so during the animation the row
					// never shows more than 27.
					ideaCount = ideaCount <= 27 ? ideaCount : 27 ;
					updateIdeaCount();
					
						
				}
			});
		}
		}

	}
	/**
	 * Redraws the digit row from ideaCount. Nonzero values are clamped to 16..31 first; 0 draws a
	 * single "0". Example: 25 splits into numArr {5, 2}, digit 1, and the loop draws 2 and then 5.
	 */
	private void updateIdeaCount() {
		int[] numArr = new int[10];
		int i = 0;
		int digit;
		System.out.println("----->updataIdeaCount:ideaCount="+ideaCount);
		if(ideaCount != 0){
		if(ideaCount > 31){
			ideaCount = 31;
		}
		if(ideaCount < 16){
			ideaCount = 16;
		}
		// This loop divides ideaCount down to 0, so callers must set it again before the next
		// draw.
		while (ideaCount > 0) {
			numArr[i] = ideaCount % 10;
			ideaCount /= 10;
			i++;
		}
		digit = i - 1;
		// The old digit views are removed before the new ones are added. index keeps rising across
		// redraws, so each new view gets a fresh id.
		image_num.removeAllViews();
		for (int j = digit; j >= 0; j--) {
			image_num.addView(AddImageView(),100,150);
			ImageView btn = (ImageView) contentView.findViewById(index);// 获取id
			if (numArr[j] == 0) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_0);
			} else if (numArr[j] == 1) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_1);
			} else if (numArr[j] == 2) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_2);
			} else if (numArr[j] == 3) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_3);
			} else if (numArr[j] == 4) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_4);
			} else if (numArr[j] == 5) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_5);
			} else if (numArr[j] == 6) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_6);
			} else if (numArr[j] == 7) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_7);
			} else if (numArr[j] == 8) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_8);
			} else if (numArr[j] == 9) {
				btn.setImageResource(R.drawable.setup_centigrade_circle_num_9);
	            }
			}
		}else{
			image_num.removeAllViews();
			image_num.addView(AddImageView(),100,150);
			ImageView btn = (ImageView) contentView.findViewById(index);// 获取id
			btn.setImageResource(R.drawable.setup_centigrade_circle_num_0);
		}
	
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same fade as the on-screen back button and consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Turns the recogniser's result string into voiceData. json_res is itself a JSON string and is
	 * parsed a second time. raw_text becomes the displayed text, and each entry of results adds an
	 * intent and domain plus, when present, one setting from its object (settingtype and value).
	 */
	private void paserResource(String result){
		voiceData = null;
		if(!TextUtils.isEmpty(result)){
			try {
				String temp_str = new JSONObject(result).optString("json_res");
			   if(!TextUtils.isEmpty(temp_str)){
				   JSONObject temp_json = new JSONObject(temp_str);
				   // voiceData is made only once json_res is present. Otherwise it stays null. A
				   // JSONException is swallowed, which can leave the new voiceData partly filled.
				   voiceData = new VoiceData();
				   voiceData.str_voiceText = temp_json.optString("raw_text");
				   if(temp_json!=null){
					   // optJSONArray returns null when results is missing, so voiceData can hold
					   // raw text with a null command list.
					   JSONArray results = temp_json.optJSONArray("results");
					   if(results!=null && results.length()>0) {
						   voiceData.objArray = new ArrayList<VoiceCommendData>();
						   for(int i=0; i<results.length(); i++){
							   VoiceCommendData data = new  VoiceCommendData();
							   data.str_intent = results.getJSONObject(i).optString("intent");
							   data.str_voiceDomain = results.getJSONObject(i).optString("domain");
							   JSONObject commands = results.getJSONObject(i).optJSONObject("object");
							   if(commands!=null && commands.length()>0){
								   data.objArray = new ArrayList<VoiceIntentData>();
								   VoiceIntentData intentData = new VoiceIntentData();
								   intentData.str_settingValue = commands.optString("value");
								   intentData.str_settingType= commands.optString("settingtype");
								   data.objArray.add(intentData);
							   }
							   voiceData.objArray.add(data);
						   }
					   }
				   }
			   }
			} catch (JSONException e) {
			}
		}
	}
	/**
	 * Applies the parsed commands and repaints one second after the finish status, so the
	 * recognised text stays on screen briefly first.
	 */
	private void voiceCommendTimer(){
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				voiceCommend();
				updateUI(mDevice);
			}
		}, 1000);
	}
	protected void voiceCommend() {
		// voiceData is only created by paserResource after a non-empty json_res. If nothing was
		// recognised, a message is shown and the map is left unchanged.
		if(voiceData!=null && voiceData.objArray!=null && voiceData.objArray.size()>0){
			for(int i=0; i<voiceData.objArray.size(); i++){
				VoiceCommendData commendData = voiceData.objArray.get(i);
				// open and close only change TurnOn; powerOn follows when updateUI calls
				// updateViewState.
				if(commendData.str_intent!=null && commendData.str_intent.equals("open")){
					mDevice.map.put("TurnOn", "on");
				} else if(commendData.str_intent!=null && commendData.str_intent.equals("close")){
					mDevice.map.put("TurnOn", "off");
				} else if(commendData.str_intent!=null && commendData.str_intent.equals("set")){
					// Only set commands read their settings. Each value must parse in the form its
					// type expects, or the parse throws.
					for(int j=0; commendData.objArray!=null && j<commendData.objArray.size(); j++){
						VoiceIntentData data = commendData.objArray.get(j);
						if(data.str_settingType.equals("set_temperature")){
							// A blank value is ignored and a decimal is cut to whole degrees, as
							// updateUI reads SetTemp as an integer. Example: "25.5" stores "25".
							if(!TextUtils.isEmpty(data.str_settingValue.trim())){
								mDevice.map.put("SetTemp",(int) Float.parseFloat(data.str_settingValue) + "");
							}
						} else if(data.str_settingType.equals("raise_temperature")){
							//设置超过31度按31度处理 或者低于16度,按16度处理
							int currentTemp = Integer.parseInt(mDevice.map.get("SetTemp"));
							// The current value is pulled into 16..31 before the step, but the sum
							// is not clamped. Example: SetTemp "31" raised by "2" stores "33", and
							// the row, clamped in updateIdeaCount, still shows 31.
							if(currentTemp>31){
								currentTemp=31;
								mDevice.map.put("SetTemp",currentTemp + "");
							}
							else if(currentTemp<16){
								currentTemp = 16;
								mDevice.map.put("SetTemp",currentTemp + "");
							}
							System.err.println("======raise_temperature:"+data.str_settingValue);
							System.err.println("======SetTemp:"+mDevice.map.get("SetTemp"));
							String newValu = Integer.parseInt(mDevice.map.get("SetTemp")) + Integer.parseInt(data.str_settingValue) +"";
							mDevice.map.put("SetTemp", newValu+"");
						} else if(data.str_settingType.equals("reduce_temperature")){
							int currentTemp = Integer.parseInt(mDevice.map.get("SetTemp"));
							// Same clamp as raise, then subtracts. Example: "16" lowered by "3"
							// stores "13". initImageRes then returns null for it, and the row
							// shows 16.
							if(currentTemp>31){
								currentTemp=31;
								mDevice.map.put("SetTemp",currentTemp + "");
							}
							else if(currentTemp<16){
								currentTemp = 16;
								mDevice.map.put("SetTemp",currentTemp + "");
							}
							System.err.println("======raise_temperature:"+data.str_settingValue);
							System.err.println("======SetTemp:"+mDevice.map.get("SetTemp"));
							String newValu = Integer.parseInt(mDevice.map.get("SetTemp")) - Integer.parseInt(data.str_settingValue) +"";
							mDevice.map.put("SetTemp", newValu+"");
						} else if(data.str_settingType.equals("set_wind_speed")){
							// high_wind, normal_wind and low_wind map to High, Middle and Low; any
							// other value sets Auto.
							if(data.str_settingValue.equals("high_wind")){
								mDevice.map.put("WindSpeed", "High");
							} else if(data.str_settingValue.equals("normal_wind")){
								mDevice.map.put("WindSpeed", "Middle");
							}else if(data.str_settingValue.equals("low_wind")){
								mDevice.map.put("WindSpeed", "Low");
							}else {
								mDevice.map.put("WindSpeed", "Auto");
							}
						} else if(data.str_settingType.equals("set_mode")){
							// Only heating and refrigeration change BaseMode; other mode values
							// are ignored.
							if(data.str_settingValue.equals("heating")){
								mDevice.map.put("BaseMode", "heat");
							} else if(data.str_settingValue.equals("refrigeration")){
								System.err.println("=====:语音解析：BaseMode:cool");
								mDevice.map.put("BaseMode", "cool");
							}
						}
					}
				}
			}
		}else{
			// Runs when parsing found no commands, either because voiceData is null or its list is
			// empty; the map is left as it was.
			voice_text.setText("您的控制命令不能被识别");
		}
	}
	/**
	 * Closes the voice popup one second after a finish status, whether or not anything was
	 * recognised.
	 */
	private void voiceDismissTimer(){
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(voicePopWindow!=null && voicePopWindow.isShowing()){
					voicePopWindow.dismiss();
				}
			}
		}, 1000);
	}
	/**
	 * Receives recogniser callbacks and drives the popup text. Only the status printed as finish
	 * reads results and starts command handling.
	 */
	class MyVoiceRecogListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener{

		@Override
		public void onClientStatusChange(int status, Object obj) {
			System.out.println("onClientStatusChange");
			switch (status) {
			// Status 0 is logged as recording start, 2 as speech start and 4 as speech end; these
			// only update the flag or the prompt text.
			case 0:
				System.out.println("CLIENT_STATUS_START_RECORDING");
				isRecognition = true;
				break;
			case 2:
				System.out.println("CLIENT_STATUS_SPEECH_START");
				voice_text.setText("正在收听...");
				break;
			case 4:
				System.out.println("CLIENT_STATUS_SPEECH_END");
				voice_text.setText("识别中...");
				break;
			// On finish the session is ended and the bar hidden before the results are read.
			case 5:
				System.out.println("CLIENT_STATUS_FINISH");
				mASREngine.speakFinish();
				bar.setVisibility(View.GONE);
				isRecognition = false;
				System.out.println("oiceRecognitionClient.CLIENT_STATUS_FINISH");
				if (obj != null && obj instanceof List) {
					System.out.println("oiceRecognitionClient.CLIENT_STATUS_FINISH11111");
					List results = (List) obj;
					if (results.size() > 0) {
						System.out.println("oiceRecognitionClient.CLIENT_STATUS_FINISH222");
						String temp_str = null;
						// Only the last entry of the result list is kept and parsed.
						for (int i = 0; i < results.size(); i++) {
							temp_str = results.get(i).toString();
						}
						paserResource(temp_str);
						System.out.println("temp_str=="+temp_str);
						if(voiceData!=null && voiceData.str_voiceText!=null){
							voice_text.setText(voiceData.str_voiceText);
						}
						// Runs only when the result list is non-empty. Commands are applied after
						// the delay even if parsing produced no voiceData, and voiceCommend then
						// shows the "not recognised" text.
						voiceCommendTimer();
					}else {
						voice_text.setText("未识别到有意义的语音命令");
					}
						
				}
				else{
					voice_text.setText("未识别到有意义的语音命令");
				}
				// Scheduled on every finish status, so the popup closes after one second on both
				// success and failure.
				voiceDismissTimer();
				break;
			// Ends speech input and clears the recognition flag without reading any results.
			case 61440:
				mASREngine.speakFinish();
				isRecognition = false;
				break;
			default:
				break;
			}
		}

		/**
		 * Any recognition error clears the flag and shows an error text; the popup stays open
		 * until it is dismissed.
		 */
		@Override
		public void onError(int errorType, int errorCode) {
			isRecognition = false;
			voice_text.setText("语音识别出错");
		}

		/**
		 * Network status changes are ignored.
		 */
		@Override
		public void onNetworkStatusChange(int status, Object obj) {
			
		}
		
	}
}
