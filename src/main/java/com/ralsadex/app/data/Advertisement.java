/*
 * Serializable holder for one advertisement entry with its linked resource and a collected flag.
 */
package com.ralsadex.app.data;

import java.io.Serializable;

public class Advertisement implements Serializable{

	public String advid;

	public String advlogo;

	public String advtitle;

	public String resourceId;

	public String resourcetype;

	public String resourceUrl;

	public boolean collectflag;

}
