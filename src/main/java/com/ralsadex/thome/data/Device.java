/*
 * Serializable record of one appliance. BroadLinkDeviceManager fills it from UDP discovery data,
 * setting strPType to "tcl3.0" and both flags to true. From a command reply it fills only strid
 * and map, where map holds the cmd_return entries as strings.
 */
package com.ralsadex.thome.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Device implements Serializable {
	public String strid;
	public String strname;
	public String strip;
	public String strPort;
	public String strmac;
	public String strpass;
	public boolean isonline;
	public boolean isEnable;
	public String strPType;//设备协议版本
	public String strType;
	public Map<String, String> map = new HashMap<String, String>();
	public String cityNum ;
	public String wifi_module_model;
	public String brand ;
	public String firstcategory ;
	public String secondcategory;
	public String cloudserv_url ;
	public String indic_files_path;
	public String master_vendor ;
	public String indic_ver ;
	
	public String wifi_module_firm_ver;
	public String wifi_module_vendor;
	public String devArea;

}
