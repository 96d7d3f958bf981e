/*
 * Category id and title, with a selection flag that starts true.
 */
package com.ralsadex.app.data;

public class Categroy {

	public String categoryid;

	public String categorytitle;

	public boolean isselect = true;

}
