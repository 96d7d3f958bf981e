/*
 * Settings screen that opens device management, or logs the user out and exits. It registers
 * itself with MyApplication on create. The device-manager row and its image both start
 * DevicesManagerActivity. The exit row first calls the SDK logout through UserCommand, then
 * MyApplication.ExitApp.
 */
package com.ralsadex.app.aircondition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralsadex.app.DevicesManagerActivity;
import com.ralsadex.app.MyApplication;
import com.ralsadex.app.R;
import com.ralsadex.thome.sdk.UserCommand;

public class SetupActivity extends Activity implements View.OnClickListener{
	private View back,deviceManagerview,devicemaViewimg,exitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication)getApplication()).AddActivity(this);
		setContentView(R.layout.activity_setup);
		
		back=findViewById(R.id.setup_back);
		deviceManagerview=findViewById(R.id.setup_devicemanager);
		exitView=findViewById(R.id.setup_exitloding);
		devicemaViewimg=findViewById(R.id.set_list_1_in);
		
		back.setOnClickListener(this);
		deviceManagerview.setOnClickListener(this);
		devicemaViewimg.setOnClickListener(this);
		exitView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setup_back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);			
			break;
		case R.id.setup_devicemanager:
		// The row and its image open the same screen, using the fade_right/fade animation pair
		// that the other screens here use when opening a screen.
		case R.id.set_list_1_in:
			startActivity(new Intent(this, DevicesManagerActivity.class));
			overridePendingTransition(R.anim.fade_right, R.anim.fade);
			break;
		case R.id.setup_exitloding:			
			// Logout goes to the SDK before the application exit is requested, so the order of
			// these two calls matters.
			UserCommand.getInstance(getApplicationContext()).UserLogoutSDK();
			((MyApplication)getApplication()).ExitApp();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the back button, closing with the same fade animation instead of
		// the default transition.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
