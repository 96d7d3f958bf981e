/*
 * Plain holder for an upgrade's type, version, download url and description.
 */
package com.ralsadex.app.data;

public class AppUpgradeInfo {

	/**
	 * 更新类型
	 */
	public String type;

	/**
	 * 版本号
	 */
	public String veirson;

	/**
	 * 下载地址url
	 */
	public String url;

	/**
	 * 升级描述
	 */
	public String desc;

}
