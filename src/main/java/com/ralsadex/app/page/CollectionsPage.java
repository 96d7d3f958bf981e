/*
 * Shows the user's collected news as a paged list with a footer for loading more. load and refresh
 * fetch page 1 through getDataFromNet, and each later page is fetched by the adapter's onLoadMore.
 * myGetCollectionsListenner applies every parsed response: page 1 fills or replaces listData, and
 * later pages go to the adapter. A long press opens a confirm dialog whose confirm button deletes
 * the chosen collection on the server and then removes it from listData. A tap opens the detail
 * screen for result.
 */
package com.ralsadex.app.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsadex.app.InfomationDetailsActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.adapter.ListViewBaseAdapter;
import com.ralsadex.app.data.CollectNewsResult;
import com.ralsadex.app.data.GetCollectionsResult;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.data.News;
import com.ralsadex.app.holder.BaseHolder;
import com.ralsadex.app.holder.CollectionsHolder;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.UIUtils;
import com.ralsadex.app.view.LoadingPage;
import com.ralsadex.app.view.MyAlertDialog;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.List;

/*
 * 我的收藏页面
 */
public class CollectionsPage extends BasePage implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private List<News> listData;
	private ListView mListView;
	private MyAlertDialog mdlg;
	/**
	 * Written by onItemLongClick before the user confirms, and read by DeletCollection and its
	 * success callback.
	 */
	private int delIndex;// 选中删除收藏的 pos
	private final int REQEST_CODE = 119;// 请求 详情 时的请求码 (为了返回刷新 收藏
										// 状态)

	private Context mctx;

	public CollectionsPage(Context ctx) {
		mctx = ctx;
	}

	private CollectionsListAdapater mAdapter;

	@Override
	public View createLoadedView() {

		mListView = new ListView(UIUtils.getContext());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mListView.setLayoutParams(params);
		// listview 去除selector

		mListView.setCacheColorHint(Color.parseColor("#00000000"));

		mListView.setDivider(null);

		// The adapter keeps this list object, which is why a refresh clears and refills listData
		// in place instead of replacing it.
		mAdapter = new CollectionsListAdapater(listData);

		mListView.setAdapter(mAdapter);

		mListView.setOnItemLongClickListener(this);

		mListView.setOnItemClickListener(this);

		// 长按删除/取消
		mdlg = new MyAlertDialog(mctx);

		// The dialog is built once here and reused for every long press; only the confirm button
		// acts.
		mdlg.setBtnClickListener(new MyAlertDialogListener() {

			@Override
			public void onConfirm() {
				DeletCollection();
			}

			@Override
			public void onCancel() {

			}
		});
		mdlg.setContentText("确定要删除该收藏吗 ？");

		return mListView;
	}

	/**
	 * Sends the collect operation for the selected item's newsid, and removes the row only after
	 * the server response parses successfully.
	 */
	protected void DeletCollection() {
		String reqparam = Request.CollectNews("123456",
				listData.get(delIndex).newsid, "NEWS");

		AppProtocolTask appTask = new AppProtocolTask();
		appTask.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				DataParse.DataParse_ParseCollecNews(is,
						new GetDataFromNetListener<CollectNewsResult>() {

							@Override
							public void onSuccess(RespAtomData data,
									CollectNewsResult result) {

								// This uses delIndex as it stands when the response arrives, so it
								// relies on no other long press having changed it in the meantime.
								listData.remove(delIndex);
								mAdapter.notifyDataSetChanged();
								// Once the last item is gone, check on the empty list returns
								// EMPTY, which switches the page to its empty state.
								if (listData.size() == 0)
									setLoadingState(check(listData));

							}

							@Override
							public void onError(int ErrorCode) {
								Toast.makeText(UIUtils.getContext(), "网络连接失败，请检查网络",
										Toast.LENGTH_SHORT).show();

							}
						});
			}

			@Override
			public void onNetworkingFailed() {
				Toast.makeText(UIUtils.getContext(), "网络连接失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkingError() {
				Toast.makeText(UIUtils.getContext(), "网络连接失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});

		appTask.execute("collectopt", reqparam);

	}

	/**
	 * Holds the number of the newest page requested. It starts at 1, onLoadMore raises it, and
	 * refresh resets it to 1.
	 */
	private int currentpage = 1;
	private myGetCollectionsListenner mlistenner = new myGetCollectionsListenner();

	@Override
	public void load() {

		getDataFromNet(currentpage, mlistenner);
	}

	public void getDataFromNet(final int currentpage,
			final myGetCollectionsListenner listener) {
		String reqparam = Request.GetCollections("123",
				String.valueOf(currentpage));

		AppProtocolTask appTask = new AppProtocolTask();
		appTask.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onNetworkingFailed() {
				mlistenner.onError(0);

			}

			@Override
			public void onNetworkingError() {
				mlistenner.onError(1);
			}

			@Override
			public void onPostExecute(InputStream is) {

				// If currentpage has moved on since this request was sent, the response is
				// dropped. For example, a page 3 reply that arrives after refresh has reset
				// currentpage to 1 is ignored rather than parsed.
				if (currentpage != CollectionsPage.this.currentpage)
					return;
				DataParse.DataParse_ParseCollections(is, mlistenner);
			}
		});
		appTask.execute("usercollect", reqparam);
	}

	private class myGetCollectionsListenner implements
			GetDataFromNetListener<GetCollectionsResult> {

		@Override
		public void onSuccess(RespAtomData data, GetCollectionsResult result) {
			// Page 1 covers both the first load and a refresh. Any later page is handed to the
			// adapter as more rows, or as null on failure.
			if (currentpage == 1) {
				// Because listData already exists, this is a refresh. Setting the adapter again
				// returns the list to its top with the new rows.
				if (listData != null) {
					// 刷新状态
					listData.clear();
					listData.addAll(result.newslist);
					setLoadingState(check(result.newslist));
					mListView.setAdapter(mAdapter);
				} else {
					// On the first load, an empty page with result "1" goes straight to EMPTY.
					// Otherwise listData is set before the state changes, because createLoadedView
					// builds its adapter from whatever listData holds at that moment.
					if (result.newslist.size() == 0
							&& data.result.equals("1"))
						setLoadingState(LoadingPage.LoadResult.EMPTY);
					else {
						listData = result.newslist;
						setLoadingState(check(result.newslist));
					}
				}
			} else {
				mAdapter.setLoadMoreState(result.newslist);
			}
		}

		@Override
		public void onError(int Errorcode) {

			// A failed refresh leaves the rows already shown untouched, while a failed first load
			// shows the ERROR state through check(null).
			if (currentpage == 1) {
				if (listData != null) {
					return;
				} else
					setLoadingState(check(null));

			}
			if (currentpage != 1) {
			
				mAdapter.setLoadMoreState(null);
			}

		}

	}

	private class CollectionsListAdapater extends ListViewBaseAdapter<News> {
		public CollectionsListAdapater(List<News> list) {
			super(list, 20);
		}

		@Override
		public BaseHolder getHolder() {
			return new CollectionsHolder();
		}

		@Override
		public void onLoadMore() {
			getDataFromNet(++currentpage, mlistenner);
		}

		@Override
		public void reTry() {
			// Requests the same page again without changing the final count. From currentpage 3,
			// the pre-decrement gives 2, so the request is for page 3, and the increment
			// afterwards puts currentpage back to 3.
			getDataFromNet(--currentpage + 1, mlistenner);
			currentpage++;

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A position equal to the list size is past the last item, so it opens no dialog.
		if (position != listData.size()) {
			mdlg.show();
			delIndex = position;
		}
		return true;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position != listData.size()) {
			News data = listData.get(position);
			// Every row here is already collected, so the flag is set before the item is passed to
			// the detail screen.
			data.collectflag = true;

			// Items no longer online only show a toast. Otherwise the detail screen opens with
			// request code 119, so that the collect state can be refreshed when it returns.
			if (data.isOnline == false)
				Toast.makeText(mctx, "资讯已删除", Toast.LENGTH_SHORT).show();
			else {
				Intent intent = new Intent();
				intent.putExtra("type", "News");
				intent.putExtra("data", data);
				intent.setClass(mctx, InfomationDetailsActivity.class);
				((Activity) mctx).startActivityForResult(intent, REQEST_CODE);
				((Activity) mctx).overridePendingTransition(R.anim.fade_right,
						R.anim.fade);
			}
		}
	}

	@Override
	public void refresh() {
		// Resetting to page 1 makes the response take the refresh branch in onSuccess and makes
		// any in-flight later-page response stale.
		currentpage = 1;
		getDataFromNet(currentpage, mlistenner);

	}

}
