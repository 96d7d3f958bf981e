/*
 * Setting fields of one voice intent, all kept as strings: type, time, span, date and value.
 */
package com.ralsadex.app.data;

public class VoiceIntentData {
	public String str_settingType;
	public String str_settingTime;
	public String str_settingSpanTime;
	public String str_settingDate;
	public String str_settingValue;
}
