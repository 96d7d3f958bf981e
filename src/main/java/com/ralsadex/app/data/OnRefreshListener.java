/*
 * Callback contract for list pages: pull to refresh, load more data at the bottom, and retry after
 * a failed load.
 */
package com.ralsadex.app.data;

public interface OnRefreshListener
{
    public void onRefresh();// 下拉刷新
    
    public void onLoadMoreData();// 上拉加载更多
    
    public void reTry();
}
