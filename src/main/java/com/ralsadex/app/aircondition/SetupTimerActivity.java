/*
 * Creates a new timer or edits an existing one, working on a shared TimerItemData in ConfigData.
 * ConfigData.timersetType must be set before launch: 1 builds a fresh ConfigData.newtimer, and any
 * other value copies ConfigData.edittimer into ConfigData.edittimercomplate. Rows open
 * RepeatActivity or AirSetActivity, which work on that same object, and a time picker sets its
 * time. onResume redraws the labels from it. Complete runs ConfigData.ChangeCommand and puts the
 * timer into ConfigData.TimerData.timeritemDatas, delete removes the selected entry, and back
 * discards the work.
 */
package com.ralsadex.app.aircondition;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.thome.data.TimerItemData;

import java.util.Calendar;

public class SetupTimerActivity extends Activity implements View.OnClickListener{
	
	View backView,completeView;
	View listitem2,listitem3,listitem4,listitem5;
	ImageView list1switch;
	Button deleteBtn;
	TextView timerTitle;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_settimer);		
			
			// Read before Init, which uses it to hide the settings row for the "AirCleaner" device
			// type.
			mDeviceType = getIntent().getStringExtra("devicetype");
			
			timerTitle=(TextView)findViewById(R.id.settimer_titletv);
			deleteBtn=(Button)findViewById(R.id.setingtime_deletetime);
			deleteBtn.setOnClickListener(this);
			// The delete button is shown only in edit mode. In new mode there is no selected list
			// entry to remove.
			if(ConfigData.timersetType==1){
				timerTitle.setText(R.string.settimer_title);
				deleteBtn.setVisibility(View.GONE);
			}else{
				timerTitle.setText(R.string.settimer_edittimertitle);
				deleteBtn.setVisibility(View.VISIBLE);
			}
			
			Init();
		}
		
		private void Init()
		{
			backView=findViewById(R.id.settimer_back);
			completeView=findViewById(R.id.settimer_complete);  
			listitem2=findViewById(R.id.settimer__l2);
			listitem3=findViewById(R.id.settimer__l3);
			listitem4=findViewById(R.id.settimer__l4);
			// textView1 shows the time, textView2 the repeat days, and textViewONOff whether the
			// timer switches the device on or off.
			textView3=(TextView)findViewById(R.id.settimer_listtxt_2);
			textView1=(TextView)findViewById(R.id.settimer_listtxt_3);
			textView2=(TextView)findViewById(R.id.settimer_listtxt_4);
			list1switch=(ImageView)findViewById(R.id.settimer_list_1_in);
			textViewONOff=(TextView)findViewById(R.id.settimer_listtxt_1);
			
			backView.setOnClickListener(this);
			listitem2.setOnClickListener(this);
			listitem3.setOnClickListener(this);
			listitem4.setOnClickListener(this);
			list1switch.setOnClickListener(this);
			completeView.setOnClickListener(this);
			
			// Runs once per onCreate, so a new timer always starts fresh with the time "08:00",
			// switched on.
			if(ConfigData.timersetType==1){
				ConfigData.newtimer=new TimerItemData();				
				ConfigData.newtimer.time="08:00";			
				ConfigData.newtimer.isopen=true;
			}else{
				// work on a copy so the original timer stays unchanged until completion
				ConfigData.edittimercomplate=new TimerItemData();
				// These fields and the commands (which hold the settings) are carried over.
				ConfigData.edittimercomplate.command.addAll(ConfigData.edittimer.command);
				ConfigData.edittimercomplate.isopen=ConfigData.edittimer.isopen;
				ConfigData.edittimercomplate.repeattime=ConfigData.edittimer.repeattime;
				ConfigData.edittimercomplate.time=ConfigData.edittimer.time;
				ConfigData.edittimercomplate.isrepeat=ConfigData.edittimer.isrepeat;
			}
			
			// AirCleaner timers get no settings row, so AirSetActivity cannot be reached for them
			// from this screen.
			if("AirCleaner".equals(mDeviceType))
			{
				listitem2.setVisibility(View.GONE);
			}
			else
			{
				listitem2.setVisibility(View.VISIBLE);
			}
		}
		 TextView textView2,textView1,textView3,textViewONOff;
		 String mDeviceType;
		 
		 /**
		  * Called from onResume, so the labels follow the repeat or settings screens on return.
		  */
		 private void SetValues()
			{
				if(ConfigData.timersetType==1){
					textView1.setText(ConfigData.newtimer.time);
					textView2.setText(ConfigData.Getrepeatvalue(ConfigData.newtimer.repeattime));
					
					// For an AirCleaner with no repeat days, the repeat label reads 仅一次 ("once
					// only") instead of the null or empty text from ConfigData.Getrepeatvalue.
					if("AirCleaner".equals(mDeviceType) && TextUtils.isEmpty(ConfigData.Getrepeatvalue(ConfigData.newtimer.repeattime)))
					{
						textView2.setText("仅一次");
					}
					
					// The icon and the label both follow isopen. The switch click handler updates
					// them the same way, without waiting for onResume.
					list1switch.setImageResource(!ConfigData.newtimer.isopen ? R.drawable.switch_off
							: R.drawable.switch_on);
					
					if("AirCleaner".equals(mDeviceType))
					{
						textViewONOff.setText(ConfigData.newtimer.isopen ? "净化器开"
								: "净化器关");
					}
					else
					{
						textViewONOff.setText(ConfigData.newtimer.isopen ? "空调开"
								: "空调关");
					}

				}else{
					textView1.setText(ConfigData.edittimercomplate.time);
					textView2.setText(ConfigData.Getrepeatvalue(ConfigData.edittimercomplate.repeattime));
					
					if("AirCleaner".equals(mDeviceType) && TextUtils.isEmpty(ConfigData.Getrepeatvalue(ConfigData.edittimercomplate.repeattime)))
					{
						textView2.setText("仅一次");
					}
					
					list1switch.setImageResource(!ConfigData.edittimercomplate.isopen ? R.drawable.switch_off
							: R.drawable.switch_on);
					
					if("AirCleaner".equals(mDeviceType))
					{
						textViewONOff.setText(ConfigData.edittimercomplate.isopen ? "净化器开"
								: "净化器关");
					}
					else
					{
						textViewONOff.setText(ConfigData.edittimercomplate.isopen ? "空调开"
								: "空调关");
					}
					
				}
			}
		
	
		@Override
		protected void onResume() {
			super.onResume();
			System.out.println("onResume===");
			SetValues();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.settimer_back:
			case R.id.settimer_complete:
				if(v.getId()==R.id.settimer_complete){
					if(ConfigData.timersetType==1){
						// Commands pass through ConfigData.ChangeCommand before the timer is
						// stored. A new timer is appended and havanewaddtask is raised.
						ConfigData.ChangeCommand(ConfigData.newtimer); 
						ConfigData.TimerData.timeritemDatas.add(ConfigData.newtimer);
						 ConfigData.havanewaddtask=true;
					}else{
						ConfigData.ChangeCommand(ConfigData.edittimercomplate); 
						// Edit mode calls remove with ConfigData.timeritemDatas_select, then
						// inserts the edited copy at that index. ConfigData.edittimer itself is
						// not written here.
						ConfigData.TimerData.timeritemDatas.remove(ConfigData.timeritemDatas_select);
						ConfigData.TimerData.timeritemDatas.add(ConfigData.timeritemDatas_select,ConfigData.edittimercomplate);
					}
					// The refresh listener is optional; when one is registered, it is told the
					// list changed.
					if(ConfigData.refresh!=null)
					ConfigData.refresh.refresh(); 
				}
				
			    // Back reaches here without saving. The new timer is never added and the edit copy
			    // is dropped, leaving the list as it was.
			    finish();				
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
				break;
			// Toggles whether the timer turns the device on or off, and redraws the icon and the
			// label at once.
			case R.id.settimer_list_1_in:
				if(ConfigData.timersetType==1){					
					if (ConfigData.newtimer.isopen) {
						ConfigData.newtimer.isopen = false;
					} else {
						ConfigData.newtimer.isopen = true;
					}
					list1switch.setImageResource(ConfigData.newtimer.isopen ? R.drawable.switch_on
							: R.drawable.switch_off);
					
					if("AirCleaner".equals(mDeviceType))
					{
						textViewONOff.setText(ConfigData.newtimer.isopen ? "净化器开"
								: "净化器关");
					}
					else
					{
						textViewONOff.setText(ConfigData.newtimer.isopen ? "空调开"
								: "空调关");
					}
				}else{
					if (ConfigData.edittimercomplate.isopen) {
						ConfigData.edittimercomplate.isopen = false;
					} else {
						ConfigData.edittimercomplate.isopen = true;
					}
					list1switch.setImageResource(ConfigData.edittimercomplate.isopen ? R.drawable.switch_on
							: R.drawable.switch_off);
					
					if("AirCleaner".equals(mDeviceType))
					{
						textViewONOff.setText(ConfigData.edittimercomplate.isopen ? "净化器开"
								: "净化器关");
					}
					else
					{
						textViewONOff.setText(ConfigData.edittimercomplate.isopen ? "空调开"
								: "空调关");
					}
				}
				break;
			case R.id.settimer__l2:
				if(ConfigData.timersetType==1){
					// The device settings screen opens only while the timer is set to switch on;
					// otherwise the click does nothing.
					if(ConfigData.newtimer.isopen){
						startActivity(new Intent(this, AirSetActivity.class));
						overridePendingTransition(R.anim.fade_right, R.anim.fade);
					}					
				}else{
					if(ConfigData.edittimercomplate.isopen){
						startActivity(new Intent(this, AirSetActivity.class));
						overridePendingTransition(R.anim.fade_right, R.anim.fade);
					}					
				}
				
				break;
				
			case R.id.settimer__l3:
				showTimePickerDialog();
				
				break;
				
			case R.id.settimer__l4:
				// Both branches open RepeatActivity the same way. It picks the timer to work on
				// from ConfigData.timersetType itself.
				if(ConfigData.timersetType==1){
					startActivity(new Intent(this, RepeatActivity.class));
					overridePendingTransition(R.anim.fade_right, R.anim.fade);
				}else{
					startActivity(new Intent(this, RepeatActivity.class));
					overridePendingTransition(R.anim.fade_right, R.anim.fade);
				}			
				break;
			case R.id.setingtime_deletetime:
				// Deletes straight from the list, with no copy involved. The screen closes after
				// the optional refresh.
				ConfigData.TimerData.timeritemDatas.remove(ConfigData.timeritemDatas_select);
				if(ConfigData.refresh!=null)
					ConfigData.refresh.refresh();
				finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
				break;
			}
		}

		
		private String time;
		
		public void showTimePickerDialog() {
			
			// The dialog starts at the current wall-clock time, not at the timer's stored time,
			// and uses a 24-hour clock.
			Calendar c = Calendar.getInstance();
	        c.setTimeInMillis(System.currentTimeMillis());
	        int hour=c.get(Calendar.HOUR_OF_DAY);
	        int minute=c.get(Calendar.MINUTE);
	 
			TimePickerDialog builder = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							String shour, sminute;
							// Zero-pads both parts so the stored time has two digits each, e.g.
							// hour 9 and minute 5 become "09:05".
							if (hourOfDay < 10) {
								shour = "0" + hourOfDay;
							} else {
								shour = "" + hourOfDay;
							}
							if (minute < 10) {
								sminute = "0" + minute;
							} else {
								sminute = "" + minute;
							}
							// Updates the timer and the label right away, because closing this
							// dialog does not pass through onResume and SetValues.
							if(ConfigData.timersetType==1){
								ConfigData.newtimer.time=shour+":"+sminute;
								textView1.setText(ConfigData.newtimer.time);
								System.out.println(shour+":"+sminute);
							}else{
								ConfigData.edittimercomplate.time=shour+":"+sminute;
								textView1.setText(ConfigData.edittimercomplate.time);
							}
						}
					}, hour, minute, true);
			builder.show();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The hardware back key discards the changes, the same as the back button.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		
	
}
