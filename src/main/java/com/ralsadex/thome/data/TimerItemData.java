/*
 * Serializable timer entry: a list of command strings, which starts empty, plus time, repeat and
 * on/off settings kept as plain fields.
 */
package com.ralsadex.thome.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TimerItemData implements Serializable {
	public ArrayList<String> command = new ArrayList<String>();// 命令 数组
	public String time ;// 定时时间
	public boolean isrepeat ;// 是否重复
	public String repeattime; // 重复时间
	public boolean isopen; // 开关状态
}
