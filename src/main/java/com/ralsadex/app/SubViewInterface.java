package com.ralsadex.app;

import android.view.View;

/**
 * 刷新数据
 *
 */
public interface SubViewInterface {
	/**获取view*/
	View getView();
	/**刷新View但是并不刷新数据*/
	void refresh();
	/**刷新数据，isRefresh：true 下拉刷新；false 从网络或者本地获取数据*/
	public void refreshData(boolean isRefresh);
}
