/*
 * Title and description text attached to a trace entry.
 */
package com.ralsadex.app.data;

public class TextMsg4Trace {
	public String title;
	public String desc;
}
