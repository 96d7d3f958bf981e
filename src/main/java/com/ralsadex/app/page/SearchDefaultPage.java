/*
 * Requests the hot search keywords and shows each one as a button in a grid, passing the tapped
 * keyword to the listener set through setOnHotLabelClickListener. load sends the "keyword"
 * request; a non-empty parsed list is stored in flowData, and the SUCCEED state leads to
 * createLoadedView, which builds the grid from that list. An empty or missing list gives the EMPTY
 * state, and any parse or network error gives ERROR. A listener must be set before a keyword is
 * tapped.
 */
package com.ralsadex.app.page;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.GetKeyWordsListener;
import com.ralsadex.app.data.KeyWordData;
import com.ralsadex.app.data.KeyWordList;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.UIUtils;
import com.ralsadex.app.view.LoadingPage;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.List;

/**
 * 搜索默认页，展示热门关键词
 */
public class SearchDefaultPage extends BasePage {

	private LayoutInflater layoutInflater;
	private Context mContext;
	private GridView flowLayout;
	/**
	 * Stays null until a load succeeds; getCount reports 0 for null.
	 */
	private List<KeyWordData> flowData;
	private OnFlowClickListener mOnFlowClickListener;

	public SearchDefaultPage(Context context) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(this.mContext);
		// The empty state shows no message and no icon.
		this.setEmptyMsg("");
		this.showEmptyIcon(false);

	}

	@Override
	public View createLoadedView() {
		View contentView = layoutInflater.inflate(R.layout.item_search_default_page, null);
		flowLayout = (GridView) contentView.findViewById(R.id.hot_label);
		AllSeeAdapter adapter = new AllSeeAdapter();
		flowLayout.setAdapter(adapter);
		return contentView;
	}

	private class AllSeeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return flowData == null ? 0 : flowData.size();
		}

		@Override
		public Object getItem(int position) {
			return flowData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new Button is built on every call, and convertView is not reused.
			Button btn = new Button(mContext);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			btn.setLayoutParams(lp);
			btn.setSingleLine(true);
			// The label stays on one line and is at most six ems wide.
			btn.setMaxEms(6);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The final position is captured, so each button reports the keyword it was
					// built from.
					mOnFlowClickListener.onClick(flowData.get(position).key);
				}
			});

			btn.setBackgroundResource(R.drawable.flow_view_bg);
			btn.setPadding(UIUtils.dip2px(14), UIUtils.dip2px(5),
					UIUtils.dip2px(14), UIUtils.dip2px(5));
			btn.setText(flowData.get(position).key);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn.setTextColor(mContext.getResources().getColor(R.color.c_666666));
			return btn;
		}

	}

	public void setOnHotLabelClickListener(OnFlowClickListener l) {
		this.mOnFlowClickListener = l;
	}

	public interface OnFlowClickListener {
		void onClick(String keyword);
	}

	@Override
	public void load() {
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				DataParse.parseKeyword(is, new GetKeyWordsListener() {

					@Override
					public void onError(int ErrorCode) {
						setLoadingState(LoadingPage.LoadResult.ERROR);
					}

					@Override
					public void onSuccess(RespAtomData entity, KeyWordList result) {
						// A null result, a null list or an empty list all give the EMPTY state
						// instead of SUCCEED.
						if (result != null && result.keyWordList != null
								&& result.keyWordList.size() > 0) {
							flowData = result.keyWordList;
							setLoadingState(LoadingPage.LoadResult.SUCCEED);
						} else {
							setLoadingState(LoadingPage.LoadResult.EMPTY);
						}

					}
				});
			}

			@Override
			public void onNetworkingError() {
				setLoadingState(LoadingPage.LoadResult.ERROR);
			}

			@Override
			public void onNetworkingFailed() {
				setLoadingState(LoadingPage.LoadResult.ERROR);
			}
		});
		task.execute("keyword", Request.getKeyWordProtocol("222", "keyword"));
	}

}
