/*
 * Contract for a device back end: network configuration, device listing, status query and command
 * execution. Each one reports through a listener rather than a return value.
 */
package com.ralsadex.thome.manager;

import android.content.Context;

import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetDeviceListListenner;

public interface ManagerInterface{
	void DevivesConfig(Context context,String strname,String Password,DeviceInterface listener);
	void GetDevices(String cityNum,GetDeviceListListenner listener);
	void GetDeviceInfo(String sequenceid,String strmac,String strPort,String id,String command ,DeviceControlListenner listener);
	void ExcuteCommand(String sequenceid,String strip,String strPort,String strid,String sign ,DeviceControlListenner listener);
}
