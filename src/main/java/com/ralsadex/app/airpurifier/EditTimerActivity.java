/*
 * Lets the user create, change or delete one timer entry, kept in the static mData that
 * ReRunActivity also reads and writes while this screen is paused. initView reads the mode and
 * position extras; mode 1 starts a blank entry at 08:00, mode 2 copies fields from
 * TimerListActivity.TIMER_ITEM_DATA. The power switch, the time picker and the repeat screen
 * change mPower or mData. Save rebuilds the command with changeCommand, then adds or replaces the
 * entry in TimerListActivity.mDataList and calls ConfigData.refresh when it is set; onResume
 * re-reads repeattime so choices made in ReRunActivity show on return.
 */
package com.ralsadex.app.airpurifier;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.thome.data.TimerItemData;

import java.util.Calendar;

public class EditTimerActivity extends Activity implements View.OnClickListener{
	/**
	 * Replaced by a new instance in every initView, so ReRunActivity always edits the entry of the
	 * edit screen created most recently.
	 */
	public static TimerItemData mData;
	
	private TextView tv_title;
	private TextView tv_edit;
	private ImageView iv_back;

	private TextView tv_switch_hint;
	private ImageView iv_switch;
	private RelativeLayout rl_time;
	private RelativeLayout rl_repeat;
	private TextView tv_time_hint;
	private TextView tv_repeat_hint;
	private Button bt_delete_timer;
	
	/**
	 * Any other value, including 0 when the extra is missing, leaves mData blank, hides nothing
	 * and makes Save rebuild the command without touching the list.
	 */
	private int mMode;    //  编辑定时：1 新建定时；2 已有定时
	/**
	 * Index into TimerListActivity.mDataList, used both to replace an entry in mode 2 and to
	 * delete one; defaults to 0.
	 */
	private int mPosition;
	
	private boolean mPower = true;// 电源状态：true开，false关
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_timer);
		initView();
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("定时设置");
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("保存");
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The command must be rebuilt before the entry is stored so the list holds the
				// current switch state.
				changeCommand(mData);
				if (mMode == 1) {//新建
					TimerListActivity.mDataList.add(mData);
				}
				if (mMode == 2) {//编辑
					// Removing and re-adding at the same index replaces the entry in place and
					// keeps the order of the others.
					TimerListActivity.mDataList.remove(mPosition);
					TimerListActivity.mDataList.add(mPosition, mData);					
				}
				if (ConfigData.refresh != null){
					ConfigData.refresh.refresh();
				}
				finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
			}
		});
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
			}
		});
		
		tv_switch_hint = (TextView) findViewById(R.id.tv_switch_hint);
		iv_switch = (ImageView) findViewById(R.id.iv_switch);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_repeat = (RelativeLayout) findViewById(R.id.rl_repeat);
		tv_time_hint = (TextView) findViewById(R.id.tv_time_hint);
		tv_repeat_hint = (TextView) findViewById(R.id.tv_repeat_hint);
		bt_delete_timer = (Button) findViewById(R.id.bt_delete_timer);
		
		mMode = getIntent().getIntExtra("edit_timer_mode", 0);
		mPosition = getIntent().getIntExtra("position", 0);
		// In mode 2 the plain fields are copied, but the command list is the same object as in
		// TIMER_ITEM_DATA, so changeCommand also changes that list.
		mData = new TimerItemData();
		if (mMode == 1) {//新建
			mData.time = "08:00";
			mData.isopen = true;		
		}
		if (mMode == 2) {//编辑
			mData.time = TimerListActivity.TIMER_ITEM_DATA.time;
			mData.command = TimerListActivity.TIMER_ITEM_DATA.command;
			mData.isopen = TimerListActivity.TIMER_ITEM_DATA.isopen;
			mData.isrepeat = TimerListActivity.TIMER_ITEM_DATA.isrepeat;
			mData.repeattime = TimerListActivity.TIMER_ITEM_DATA.repeattime;
			mData.time = TimerListActivity.TIMER_ITEM_DATA.time;
		}
		// Only a new timer hides the delete button, since it has no list entry yet.
		if (1 == mMode) {
			bt_delete_timer.setVisibility(View.GONE);
		} else {
			bt_delete_timer.setVisibility(View.VISIBLE);
		}
		
		tv_time_hint.setText(TextUtils.isEmpty(mData.time) ? "08:00" : mData.time);
		tv_repeat_hint.setText(TextUtils.isEmpty(mData.repeattime) ? "仅一次" : mData.repeattime);
		
		// Without a stored command the switch keeps its default of on; otherwise the state comes
		// from the first command's pass value.
		if (mData.command != null && mData.command.size()>0) {
			mPower = ConfigData.getPower(TimerListActivity.getPass(mData.command.get(0)));
		}
		
		setSwitchImage(mPower);
		
		iv_switch.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_repeat.setOnClickListener(this);
		bt_delete_timer.setOnClickListener(this);
	}
	
	private void setSwitchImage(boolean power) {
		if (power) {
			tv_switch_hint.setText("净化器开");
			iv_switch.setImageResource(R.drawable.switch_on);
		} else {
			tv_switch_hint.setText("净化器关");
			iv_switch.setImageResource(R.drawable.switch_off);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_switch:
			// Only the flag and image change here; the command is built from mPower when Save is
			// pressed.
			mPower = !mPower;
			setSwitchImage(mPower);
			
			break;
		case R.id.rl_time:
			showTimePickerDialog();
			break;
		case R.id.rl_repeat:
			startActivity(new Intent(this, ReRunActivity.class));
			overridePendingTransition(R.anim.fade_right, R.anim.fade);
			break;
		case R.id.bt_delete_timer:
			TimerListActivity.mDataList.remove(mPosition);
			if (ConfigData.refresh != null){
				ConfigData.refresh.refresh();
			}
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;

		default:
			break;
		}
	}

	/**
	 * Counter for this screen instance, raised once per changeCommand and sent as msg_seq, so the
	 * first save sends "1".
	 */
	int commendIndex=0;
	// 根据当前设备状态生成定时控制命令
	private void changeCommand(TimerItemData data) {
		// Clearing first leaves the entry with at most one command; if no device matches DEVICE_ID
		// the list stays empty.
		data.command.clear();

		commendIndex++;
		DeviceData mDevice=null;
		// The loop does not stop at a match, so if several devices share the id the last one is
		// used.
		for (int i = 0; i < ConfigData.deviceArray.size(); i++) 
		{
			if(TimerListActivity.DEVICE_ID.equals(ConfigData.deviceArray.get(i).strid))
			{
				mDevice = ConfigData.deviceArray.get(i);
			}
		}
		if(mDevice !=null)
		{				
			int power=0;// 电源的状态值：1开，2关
			if(mPower)
				power=1;
			else
				power=2;
			
			// A fan value of 0 sets voiceMode; -1 is rewritten to 0 on the shared device object,
			// with voiceMode left false.
			boolean voiceMode=false;
			if (mDevice.fan==0) {
				voiceMode=true;
			}else if (mDevice.fan==-1) {
				mDevice.fan=0;
			}
			System.out.println("Power="+power);
			String pass="";
			// Devices whose strType is "6" use getCombinedStatusV2 with its extra arguments; every
			// other type, including null, uses getCombinedStatus.
			if(mDevice.strType!=null&&mDevice.strType.equals("6"))//新型号
		    {
		    	   System.out.println("新型号定时");
				   pass=ConfigData.getCombinedStatusV2(power, mDevice.aotuRun, false,voiceMode,
							false, mDevice.humidification, mDevice.fan,mDevice.timer,0);
		    }
		    else//老型号
		    {
		    	   System.out.println("220B型号定时");
		    	   pass=ConfigData.getCombinedStatus(power, mDevice.aotuRun, mDevice.AnionRun, voiceMode,mDevice.fan,mDevice.timer);
		    }
			
			System.out.println("定时pass=="+pass);
			 // The message is built by string joining, with the counter, the local IP address and
			 // pass placed inside quotes, e.g. counter 1 gives "msg_seq":"1".
			 String strData="{\"protocol_type\":\"SC\",\"protocol_seq\":1,"
				+"\"msgid\":\"dev_sc\",\"msg_type\":\"req\",\"msg_seq\":\""+String.valueOf(commendIndex)+"\",\"uicon_mac\":\""+AppDataUtil.getLocalIpAddress()+"\",\"set_control_cmd\":{"
				+"\"pass\":\""+pass
				+"\"}}";
			 data.command.add(strData);
		}

	}

	public void showTimePickerDialog() {
		// The picker opens at the current clock time in 24-hour mode, not at the time already
		// stored in mData.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		TimePickerDialog dialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						String shour, sminute;
						// Single digits get a leading zero, so hour 9 and minute 5 give "09:05".
						if (hour < 10) {
							shour = "0" + hour;
						} else {
							shour = "" + hour;
						}

						if (minute < 10) {
							sminute = "0" + minute;
						} else {
							sminute = "" + minute;
						}
						mData.time = shour + ":" + sminute;
						tv_time_hint.setText(mData.time);

					}
				}, hour, minute, true);

		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves like the back icon, without saving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first display and overwrites the text set in initView; an empty converted
		// value shows the one-time label.
		if (TextUtils.isEmpty(ConfigData.Getrepeatvalue(mData.repeattime))) {
			tv_repeat_hint.setText("仅一次");
		}else{
			tv_repeat_hint.setText(ConfigData.Getrepeatvalue(mData.repeattime));
		}
	}
}
