/*
 * Plain record of one comment with its author, linked news item and resource fields; applaud
 * starts as "N".
 */
package com.ralsadex.app.data;

public class MyComment {
	public int Type;
	public String areaid;
	public String areaname;
	public UserInfo userinfo;
	public String commentid;
	public String content;
	public News news;
	public String resourceid;
	public String publish;
	public String applaud = "N";
	public String supportnum;
	public String resourcetype;
	public String status;
}
