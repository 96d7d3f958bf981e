/*
 * Shows the devices in ConfigData.deviceArray and lets the user select some and disable them on
 * the server. The adapter's listType switches between list mode (0) and edit mode (1), where the
 * bottom delete bar is shown. Selection lives in each DeviceData's isCheck flag, which is cleared
 * on entry and whenever list mode returns. The delete button opens a confirm dialog whose
 * onConfirm runs forbiddenDevice, which sends SetDevicesEnable and, on success, marks those
 * devices disabled and reloads the list. The activity registers itself with ConfigData as a
 * MainInterface in onCreate and unregisters in onDestroy, so refresh can be driven from outside.
 */
package com.ralsadex.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.adapter.DeviceManagerList;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.util.MainInterface;
import com.ralsadex.app.view.MyAlertDialog;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.sdk.DeviceCommand;
import com.ralsadex.thome.sdk.UserCommand;

import java.util.ArrayList;

public class DevicesManagerActivity extends BaseActivity implements View.OnClickListener,MainInterface{

	ListView listView;
	DeviceManagerList listadapter;
	View back,btnLayout;
	TextView listEdit;
	Button deleteBtn;
	MyAlertDialog dialog;
	/**
	 * Only onConfirm does anything; it starts the disable request for the checked devices.
	 */
	MyAlertDialogListener dlgListener = new MyAlertDialogListener() {	//删除确认按键回调接口

		@Override
		public void onConfirm() {
			System.out.println("onConfirm");
			forbiddenDevice();
		}

		@Override
		public void onCancel() {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		// Registration lets ConfigData.refreshMainInterface calls reach refresh while this screen
		// exists; onDestroy removes it.
		ConfigData.addMainInterface(this);
		setContentView(R.layout.activity_devicesmanager);
		setPageName("设备管理界面");
		listView = (ListView)findViewById(R.id.devicemanager_listview);
		back = findViewById(R.id.devicemanager_back);
		listadapter = new DeviceManagerList(DevicesManagerActivity.this, ConfigData.deviceArray);
		listView.setAdapter(listadapter);
		back.setOnClickListener(this);
		listEdit = (TextView) findViewById(R.id.devicemanager_edit);
		listEdit.setOnClickListener(this);
		btnLayout = findViewById(R.id.devicemanager_bottom);
		deleteBtn = (Button) btnLayout.findViewById(R.id.devicemanager_deletedevice);
		deleteBtn.setOnClickListener(this);
		dialog = new MyAlertDialog(DevicesManagerActivity.this); 
		dialog.setBtnClickListener(dlgListener);
		dialog.setContentText(getString(R.string.forbenddevice));
		
		// Selections left over from an earlier visit are cleared, so the screen starts with
		// nothing checked.
		for(int i =0;i<ConfigData.deviceArray.size();i++){
			if(ConfigData.deviceArray.get(i).isCheck){
				ConfigData.deviceArray.get(i).isCheck = false;
			}
		}
		getNetStatus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.devicemanager_back:// 返回
			// In edit mode the on-screen back button only leaves edit mode. The hardware back key
			// in onKeyDown finishes the screen in either mode.
			if(listadapter.listType == 1){
				changeToListMode();
			}else{
				finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
			}
			break;
			
		case R.id.devicemanager_edit://编辑
			if(listadapter.listType == 1){
				changeToListMode();
			}else{
				changeToEiteMode();
			}
			break;
		case R.id.devicemanager_deletedevice://删除设备
			// The dialog opens only if at least one device is checked; with none checked the tap
			// does nothing.
			int size = 0;
			for(int i=0;i<ConfigData.deviceArray.size();i++){
				if(ConfigData.deviceArray.get(i).isCheck){
					size++;
				}
			}
			if(size>0){
				dialog.show();
			}
			break;
			default:
				break;
		}
	}
	/**
	 * Switches to edit mode: the toggle label becomes the complete string, the rows redraw for
	 * listType 1 and the delete bar appears.
	 */
	private void changeToEiteMode(){
		listadapter.listType =1;
		listEdit.setText(R.string.complete);
		listadapter.notifyDataSetChanged();
		btnLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Clears every selection before leaving edit mode, so checks never carry over into the next
	 * edit session.
	 */
	private void changeToListMode(){
		for(int i =0;i<ConfigData.deviceArray.size();i++){
			if(ConfigData.deviceArray.get(i).isCheck){
				ConfigData.deviceArray.get(i).isCheck = false;
			}
		}
		listadapter.listType =0;
		listEdit.setText(R.string.edit);
		listadapter.notifyDataSetChanged();
		btnLayout.setVisibility(View.GONE);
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

	@Override
	public void init() {
	}

	@Override
	public void refresh(int type, String msg) {
		// Type 1 rebinds the adapter, reloads it from deviceArray and closes the screen when no
		// rows are left.
		if(type == 1){//更新列表
			listView.setAdapter(listadapter);
			listadapter.refresh(ConfigData.deviceArray);
			if(listadapter.getCount()==0){
				finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
			}
		}else if(type == 22){
			int select = 0;
			for(int i =0;i<ConfigData.deviceArray.size();i++){
				if(ConfigData.deviceArray.get(i).isCheck){
					select++;
				}
			}
			if(select>0){
				deleteBtn.setTextColor(Color.parseColor("#ff701a"));
			}else{
				deleteBtn.setTextColor(Color.parseColor("#bebebe"));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ConfigData.removeMainInterface(this);
	}
	/**
	 * 获取设备的在线状态
	 */
	private void getNetStatus(){
		DeviceData device=null;
		for(int i=0; i<ConfigData.deviceArray.size(); i++){
			device = ConfigData.deviceArray.get(i);
			// Entries marked LOCAL keep that state. Every other entry gets "NET" when isonline is
			// true and an empty string otherwise, so null with isonline false becomes "".
			if(device.strNetState==null||!device.strNetState.equals("LOCAL")){//网络标志不为LOCAL
				if(device.isonline)
					device.strNetState = "NET";
				else
					device.strNetState = "";
			}
		}
		
	}
	
	
	/**
	 * 禁用设备
	 */
	public void forbiddenDevice(){
		System.out.println("forbiddenDevice");
		// Each request item is a new Device that carries only the id and isEnable false.
		ArrayList<Device> changedDevices = new ArrayList<Device>();
		if(ConfigData.deviceArray!=null){
			for(int i=0;i<ConfigData.deviceArray.size();i++){
				if(ConfigData.deviceArray.get(i).isCheck){
					Device data = new Device();
					data.strid = ConfigData.deviceArray.get(i).strid;
					data.isEnable = false;
					changedDevices.add(data);
					// Checks are cleared while the items are collected, before the server answers,
					// so after a failure the selection is already gone.
					ConfigData.deviceArray.get(i).isCheck = false;
				}
			}
		}
		// With nothing checked, no request is sent.
		if(changedDevices.size()>0){
			DeviceCommand.getInstance().SetDevicesEnable(changedDevices, new DeviceControlListenner() {
				@Override
				public void Devicecontrol(RespAtomData data, String controlresult,
						Device device) {
					if(data.result.equals("1")){
						if(controlresult.equals("1")){
							System.err.println("禁用成功");
							// On success the callback's device argument is not used. Local entries
							// are matched by strid and take isEnable from the request items, which
							// is false.
							for(int i=0;i<changedDevices.size();i++){
								for(int j=0;j<ConfigData.deviceArray.size();j++){
									if(changedDevices.get(i).strid.equals(ConfigData.deviceArray.get(j).strid)){
										ConfigData.deviceArray.get(j).isEnable = changedDevices.get(i).isEnable;
									}
								}
							}
							listView.setAdapter(listadapter);
							listadapter.refresh(ConfigData.deviceArray);
							// Passes type 1 to ConfigData.refreshMainInterface, the same code this
							// screen's own refresh treats as a list reload.
							ConfigData.refreshMainInterface(1, null);
							if(listadapter.getCount()==0){
								finish();
								overridePendingTransition(R.anim.fade, R.anim.fade_left);
							}
						}else{
							Toast.makeText(DevicesManagerActivity.this, "禁用失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(DevicesManagerActivity.this, "禁用失败", Toast.LENGTH_SHORT).show();
					}
					// The adapter is rebound after every response, whether it succeeded or failed.
					listView.setAdapter(listadapter);
				}
				
				@Override
				public void Error(int Errcode) {
					Toast.makeText(DevicesManagerActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
					listView.setAdapter(listadapter);
				}
			});
		}
	}
	
	/**
	 * 设备批量绑定
	 */
	private void bindDecices(){
		System.out.println("设备列表bindDecices");
		ArrayList<String> deviceIds = new ArrayList<String>();
		if(ConfigData.deviceArray!=null){
			for(int i=0;i<ConfigData.deviceArray.size();i++){
				if(ConfigData.deviceArray.get(i).bindOK==false){
					deviceIds.add(ConfigData.deviceArray.get(i).strid);
				}
			}
		}
		
		if(deviceIds.size()>0){
			System.out.println("设备列表bindDecices11111");
			UserCommand.getInstance(this).Bind_Device(false, deviceIds, new UserControlListenner() {
				
				@Override
				public void UserControlBack(RespAtomData atomData, String result) {
					System.out.println("设备列表bindDecices");
					if(atomData.result.equals("1")){
						for(int i=0;i<ConfigData.deviceArray.size();i++){
							ConfigData.deviceArray.get(i).bindOK = true;
						}
						ConfigData.refreshMainInterface(1, "");
					}
				}
				
				@Override
				public void Error(int Errcode) {
				}
			});
		}
	};
}
