/*
 * Plain holder for a user-info edit response's result code and message.
 */
package com.ralsadex.app.data;

public class EditUserInfoResult {
	public String result;
	public String resultmsg;
}
