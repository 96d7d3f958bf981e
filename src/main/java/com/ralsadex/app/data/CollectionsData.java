/*
 * Holds paging counters: the total number of pages and the current page.
 */
package com.ralsadex.app.data;

public class CollectionsData {

	public int totalpage;

	public int page;

}
