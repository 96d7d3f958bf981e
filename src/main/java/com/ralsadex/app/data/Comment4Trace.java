/*
 * Serializable comment record: the text, area, status and applaud count as strings, plus the
 * related resource's id, type, title, logo and url and a collected flag.
 */
package com.ralsadex.app.data;

import java.io.Serializable;

public class Comment4Trace implements Serializable {

	public String content;

	public String areaid;

	public String areaname;

	public String commentid;

	public String status;

	public String applaud;

	public String applaudnum;

	public String resourceurl;

	public String resourcetype;

	public String resourceid;

	public String resourcetitle;

	public String resourcelogo;

	public boolean collectflag;
}
