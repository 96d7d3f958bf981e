/*
 * Lets the user pick an air conditioner set point in whole degrees Celsius from 16 to 31, while
 * the device keeps it in Fahrenheit. onCreate looks for the ConfigData.deviceArray entry whose
 * strid matches the "ID" extra, or, when none matches, wraps the "TEMP" extra in a new DeviceData.
 * The stored Fahrenheit value is converted, rounded and clamped into tempSize. The plus and minus
 * buttons step tempSize and redraw it as digit images through updateIdeaCount. The set button
 * converts the value back and either returns it to the caller or sends it to the device, closing
 * once the device answers.
 */
package com.ralsadex.app.aircondition;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.Toast;

import com.ralsadex.app.BaseActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.sdk.DeviceCommand;

/**选择温度界面
 * 
 * */
public class TempControl extends BaseActivity {

	ImageView backBtn;
	Button setingTempBtn;
	int index = 0; 
	int deviceIndex;
	private ImageButton addBtn;
	private ImageButton reduceBtn;
	/**
	 * Working copy of tempSize for updateIdeaCount, which counts it down to 0 while splitting
	 * digits, so it is reset from tempSize before every redraw.
	 */
	int ideaCount = 0;
	int tempSize= 0;//设置温度摄氏度
	float huaTemp = 0;//设置温度华氏度
	private TableRow image_num;
	DeviceData mDevice;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_temp);
		setPageName("空调温度设置页面");
		
		image_num = (TableRow) findViewById(R.id.tupian);
		addBtn = (ImageButton) findViewById(R.id.add_btn);
		addBtn.setOnClickListener(mOnClickListener);
		reduceBtn = (ImageButton) findViewById(R.id.reduce_btn);
		reduceBtn.setOnClickListener(mOnClickListener);

		backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setOnClickListener(mOnClickListener);

		setingTempBtn = (Button) findViewById(R.id.settingtemp_btn);
		setingTempBtn.setOnClickListener(mOnClickListener);
		deviceIndex = -1;
		// A null or unknown ID leaves deviceIndex at -1, because equals returns false for null.
		String id = getIntent().getStringExtra("ID");
		for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
			if (ConfigData.deviceArray.get(i).strid.equals(id)) {
				deviceIndex = i;
				break;
			}
		}
		
		if(deviceIndex==-1){
			mDevice = new DeviceData();
			mDevice.map.put("SetTemp",getIntent().getStringExtra("TEMP"));
			String temp = getIntent().getStringExtra("TEMP");
			if(temp!=null){
				huaTemp = Float.valueOf(temp);
			}
		}else{
			mDevice = ConfigData.deviceArray.get(deviceIndex);
			if(mDevice !=null
					&&mDevice.map!=null){

				String temp = mDevice.map.get("SetTemp");
				if(temp!=null){
					huaTemp = Float.valueOf(temp);
				}
			}
		}
		// Example: 77 °F gives (77 - 32) * 5 / 9 = 25 °C. With no stored value huaTemp stays 0,
		// giving -17.8, which rounds to -18 and is then raised to 16 below.
		float ret =  Math.round((huaTemp - 32)*5/9);
		//摄氏温度四舍五入取整
		tempSize = (int) ret;
		// Only a value that rounds to 0 °C (about 31.1 to 32.9 °F) is replaced by 26. The result
		// is then kept within 16 to 31, the range of the +/- buttons.
		if(tempSize == 0) tempSize= 26;
		if(tempSize > 31) tempSize = 31;
		if(tempSize < 16) tempSize = 16;
		
		ideaCount = tempSize;
		updateIdeaCount();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.fade, R.anim.mode_fade_out);
				break;
			case R.id.add_btn:
				System.out.println("ideaCount==" + ideaCount);
				// Steps stop at 31 and 16, the same bounds the onCreate clamp uses.
				if(tempSize < 31){
					tempSize++;
					ideaCount = tempSize;
					System.out.println("ideaCount==" + ideaCount);
					updateIdeaCount();
				}
				break;
			case R.id.reduce_btn:
				if(tempSize > 16){
					tempSize--;
					ideaCount = tempSize;
					updateIdeaCount();
				}
				break;
			case R.id.settingtemp_btn:

				// Converts back and truncates: 25 °C gives 77.0 and so 77 °F, while 26 °C gives
				// 78.8 and so 78 °F.
				huaTemp = (int) (tempSize*1.8+32);
				int temp = (int) (tempSize*1.8+32);
				
				if(deviceIndex==-1){
					// With no matching device, the Fahrenheit value goes back as a float TEMP
					// extra on the launching intent with result code 0, and no command is sent.
					setResult(0,getIntent().putExtra("TEMP", huaTemp));
					finish();
					overridePendingTransition(R.anim.fade, R.anim.fade_left);

					break;
				}
				// Within 16 to 31, only 16 °C yields 60 or below (60.8 truncated to 60). The
				// command then carries 61, while huaTemp, which is stored on success, stays 60.
				if(temp <=60){
					temp++;
				}
				commendDevices(ConfigData.commandStringTemp
						+String.valueOf(temp)
						+ConfigData.commandStringTemp1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Redraws tempSize as one ImageView per decimal digit in the image_num row, replacing the
	 * previous views.
	 */
	private void updateIdeaCount() {
		int[] num = new int[10];
		int flag = 0;
		
		if (ideaCount == 0) {
			image_num.removeAllViews();
			image_num.addView(AddImageView(), 100, 150);
			ImageView imageView = (ImageView) findViewById(index);
			imageView.setImageResource(R.drawable.setup_centigrade_circle_num_0);
		} else {
			if(ideaCount>31){
				ideaCount = 31;
			}
			if(ideaCount<16){
				ideaCount =16;
			}
			// 拆分各位数字，ideaCount 在此被除至 0
			while (ideaCount > 0) {
				// Digits are collected least significant first. For example, 25 fills num[0]=5 and
				// num[1]=2 and leaves flag at 2. The decrement below makes flag the index of the
				// top digit, so drawing runs 2 then 5.
				num[flag] = ideaCount % 10;
				ideaCount = ideaCount / 10;
				flag++;
			}
			flag--;
			image_num.removeAllViews();
			while (flag >= 0) {
				image_num.addView(AddImageView(), 100,150);
				// findViewById(index) finds the view just added because AddImageView gave it that
				// id.
				ImageView imageView1 = (ImageView) findViewById(index);
				if (num[flag] == 0) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_0);
				} else if (num[flag] == 1) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_1);
				} else if (num[flag] == 2) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_2);
				} else if (num[flag] == 3) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_3);
				} else if (num[flag] == 4) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_4);
				} else if (num[flag] == 5) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_5);
				} else if (num[flag] == 6) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_6);
				} else if (num[flag] == 7) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_7);
				} else if (num[flag] == 8) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_8);
				} else if (num[flag] == 9) {
					imageView1.setImageResource(R.drawable.setup_centigrade_circle_num_9);
				}
				flag--;
			}
		}
	}

	/**
	 * The WRAP_CONTENT params set here are replaced by the 100 x 150 pixel size that
	 * updateIdeaCount passes to addView.
	 */
	protected View AddImageView() {
		index++;
		ImageView btn = new ImageView(this);
		btn.setId(index);
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(params);
		return btn;
	}
	private void commendDevices(String oder){
		if(oder!=null){
			// Sends the command to the device's address, port and id. The first argument comes
			// from AppDataUtil.checkWIfi given the device's Wi-Fi name. On error a toast is shown
			// and the screen stays open for another try.
			DeviceCommand.getInstance().ExcuteCommand(AppDataUtil.checkWIfi(mDevice.str_deviceWifiName,TempControl.this),"213123",mDevice.strip,
					mDevice.strPort,mDevice.strid,oder, new DeviceControlListenner() {
				
				@Override
				public void Error(int Errcode) {
					Toast.makeText(TempControl.this, "设备连线异常！请检查网络或设备后再尝试操作",Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void Devicecontrol(RespAtomData data, String controlresult,
						Device device) {
	                System.out.println("===存入的huaTemp:"+huaTemp);
					// The new Fahrenheit value is written into the map of the shared
					// ConfigData.deviceArray entry before the screen closes.
					mDevice.map.put("SetTemp", String.valueOf(huaTemp));
					finish();
					overridePendingTransition(R.anim.fade, R.anim.mode_fade_out);
				}
			});
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.mode_fade_out);
			return true;
		}
		}
		return false;
	}
}
