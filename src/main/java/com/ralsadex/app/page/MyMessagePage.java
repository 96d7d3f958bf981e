/*
 * Shows the user's comment notices (deleted and hot comment types) as a paged list that can switch
 * into a select-and-delete mode. Pages load by currentpage into getMyTraceListenner, which
 * replaces the list for page 1, passes later pages to the adapter, and tells MyInformationActivity
 * whether the edit button should be enabled. In edit mode, holders set Trace.isSelected,
 * setDelState reports whether anything is selected, and deleteSelectedMsg sends the selected ids
 * in one request, with onDel blocking a second request until a callback clears it.
 */
package com.ralsadex.app.page;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsadex.app.MyInformationActivity;
import com.ralsadex.app.adapter.ListViewBaseAdapter;
import com.ralsadex.app.data.EditUserInfoResult;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.Trace;
import com.ralsadex.app.data.UserTrace;
import com.ralsadex.app.holder.BaseHolder;
import com.ralsadex.app.holder.MyMessageHolder;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.UIUtils;
import com.ralsadex.app.view.LoadingPage;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * 我的消息
 */
public class MyMessagePage extends BasePage {
	private int currentpage = 1;
	private List<Trace> listData;
	private ListView mListView;
	private MyMessageListAdapter mAdapter;
	public boolean isEditingState = false;
	private Context mctx;
	private GetDataFromNetListener<UserTrace> mListenner;
	private GetDataFromNetListener<EditUserInfoResult> mDelListenner;
	/**
	 * True while a delete request is outstanding; each delete callback resets it.
	 */
	private boolean onDel = false;

	public MyMessagePage(Context context) {
		mctx = context;
		mListenner = new getMyTraceListenner();
		mDelListenner = new DelUserTraceListenner();
		setEmptyMsg("暂无消息");
	}

	@Override
	public View createLoadedView() {
		mListView = new ListView(UIUtils.getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mListView.setLayoutParams(params);
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setDividerHeight(0);
		// Page size 10 is passed to the base adapter.
		mAdapter = new MyMessageListAdapter(listData, 10);
		mListView.setAdapter(mAdapter);
		return mListView;
	}

	@Override
	public void load() {
		getDataFromNet(currentpage, mListenner);
	}

	private void getDataFromNet(int pageCode,
			final GetDataFromNetListener<UserTrace> listener) {
		final String reqparam = Request.UserTrace("111222", " ",
				"MSG_COMMENT_DEL,MSG_COMMENT_HOT", pageCode + "");
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				// Parsed results always go to the trace listener field.
				DataParse.Parse_UserTrace(is, mListenner);
			}

			@Override
			public void onNetworkingFailed() {
				listener.onError(0);
			}

			@Override
			public void onNetworkingError() {
				listener.onError(1);
			}
		});
		task.execute("usertrace", reqparam);

	}

	private class getMyTraceListenner implements GetDataFromNetListener<UserTrace> {

		@Override
		public void onSuccess(RespAtomData rd, UserTrace tab) {
			if (currentpage == 1) {
				listData = tab.mTraceList;
				// An empty list with envelope result "1" counts as no messages, disabling the edit
				// button; other cases go through check and enable it.
				if(tab.mTraceList.size() == 0 && rd.result.equals("1")){
					setLoadingState(LoadingPage.LoadResult.EMPTY);
					((MyInformationActivity)mctx).switchEditBtnState(false);
				}else{
					setLoadingState(check(tab.mTraceList));
					((MyInformationActivity)mctx).switchEditBtnState(true);
				}
			}
			if (currentpage != 1) {
				mAdapter.setLoadMoreState(tab.mTraceList);
			}
		}

		@Override
		public void onError(int Errorcode) {
			if (currentpage == 1) {
				setLoadingState(check(null));
			}

			if (currentpage != 1) {
				mAdapter.setLoadMoreState(null);
			}
		}
	}

	private class MyMessageListAdapter extends ListViewBaseAdapter<Trace> {

		public MyMessageListAdapter(List<Trace> list, int pagesize) {
			super(list, pagesize);
		}

		@Override
		public BaseHolder getHolder() {
			return new MyMessageHolder(MyMessagePage.this);
		}

		@Override
		public void onLoadMore() {
			// Advances the page before fetching, so page 2 follows page 1.
			getDataFromNet(++currentpage, mListenner);

		}

		@Override
		public void reTry() {
			// Requests the current page and leaves currentpage unchanged: 4 is fetched and
			// currentpage ends at 4.
			getDataFromNet(currentpage--, mListenner);
			currentpage++;
		}

	}

	public void SwitchState(boolean boo) {
		isEditingState = boo;
		// Entering edit mode clears every selection; leaving it keeps them.
		if (boo) {
			for (Trace trace : listData) {
				trace.isSelected = false;
			}
		}
		mAdapter.notifyDataSetChanged();// 更新ListView
	}

	
	public void deleteSelectedMsg() {
		String traceids = "";
		for (Trace trace : listData) {
			if(trace.isSelected){
				// Ids are joined with commas; ids 7 and 9 give "7,9," and the substring step trims
				// the trailing comma to "7,9".
				traceids += trace.traceid + ",";
			}
		}
		
		// With nothing selected no request is sent.
		if(!TextUtils.isEmpty(traceids)){
			traceids = traceids.substring(0, traceids.lastIndexOf(','));
			final String reqparam = Request.DeletUserTrace("123456", traceids);
			// A delete already in flight makes this call return without sending.
			if (onDel) {
				return;
			} else {
				onDel = true;
			}
			AppProtocolTask task = new AppProtocolTask();
			task.setListener(new AppProtocolTask.AppTaskListener() {
				@Override
				public void onPostExecute(InputStream is) {
					DataParse.Parse_EditUserInfo(is,mDelListenner);
				}
				
				@Override
				public void onNetworkingFailed() {
					onDel = false;
					Toast.makeText(mctx, "删除失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onNetworkingError() {
					onDel = false;
					Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
			task.execute("deltrace", reqparam);
		}
	}
	
	
	private class DelUserTraceListenner implements
			GetDataFromNetListener<EditUserInfoResult> {

		@Override
		public void onSuccess(RespAtomData rd, EditUserInfoResult tab) {
			onDel = false;
			if(tab.result.equals("OK")){
				// Selected items are collected first so the list isn't changed while iterating it.
				List<Trace> temp = new ArrayList<Trace>();
				for (Trace trace : listData) {
					if(trace.isSelected){
						temp.add(trace);
					}
				}
				listData.removeAll(temp);
				mAdapter.notifyDataSetChanged();
				// Deleting the last message shows the empty state and disables the edit button.
				if(listData.size() == 0){
					setLoadingState(LoadingPage.LoadResult.EMPTY);
					((MyInformationActivity)mctx).switchEditBtnState(false);
				}
			}else{
				Toast.makeText(mctx, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(int Errorcode) {
			onDel = false;
		}
	}

	/**
	 * Enables the activity's delete control only when at least one message is selected.
	 */
	public void setDelState() {
		boolean candel = false;
		for (Trace trace : listData) {
			if(trace.isSelected){
				candel = true;
			}
		}
		((MyInformationActivity)mctx).setDelState(candel);
	} 

}
