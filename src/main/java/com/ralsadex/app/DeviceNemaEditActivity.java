/*
 * Lets the user rename one device from ConfigData.deviceArray, picked by the INDEX intent extra.
 * onCreate fills the text box with the current name and puts the cursor at its end, and onClick
 * handles back, clear and save. Save checks the trimmed text and calls ChangeDeviceName, which
 * asks DeviceCommand to rename the device by its id. Only when both result codes are "1" does it
 * write the new name into the DeviceData, call ConfigData.refreshMainInterface(1, null) and close
 * the screen.
 */
package com.ralsadex.app;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.sdk.DeviceCommand;

public class DeviceNemaEditActivity extends BaseActivity implements View.OnClickListener{
	ImageView back,deleteBtn;
	TextView save;
	EditText nameEdit;
	/**
	 * The entry read from ConfigData.deviceArray; a successful rename writes strname on this same
	 * object.
	 */
	DeviceData devices;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicenameedit);
		setPageName("设备改名界面");
		back = (ImageView)findViewById(R.id.devicemanager_back);
		back.setOnClickListener(this);
		save = (TextView)findViewById(R.id.devicemanager_edit);
		save.setOnClickListener(this);
		nameEdit = (EditText)findViewById(R.id.devicemanagerlist_EditText);
		deleteBtn = (ImageView)findViewById(R.id.devicemanagerlist_in);
		deleteBtn.setOnClickListener(this);
		// Without the INDEX extra the first device, index 0, is edited.
		int index = getIntent().getIntExtra("INDEX", 0);
		devices = ConfigData.deviceArray.get(index);
		nameEdit.setText(devices.strname);
		Editable etext = nameEdit.getText();    
		Selection.setSelection(etext, etext.length());  
	}
	@Override
	public void onClick(View view) {
		 // The soft keyboard is hidden before any button is handled, including the back button.
		 InputMethodManager imm=(InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		  //隐藏键盘
		  imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		switch (view.getId()) {
		case R.id.devicemanager_back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.devicemanager_edit://保存
			// Length is checked after trim, so "a " becomes "a" with length 1 and is rejected with
			// a toast; nothing is sent.
			if(nameEdit.getText().toString().trim().length()<2){
				Toast.makeText(this, "请再输入几个字吧！", Toast.LENGTH_SHORT).show();
				return;
			}
			String newName = nameEdit.getText().toString().trim();
			devices.str_tag = "StringSQL";
			ChangeDeviceName(newName);
			break;
		case R.id.devicemanagerlist_in:
			// A single space makes the box look empty, but it trims to nothing, so saving right
			// after this fails the two-character check.
			nameEdit.setText(" ");
			Editable etext = nameEdit.getText();    
			Selection.setSelection(etext, etext.length());   
			break;
		default:
			break;
		}
	}

	public void ChangeDeviceName(final String newName){
		DeviceCommand.getInstance().ChangeDeviceName(devices.strid,newName,new DeviceControlListenner(){
			@Override
			public void Error(int Errcode) {
				Toast.makeText(DeviceNemaEditActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void Devicecontrol(RespAtomData data,String controlresult,
					Device device) {
				// Both the envelope result and controlresult must be "1". The local name changes
				// only then, so a failed rename leaves the old name in the list.
				if(data.result.equals("1")){
					if(controlresult.equals("1")){
						devices.strname = newName;
						ConfigData.refreshMainInterface(1, null);
						finish();
						overridePendingTransition(R.anim.fade, R.anim.fade_left);
					}else{
						Toast.makeText(DeviceNemaEditActivity.this, "改名失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(DeviceNemaEditActivity.this, "改名失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
