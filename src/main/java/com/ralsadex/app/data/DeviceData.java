/*
 * Extends the SDK Device with mutable app-side state for lists and editing. Status fields such as
 * mode, fan and timer start at -1; ChangeCommand resets a fan value of -1 to 0 before using it.
 */
package com.ralsadex.app.data;

import com.ralsadex.thome.data.Device;

public class DeviceData extends Device {
	public boolean bindOK=false;
	public boolean powerOn = true;
	public String strNetState;

	public boolean isGetInfoing=false;
	public boolean updateFlag=false;
	
	public boolean editState = false;
	public boolean repeatData = false;

	public boolean isCheck = false;

	public boolean block = false;
	

	public String str_tag;
	public String str_deviceWifiName;
	
	
	public int mode=-1;
	public int fan=-1;
	public int timer=-1;
	public int span_used=-1;
	public int airQuality=-1;
	public boolean aotuRun=false;
	public boolean AnionRun=false;
	
	public int clickState=0;

	public int listLayoutType=-1;
	public boolean bindOKstate=false;
	
	public boolean humidification=false;
}
