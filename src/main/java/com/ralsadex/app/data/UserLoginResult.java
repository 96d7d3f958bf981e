/*
 * Result of a login: outcome text, access key, category list and upgrade info.
 */
package com.ralsadex.app.data;

import java.util.List;

public class UserLoginResult {
	public String loginresult;
	public  String accesskey; 
	public List<Categroy> categorylist;
	public AppUpgradeInfo upgradeInfo;
}
