/*
 * Serializable holder for one news item: its source, counts, links and publish time, plus
 * collected and online flags.
 */
package com.ralsadex.app.data;

import java.io.Serializable;

public class News implements Serializable {
	public String commentnum;
	public String newsid;
	public String from;
	public String fromurl;
	public String collectnum;
	public String desc;
	public String newstitle;
	public String h5url;
	public String newslogo;
	public String publishtime;
	public boolean collectflag;
	public boolean isOnline;
}
