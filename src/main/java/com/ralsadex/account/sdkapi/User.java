/*
 * Holds an account profile that round-trips through JSON: toString writes the five fields under
 * fixed keys, and createFrom reads them back. Token stores that text in its cache bundle and
 * rebuilds the user with createFrom. createFrom returns null unless the account name is nonempty
 * and the source type is within 0 to 7.
 */
package com.ralsadex.account.sdkapi;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	/*账号来源定义*/
	public static final int ACCOUNT_FROM_SELF = 0;
	public static final int ACCOUNT_FROM_WEIBO = 1;
	public static final int ACCOUNT_FROM_QQ = 2;
	public static final int ACCOUNT_FROM_WEIXIN = 3;
	public static final int ACCOUNT_FROM_FB = 4;
	public static final int ACCOUNT_FROM_TWITTER = 5;
	public static final int ACCOUNT_FROM_GOOGLE = 6;
	public static final int ACCOUNT_FROM_LEWA = 7;
	
    private static final String ACCOUNT_NAME_KEY = "account_name";
    private static final String ACCOUNT_TYPE_KEY = "account_from_type";
    private static final String EMAIL_KEY = "email";
    private static final String PHONE_KEY = "phone";
    private static final String ACTIVATED_KEY = "activated";
    /**
     * 用户账户名
     */
	public final String accountName;
	/**
	 * 用户账号来源
	 */
	public final int accountFromType;
	/*
	 * 用户邮箱 
	 */
	public final String email;
	/*
	 * 用户手机号
	 */
	public final String phone;
	/*
	 * 用户是否已经激活
	 */
	public final boolean isActivated;
	
    public User(String accountName, int accountFromType, String email, String phone, boolean isActivated) {
    	this.accountName = accountName;
    	this.accountFromType = accountFromType;
    	this.email = email;
    	this.phone = phone;
    	this.isActivated = isActivated;
    }
    
    
    /**
     * Missing keys read as an empty string, false or 0. For example, {"account_name":"a"} gives a
     * type 0 user with empty email and phone, and {"account_name":"a","account_from_type":9} gives
     * null.
     */
    static User createFrom(JSONObject object) {
    	String accountName = object.optString(ACCOUNT_NAME_KEY);
		String email = object.optString(EMAIL_KEY);
		String phone = object.optString(PHONE_KEY);
		boolean isActivated = object.optBoolean(ACTIVATED_KEY);
		int accountFromType = object.optInt(ACCOUNT_TYPE_KEY);
		User user = TextUtils.isEmpty(accountName) || accountFromType < 0 || accountFromType > ACCOUNT_FROM_LEWA ? null : new User(accountName, accountFromType, email, phone, isActivated);
    	return user;
    }
    
    @Override
    public String toString() {
    	JSONObject json = new JSONObject();
    	try {
			// A null name, email or phone is left out of the JSON, so it comes back from
			// createFrom as an empty string.
			json.put(ACCOUNT_NAME_KEY, accountName);
			json.put(EMAIL_KEY, email);
			json.put(PHONE_KEY, phone);
			json.put(ACTIVATED_KEY, isActivated);
			json.put(ACCOUNT_TYPE_KEY, accountFromType);
		} catch (JSONException e) {
			// Falls back to an empty object, which createFrom turns into a null user.
			return "{}";
		}
    	return json.toString();
    }
}
