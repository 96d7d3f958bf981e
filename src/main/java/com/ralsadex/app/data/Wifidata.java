/*
 * One saved Wi-Fi row: network name, password and a tag, which StringSQL maps to the wifidata
 * table.
 */
package com.ralsadex.app.data;

public class Wifidata {
	public String str_Wifiname;
	public String str_WifiPwd;
	public String str_tag;
}
