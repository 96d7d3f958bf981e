/*
 * Holds a result code and a message string as public fields.
 */
package com.ralsadex.app.data;

public class CollectNewsResult {

	public String result;

	public String resultmsg;

}
