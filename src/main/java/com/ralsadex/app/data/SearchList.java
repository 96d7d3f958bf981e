/*
 * One page of search results: the items with their page and total page counts.
 */
package com.ralsadex.app.data;

import java.util.ArrayList;

public class SearchList {
	public int totalpage ;
	public int page;
 public ArrayList<ProductData> searchList;
}
