/*
 * Customises the authorization screen: sets a fixed title, hides the ShareSDK logo, then calls
 * getPlatformName and getWebBody without using their results.
 */
package com.ralsadex.app.view;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class AuthorizeUI extends AuthorizeAdapter{
	public void onCreate(){
		TitleLayout llTitle=getTitleLayout(); 
		llTitle.getTvTitle().setText("智趣家");
		
		hideShareSDKLogo();
		getPlatformName();
		getWebBody();
	}
}
