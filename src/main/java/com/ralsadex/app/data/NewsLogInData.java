/*
 * Serializable page of news results: the items plus the current page and total page count.
 */
package com.ralsadex.app.data;

import java.io.Serializable;
import java.util.List;

public class NewsLogInData implements Serializable {
	public List<ProductData> newslist;
	public int totalpage;
	public int page;
}
