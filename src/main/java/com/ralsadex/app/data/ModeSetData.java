/*
 * Plain holder for one mode entry: its text labels, command and resource ids.
 */
package com.ralsadex.app.data;

public class ModeSetData {
	public String modeIcon;
	public String modeName;
	public String modeType;
	public String modeCommd;
	public int resId;
	public int resImgId;
	public int resImgCueentId;
}
