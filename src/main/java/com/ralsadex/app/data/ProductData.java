package com.ralsadex.app.data;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable like News; carries the same news fields plus list state such as isTop and
 * iLayoutType.
 */
public class ProductData implements Serializable {
	public String areaid;
	public String areaname;
	public String newstitle;
	public boolean collectflag;
	public String newsid;
	public String newslogo;
	public String desc;
	public String commentnum;
	public String userid;
	public String froms;
	public String commentid;
	public String collectnum;
	public String changetime;
	public String h5url;
	public boolean status;
	public String publishtime;
	public String fromurl;
	public Bitmap bIcon;
	public boolean bRequestIcon;
	public boolean isTop;
	public int iLayoutType;
}
