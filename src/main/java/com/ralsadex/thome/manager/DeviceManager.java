/*
 * Routes device operations to one of two back ends. Local-network setup, discovery, status and
 * commands go to the BroadLinkDeviceManager singleton. Cloud calls first have AtomData build a
 * request string, then pass it with the listener to the HttpCommand singleton, which runs it as a
 * ProtocolTask. None of the methods returns a value, so results can only come back through the
 * listener passed in.
 */
package com.ralsadex.thome.manager;

import android.content.Context;

import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.manager.http.HttpCommand;
import com.ralsadex.thome.manager.socket.AtomData;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceManager{
	private HashMap<String,ManagerInterface> map=new HashMap<String,ManagerInterface>();
	private HashMap<String,Integer> map1=new HashMap<String,Integer>();
	protected void DevivesConfig(Context context,String strname,String Password,DeviceInterface listener){
		BroadLinkDeviceManager.GetInstance().DevivesConfig(context,strname,Password,listener);
	}
	protected void StopDevivesConfig(Context context){
		BroadLinkDeviceManager.GetInstance().StopDevivesConfig(context);
	}
	protected void GetNetWorkDevices(String cityNum,GetDeviceListListenner listener){
		BroadLinkDeviceManager.GetInstance().GetDevices(cityNum,listener);
	}
	protected void GetInternetDevices(GetDeviceListListenner listener){
		HttpCommand.GetInstance().GetBindList(AtomData.GetDevices(),listener);
	}
	protected void GetInternetDeviceList(ArrayList<String> ids,GetDeviceListListenner listener){
		HttpCommand.GetInstance().GetBindList_2(AtomData.GetDevices_2(ids),listener);
	}
	/**
	 * AtomData.GetDeviceSet turns the Device list into the request body. HttpCommand then parses
	 * the reply with Parse_Rename, the same parser ChangeDeviceName's reply goes through.
	 */
	protected void SetDevicesEnable(ArrayList<Device> ids ,DeviceControlListenner listener) throws NullPointerException{
		 HttpCommand.GetInstance().SetDeviceEnable(AtomData.GetDeviceSet(ids), listener);
	}
	protected void ChangeDeviceName(String strid,String devicename,DeviceControlListenner listener ){
		HttpCommand.GetInstance().ReName(AtomData.ReName(strid, devicename),listener );
	}
	/**
	 * FileUtil.getRportFromFile is evaluated on the calling thread as an argument. That happens
	 * before the upload task is created and started.
	 */
	protected void ControlRecordReport(DeviceControlListenner listener){
		HttpCommand.GetInstance().RecordReport(AtomData.RecordReport(FileUtil.getRportFromFile()),listener );
	}
	protected void GetNetWorkDeviceInfo(String sequenceid,String strmac,String strPort,String id,String command ,DeviceControlListenner listener){
		BroadLinkDeviceManager.GetInstance().GetDeviceInfo(sequenceid,strmac,strPort,id,command,listener);
	}
	protected void GetInternetDeviceInfo(String sequenceid,String strid ,DeviceControlListenner listener){
		HttpCommand.GetInstance().GetDeviceStatus(AtomData.GetDeviceStatus(sequenceid,strid), listener);
	}
	/**
	 * isinternet picks the path. True sends only sequenceid, strid and command to the cloud and
	 * ignores strip and strPort. False hands all five values to the local-network manager. A null
	 * Boolean throws NullPointerException when it is unboxed in the if.
	 */
	protected void ExcuteCommand(Boolean isinternet,String sequenceid, String strip,String strPort,String strid,String command ,DeviceControlListenner listener){
			if(isinternet){
				HttpCommand.GetInstance().DeviceControl(AtomData.DeviceControl(sequenceid,strid,command), listener);
			}else{
				BroadLinkDeviceManager.GetInstance().ExcuteCommand(sequenceid,strip,strPort,strid,command ,listener);
			}	
	}
}
