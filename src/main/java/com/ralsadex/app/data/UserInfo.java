/*
 * Profile data for one user: a logo URL string alongside a Bitmap field, collect and comment
 * counts, and a type/value pair.
 */
package com.ralsadex.app.data;

import android.graphics.Bitmap;

public class UserInfo {
	public String strUserName;
	public String strUserId;
	public String collectnum;
	public String commentnum;
	public String strNickName;
	public String strMobilephone;
	public String strGender;
	public String strAge;
	public String struserlogourl;
	public Bitmap mUserLogo;
	public String type;
	public String value;
}
