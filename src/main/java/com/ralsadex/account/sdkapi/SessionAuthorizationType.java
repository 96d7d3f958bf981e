/*
 * Lists the sign-in modes a request can ask for; two are refused elsewhere.
 */
package com.ralsadex.account.sdkapi;

public enum SessionAuthorizationType {
	AUTH,
	/**
	 * 邮箱登录
	 */
	EMAIL_ONLY_AUTH,
	/**
	 * 手机登录
	 */
	PHONE_ONLY_AUTH,
	/**
	 * 手机,邮箱登录
	 */
	EMAIL_PHONE_ONLY_AUTH,
	
	ACTIVATE_AUTH
}
