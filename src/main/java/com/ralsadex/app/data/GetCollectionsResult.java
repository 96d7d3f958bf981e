/*
 * One page of collected news, with the page number and total pages kept as strings.
 */
package com.ralsadex.app.data;

import java.util.List;

public class GetCollectionsResult {
	public String page;
	public String totalpage;
	public List<News> newslist;
	
}
