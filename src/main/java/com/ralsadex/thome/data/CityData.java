package com.ralsadex.thome.data;

/**
 * Holds one area record; every field, codes included, is kept as a string.
 */
public class CityData {
	public  String strareaid;	//地区ID
	public String strareaname;	//地区名
	public String strarealevel;	//地区级别
	public String strareapyname;	//地区拼音名称
	public String strareashortname;	//地区短名称
	public String strareacode;	//地区邮政编码
	public String strareapostcode;	//地区区号
}
