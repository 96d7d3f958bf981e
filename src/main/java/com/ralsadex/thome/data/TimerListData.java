/*
 * Serializable group holding one device's ID and name with all its TimerItemData entries; the list
 * starts empty.
 */
package com.ralsadex.thome.data;

import java.io.Serializable;
import java.util.ArrayList;

//定时列表
public class TimerListData implements Serializable {
	public String deviceid ;//设备ID
	public String devicename; // 设备名称
	public ArrayList<TimerItemData> timeritemDatas = new ArrayList<TimerItemData>();
}
