/*
 * One trace entry: time, id, type, selection flag, text message and comments.
 */
package com.ralsadex.app.data;

public class Trace
{
	public String tracetime;
	public String traceid;
	public String tracetype;
	public boolean isSelected;
	public TextMsg4Trace textMsgs;
	public Comment4Trace comments;
}
