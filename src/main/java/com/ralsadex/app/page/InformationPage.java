/*
 * Shows a news list with pull-down refresh, paged loading and an optional carousel of ads above
 * the list. load() either uses cached login news or calls getDataFromNet, which starts an
 * AppProtocolTask whose replies come back through taskListener. The listener fills listData,
 * placing ConfigData.topnewslist items ahead of each first page, and sets the loading state that
 * createLoadedView turns into the list. currentpage, isRequesting, isPullDowanRefresh and
 * isSwitchCategory are shared by the request, refresh and load-more paths. The carousel scrolls
 * itself through a runnable and handler pair that re-posts every 4000 ms.
 */
package com.ralsadex.app.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.app.InfomationDetailsActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.adapter.ListViewBaseAdapter;
import com.ralsadex.app.data.Advertisement;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.holder.BaseHolder;
import com.ralsadex.app.holder.InformationHolder;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.CommonUtil;
import com.ralsadex.app.util.UIUtils;
import com.ralsadex.app.view.LoadingPage;
import com.ralsadex.app.view.RefreshListView;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InformationPage extends BasePage implements RefreshListView.OnRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Request code used when a list item's detail screen is started for a result.
	 */
	public final static int REQUEST_CODE = 11;
	private RefreshListView mListView;
	private Context mctx;
	private InformationPageAdapter mAdapter;
	private List<ProductData> listData;
	/**
	 * Page 1 replaces the list contents; any higher page is handed to the adapter's load-more
	 * handling.
	 */
	private int currentpage = 1;
	private int currentTopNewsCount = -1; // -1表示没有加过轮播图
	private int totalpage;
	private InnerHandler mhandler;

	private LinearLayout mPtGroup;
	private String request_StatisticParam;

	private boolean isPullDowanRefresh = false;

	/**
	 * Index in mPtGroup of the dot that is currently disabled, which marks the shown ad.
	 */
	private int pageIndex = 0;

	private int[] ids = { R.drawable.loading_bg, R.drawable.main_bg_grey, R.drawable.main_bg, R.drawable.picture };

	private MyViewPageChangeListnner mpagelistener;
	private ViewPager mViewPager;
	private TopNewsAdapter mTopnewsAdapter;
	/**
	 * Last pager position passed to onPageSelected; this is a position in the huge virtual range,
	 * not an ad index.
	 */
	private int mcurrentIndex;
	private ViewPageItemOnClickListenner mViePageItemclickListenner;
	private View mTopNews;
	private boolean isInited = false;
	private DisplayImageOptions moptions;
	private InformationHolder mHolder;
	/**
	 * Holder and item last registered through getHolder; updateComNum writes into this pair.
	 */
	private ProductData mData;
	private TextView mPicDesc;
	/**
	 * The latest request; getDataFromNet makes a new task object for every request.
	 */
	private AppProtocolTask task;

	/**
	 * Every path through these callbacks clears isRequesting, so Setrefresh can start a new
	 * request afterwards.
	 */
	AppProtocolTask.AppTaskListener taskListener = new AppProtocolTask.AppTaskListener() {

		@Override
		public void onNetworkingFailed() {
			isRequesting = false;

			if (currentpage == 1) {
				// When page 1 was asked for by a pull or a category switch, the list is already on
				// screen, so only the refresh header is closed. Otherwise the first load failed,
				// and the state comes from check(null).
				if (isPullDowanRefresh || isSwitchCategory) {
					mListView.onRefreshFinish(false);
					isPullDowanRefresh = false;
					Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					setLoadingState(check(null));
					Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mAdapter.setLoadMoreState(null);
			}

		}

		@Override
		public void onNetworkingError() {
			isRequesting = false;
			if (currentpage == 1) {
				if (isPullDowanRefresh || isSwitchCategory) {
					mListView.onRefreshFinish(false);
					isPullDowanRefresh = false;
					Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					setLoadingState(check(null));
					Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();

				}
			} else {
				// A failed later page only shows a toast and resets the load-more footer; the
				// loaded rows stay.
				Toast.makeText(mctx, "获取更多失败", Toast.LENGTH_SHORT).show();
				mAdapter.setLoadMoreState(null);
			}
		}

		@Override
		public void onPostExecute(InputStream inputStream) {
			// Array slots read here: 0 is the response atom, 2 the total page count, 3 the parsed
			// items.
			Object[] object = DataParse.Parse_Product(inputStream);
			if (object != null) {
				RespAtomData rad = (RespAtomData) object[0];
				totalpage = (Integer) object[2];
				ArrayList<ProductData> temp_List = (ArrayList<ProductData>) object[3];

				if (currentpage == 1) {
					// 第一页
					if (temp_List == null && rad.result.equals("1")) {
						// 没有数据
						setLoadingState(LoadingPage.LoadResult.EMPTY);
						
					} else {
						// A non-null listData means a list is already displayed, so this reply is
						// a refresh or a category switch.
						if (listData != null) {
							// 非第一次请求
							if (isPullDowanRefresh) {
								mListView.onRefreshFinish(true);
								isPullDowanRefresh = false;
							} else if (isSwitchCategory) {
								mListView.hideHeader(); // 如果是切换栏目，隐藏头布局
							}
							// Rebuilt as the carousel's top news first, then the new page. The
							// page items are appended to ConfigData.topnewslist itself before it
							// is copied.
							listData.clear();
							if (ConfigData.topnewslist != null && ConfigData.topnewslist.size() > 0) {
								ConfigData.topnewslist.addAll(temp_List);
								listData.addAll(ConfigData.topnewslist);
							} else {
								listData.addAll(temp_List);
							}

							// The adapter is attached again so the list redraws from the refilled
							// listData.
							mListView.setAdapter(mAdapter);

							initTopNews();
							setLoadingState(check(temp_List));
						} else {
							// 第一次请求
							if (ConfigData.topnewslist != null && ConfigData.topnewslist.size() > 0) {
								ConfigData.topnewslist.addAll(temp_List);
								// On the first reply, listData becomes the shared topnewslist
								// object itself, or the parsed list, with no copy made.
								listData = ConfigData.topnewslist;
							} else {
								listData = temp_List;
							}
							setLoadingState(check(listData));
						}
					}
				} else {
					// 非第一页
					mAdapter.setLoadMoreState(temp_List);
				}
				// Cleared only after the reply has been applied, so a refresh cannot start while
				// the list is being rebuilt.
				isRequesting = false;
			} else {
				// A reply that cannot be read ends the request as a server error does.
				onNetworkingError();
			}
		}
	};

	/**
	 * Image options cache in memory and on disk and use one placeholder for empty, failed and
	 * loading images. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
	 */
	public InformationPage(Context ctx) {
		mctx = ctx;
		moptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.picture).showImageOnFail(R.drawable.picture)
				.showImageOnLoading(R.drawable.picture).bitmapConfig(Bitmap.Config.RGB_565).build();
		mListView = new RefreshListView(mctx);
		// -1 is MATCH_PARENT for both width and height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		mListView.setLayoutParams(params);
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		mListView.setDivider(null);
		mListView.setVerticalFadingEdgeEnabled(false);// 除去顶部和底部边缘阴影
	}

	/**
	 * Must be set before the first request, because getDataFromNet passes it into every news-list
	 * request.
	 */
	public void Set_StatisticParam(String StatisticParam) {
		this.request_StatisticParam = StatisticParam;
	}

	/**
	 * 当前请求返回结果成功，界面内容展示
	 */
	@Override
	public View createLoadedView() {
		// The carousel header is added before the adapter is attached; page size 20 is given to
		// the base adapter.
		initTopNews();
		// 显示数据
		mAdapter = new InformationPageAdapter(listData, 20);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		return mListView;
	}

	/**
	 * 初始化轮播图
	 */
	private void initTopNews() {

		if (ConfigData.advlist == null || ConfigData.advlist.size() == 0) {
			return;
		}
		currentTopNewsCount = ConfigData.advlist.size();
		mTopNews = UIUtils.inflate(R.layout.top_news_layout);
		mListView.addSecondHeaderView(mTopNews);
		mViewPager = (ViewPager) mTopNews.findViewById(R.id.vp_topnews);
		mPtGroup = (LinearLayout) mTopNews.findViewById(R.id.ll_pt_group_topnews);

		for (int i = 0; i < ConfigData.advlist.size(); i++) {
			View pt = new View(mctx);
			int dp_8 = CommonUtil.dip2px(mctx, 8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp_8, dp_8);
			if (i != 0) {
				params.leftMargin = 25;
			}
			pt.setLayoutParams(params);
			pt.setBackgroundResource(R.drawable.point_selector);
			mPtGroup.addView(pt);
		}
		// Clearing pending callbacks keeps a single auto-scroll chain running instead of stacking
		// a new one on each call.
		if (mhandler == null)
			mhandler = new InnerHandler();
		else
			mhandler.removeCallbacksAndMessages(null);
		// With only one ad there is nothing to rotate, so no timer is posted.
		if (ConfigData.advlist.size() > 1)
			mhandler.postDelayed(new InnerRunable(), 4000);
		if (mpagelistener == null)
			mpagelistener = new MyViewPageChangeListnner();
		pageIndex = 0;
		mViewPager.setOnPageChangeListener(mpagelistener);
		mTopnewsAdapter = new TopNewsAdapter();
		mViewPager.setAdapter(mTopnewsAdapter);
		mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % ConfigData.advlist.size());
	}

	/**
	 * Rebuilds the dots and timer without inflating a new header, then returns the pager to
	 * mcurrentIndex.
	 */
	private void updateTopNews() {
		if (ConfigData.advlist == null || ConfigData.advlist.size() == 0) {
			return;
		}
		mPtGroup.removeAllViews();
		for (int i = 0; i < ConfigData.advlist.size(); i++) {
			View pt = new View(mctx);
			int dp_8 = CommonUtil.dip2px(mctx, 8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp_8, dp_8);
			if (i != 0) {
				params.leftMargin = 25;
			}
			pt.setLayoutParams(params);
			pt.setBackgroundResource(R.drawable.point_selector);
			mPtGroup.addView(pt);
		}
		if (mhandler == null)
			mhandler = new InnerHandler();
		else
			mhandler.removeCallbacksAndMessages(null);
		if (ConfigData.advlist.size() > 1)
			mhandler.postDelayed(new InnerRunable(), 4000);
		// The start position is a multiple of the ad count, so this always yields 0: dot 0 is
		// re-enabled before the current dot is disabled.
		pageIndex = (Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % ConfigData.advlist.size())
				% ConfigData.advlist.size();
		mViewPager.setCurrentItem(mcurrentIndex);
		mPtGroup.getChildAt(pageIndex).setEnabled(true);
		mPtGroup.getChildAt(mcurrentIndex % ConfigData.advlist.size()).setEnabled(false);
		// Example: with 4 ads and mcurrentIndex 1073741822, dot 2 is disabled and pageIndex
		// becomes 2.
		pageIndex = mcurrentIndex % ConfigData.advlist.size();
	}

	/**
	 * 加载数据：有登录缓存的资讯数据时直接使用，否则从服务器请求
	 */

	@Override
	public void load() {
		// 如果不是登录用户，并且登录成功返回，有私有数据，那么本地数据不更新
		if (!ConfigData.isUserLogIn && ConfigData.newslogindata != null) {
			// Page 1 comes from the cached login data, so the next load-more (which advances the
			// page first) asks the server for page 2. If the cache is empty, page 1 is fetched
			// from the network.
			currentpage = 1;
			// A non-empty cache is shown without any network request, with its items appended to
			// the shared topnewslist when that list has entries.
			if (ConfigData.newslogindata.newslist != null && ConfigData.newslogindata.newslist.size() > 0) {
				if (ConfigData.topnewslist != null && ConfigData.topnewslist.size() > 0) {
					ConfigData.topnewslist.addAll(ConfigData.newslogindata.newslist);
					listData = ConfigData.topnewslist;
				} else {
					listData = ConfigData.newslogindata.newslist;
				}
				setLoadingState(check(listData));
			} else {
				currentpage = 1;
				getDataFromNet(currentpage);
			}

		} else {
			// On a first call this requests page 1; after load-more it requests the page reached
			// so far.
			getDataFromNet(currentpage);
		}
	}

	private void getDataFromNet(int pageNum) {
		// Set before the task starts and cleared in taskListener; Setrefresh does nothing while it
		// is true.
		isRequesting = true;
		if (task != null)
			task.onCancelled();
		task = new AppProtocolTask();
		task.setListener(taskListener);
		// 获取咨询网络数据
		task.execute("newslist", Request.GetInfo_newslist(request_StatisticParam, String.valueOf(pageNum)));
	}

	private boolean isRequesting;

	/**
	 * Chooses how a page-1 reply closes the header: hideHeader for a category switch,
	 * onRefreshFinish for a pull.
	 */
	private boolean isSwitchCategory = false;

	/**
	 * 刷新
	 * 
	 * @param b
	 */
	public void Setrefresh(boolean b) {
		// The flag is stored even when a request is already running and no new one is started.
		isSwitchCategory = b;
		if (!isRequesting) {
			currentpage = 1;
			// A refresh always restarts at page 1; the load-more footer is reset so paging can
			// begin again.
			getDataFromNet(currentpage);
			if (mAdapter != null)
				mAdapter.ResetMoreHolderState();
		}

	}

	/**
	 * 更新评论数
	 */
	public void updateComNum() {
		// Writes the stored item's comment count into the holder registered last; it does nothing
		// until getHolder has been called.
		if (mHolder != null) {
			if (mData != null) {
				mHolder.com_2.setText(mData.commentnum);
			}

		}
	}

	/**
	 * listView下拉刷新
	 */
	@Override
	public void onPullDownRefresh() {
		// The flag is set first so the reply closes the pull header through onRefreshFinish.
		isPullDowanRefresh = true;
		Setrefresh(false);
	}

	/**
	 * listView Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// Position 0 and listData.size() + 1 are treated as non-item rows; other rows map to
		// listData by subtracting one, so position 3 opens item 2.
		if ((position == 0) || (position == listData.size() + 1)) {
			return;
		}

		final ProductData data = listData.get(position - 1);

		Intent intent = new Intent(mctx, InfomationDetailsActivity.class);
		intent.putExtra("type", "ProductData");
		intent.putExtra("data", data);
		// The clicked item is also kept in ConfigData.NewsData as well as in the intent extra.
		ConfigData.NewsData = data;

		// The detail screen opens only when the list's state is not 1 and no pull refresh is
		// pending.
		if (mListView.getCurrentState() != 1) {
			if (!isPullDowanRefresh) {
				((Activity) mctx).startActivityForResult(intent, REQUEST_CODE);
				((Activity) mctx).overridePendingTransition(R.anim.fade_right, R.anim.fade);
			}
		}

	}

	/**
	 * 自定义adapter
	 * 
	 */
	private class InformationPageAdapter extends ListViewBaseAdapter<ProductData> {

		public InformationPageAdapter(List<ProductData> listdata, int pageSize) {
			super(listdata, pageSize);
		}

		@Override
		public BaseHolder getHolder() {
			return new InformationHolder(InformationPage.this);
		}

		@Override
		public void onLoadMore() {

			// The page is advanced before the request, while reTry repeats the same page so a
			// failure does not skip a page.
			currentpage++;
			getDataFromNet(currentpage);
		}

		@Override
		public void reTry() {
			getDataFromNet(currentpage);

		}

	}

	/**
	 * Each message moves the pager one page forward and posts the next runnable 4000 ms later.
	 * Together with InnerRunable this forms a loop that runs until the handler's callbacks are
	 * removed.
	 */
	private class InnerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			mhandler.postDelayed(new InnerRunable(), 4000);

		}

	}

	private class InnerRunable implements Runnable {
		@Override
		public void run() {
			mhandler.sendEmptyMessage(0);
		}

	}

	private class MyViewPageChangeListnner implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Re-enables the previous dot and disables the one for the new ad, mapping the position by
		 * modulo: with 4 ads, position 1073741821 selects dot 1. Exceptions are printed and
		 * ignored, so a mismatched dot group does not crash.
		 */
		@Override
		public void onPageSelected(int position) {
			mcurrentIndex = position;

			try {
				mViewPager.setCurrentItem(position);
				mPtGroup.getChildAt(pageIndex).setEnabled(true);
				mPtGroup.getChildAt(position % ConfigData.advlist.size()).setEnabled(false);
				pageIndex = (position) % ConfigData.advlist.size();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reports Integer.MAX_VALUE pages so swiping never reaches an end. Each position shows the ad
	 * at position modulo the ad count, with a new ImageView per page that destroyItem removes
	 * again.
	 */
	private class TopNewsAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView iv = new ImageView(mctx);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageLoader.getInstance().displayImage(
					ConfigData.advlist.get(position % ConfigData.advlist.size()).advlogo, iv, moptions);
			container.addView(iv);
			// The listener receives the ad index rather than the pager position, so it can read
			// advlist directly.
			iv.setOnClickListener(new ViewPageItemOnClickListenner(position % ConfigData.advlist.size()));
			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

	}

	/**
	 * Index into ConfigData.advlist; the ad is looked up at click time, not when the page is
	 * built.
	 */
	private class ViewPageItemOnClickListenner implements View.OnClickListener {
		private int index;

		public ViewPageItemOnClickListenner(int ps) {
			index = ps;
		}

		@Override
		public void onClick(View v) {
			final Advertisement adv = ConfigData.advlist.get(index);
			if (adv != null) {
				Intent intent = new Intent(mctx, InfomationDetailsActivity.class);
				intent.putExtra("type", "Advertisement");
				intent.putExtra("data", adv);
				// Ads are opened with startActivity, unlike list items, so no result comes back.
				mctx.startActivity(intent);
				((Activity) mctx).overridePendingTransition(R.anim.fade_right, R.anim.fade);
			}

		}

	}

	/**
	 * Each call replaces the holder and item that updateComNum later uses.
	 */
	public void getHolder(InformationHolder holder, ProductData data) {
		this.mHolder = holder;
		this.mData = data;

	}

	/**
	 * Stops auto-scroll while a finger is down and resumes it 4000 ms after release or cancel. It
	 * returns true for every event and needs mhandler to have been created by initTopNews or
	 * updateTopNews.
	 */
	class TopNewsItemTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				mhandler.removeCallbacksAndMessages(null);

				break;
			case MotionEvent.ACTION_UP:

				mhandler.postDelayed(new InnerRunable(), 4000);

				break;
			case MotionEvent.ACTION_CANCEL:

				mhandler.postDelayed(new InnerRunable(), 4000);

				break;

			default:
				break;
			}

			return true;
		}

	}

}
