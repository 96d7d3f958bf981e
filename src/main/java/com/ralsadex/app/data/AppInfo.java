/*
 * Serializable record of an app's id, name, package, logo, download link and size.
 */
package com.ralsadex.app.data;

import java.io.Serializable;

public class AppInfo implements Serializable {

	public String appid;

	public String appname;

	public String apppackage;

	public String applogo;

	public String appdownload;

	public String filesize;

}
