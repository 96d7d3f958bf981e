package com.ralsadex.thome.data;

/**
 * One area's weather for one date, split into morning, noon and night. Every value, numbers
 * included, is kept as a string that callers must parse.
 */
public class WeatherData {
	public String strareaid; //地区ID
	public String strdate; //日期 
	public String strtemperature_noon; //白天温度 
	public String strtemperature_night; //夜间温度 
	public String strtemperature_morning; //上午温度 
	public String strweatherinfo_noon; //白天天气 
	public String strweatherinfo_night; //夜间天气 
	public String strweatherinfo_morning; //上午天气 
	public String strwind_noon; //白天风向 
	public String strwind_night; //夜间风向 
	public String strwind_morning; //上午风向 
	public String strwinddirection_noon; //白天风级 
	public String strwinddirection_night; //夜间风级 
	public String strwinddirection_morning; //上午风级 
	public String strtemperature_current; //当前温度 
	public String strpm25; //PM2.5数值 
	public String strpm10; //PM10数值 
	public String strso2; //SO2数值 
	public String strno2; //NO2数值 
	public String strco; //CO数值 
	public String stro3; //O3数值 
	public String strairquality; //空气质量 
	public String strsun_up; //日出时间 
	public String strsun_down; //日落时间 
	public String strreportdate; //上报日期
}
