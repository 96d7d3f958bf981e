/*
 * Footer row for a paged list whose data is one of three states: more to load, nothing more, or
 * load failed. refreshView() shows the panel that matches the state. Each time the footer is
 * fetched through getRootView() while more is available, the adapter is asked to load the next
 * page.
 */
package com.ralsadex.app.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.app.R;
import com.ralsadex.app.adapter.ListViewBaseAdapter;
import com.ralsadex.app.util.JLog;
import com.ralsadex.app.util.UIUtils;
import com.ralsadex.app.view.LoadingView;

public class MoreHolder extends BaseHolder<Integer> {
	
	public static final int HAS_MORE = 0;
	public static final int NO_MORE = 1;
	public static final int ERROR = 2;
	
	private View mRootView;
	private LinearLayout mLoadingView; // 正在加载更多
	private LinearLayout mErrorView; // 加载失败
	private LinearLayout mNoMoreView; // 没有更多
	
	private ListViewBaseAdapter mAdapter = null;

	public MoreHolder(ListViewBaseAdapter adapter ,boolean hasMore) {
		
		JLog.print("======:MoreHolder创建");
		mAdapter = adapter;
		// The views already exist here because the base initializer ran initview() first, so
		// refreshView() can toggle them.
		setData(hasMore ? HAS_MORE : NO_MORE);
	}

	@Override
	public void refreshView() {
		// Auto-unboxing needs a non-null state; the constructor stores one before the first
		// refresh.
		int data = getData();
		
		mLoadingView.setVisibility(data == HAS_MORE ? View.VISIBLE : View.INVISIBLE);
		mErrorView.setVisibility(data == ERROR ? View.VISIBLE : View.INVISIBLE);
		mNoMoreView.setVisibility(data == NO_MORE ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public View initview() {
		mRootView = UIUtils.inflate(R.layout.listview_footer);
		mLoadingView = (LinearLayout) mRootView.findViewById(R.id.ll_loanding_more);
		LoadingView loadingView = (LoadingView) mLoadingView.findViewById(R.id.bottom_refresh_bar);
		final int[] imageResources={
				R.drawable.recommended_blackloding1,
				R.drawable.recommended_blackloding2,
				R.drawable.recommended_blackloding3,
				R.drawable.recommended_blackloding4,
				R.drawable.recommended_blackloding5,
				R.drawable.recommended_blackloding6,
				R.drawable.recommended_blackloding7,
				R.drawable.recommended_blackloding8,
				R.drawable.recommended_blackloding9,
				R.drawable.recommended_blackloding10,
				R.drawable.recommended_blackloding11,
				R.drawable.recommended_blackloding12,
		};
		loadingView.setImageResources(imageResources);
		
		mErrorView = (LinearLayout) mRootView.findViewById(R.id.ll_load_failed);
		mErrorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reTry();
			}
		});
		mNoMoreView = (LinearLayout) mRootView.findViewById(R.id.ll_no_more_data);
		
		return mRootView;
	}

	protected void reTry() {

		JLog.print("======MoreHolder ...retry");
		// The state goes back to HAS_MORE before the adapter's retry. The loading panel then
		// replaces the error panel, and later getRootView() calls request loads again.
		setData(HAS_MORE);
		mAdapter.reTry();
		
	}

	@Override
	public View getRootView() {

		// Loading is a side effect of fetching the view. In the NO_MORE or ERROR state the view is
		// returned without a request.
		if(getData() == HAS_MORE){ // 判断当目前有更多才加载更多
			// 加载更多
			loadMore();
		}
		
		return super.getRootView();
		
	}
	
	private void loadMore(){
		mAdapter.loadMore();
	}

}
