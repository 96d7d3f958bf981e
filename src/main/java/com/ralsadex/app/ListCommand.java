/*
 * Runs a paged, infinitely scrolling list of news items or comments inside a given content view,
 * with a header block of hot comments above it. The constructor binds the views and builds the
 * adapter. Setrefresh resets page and calls requestProductsData, which picks the news or comment
 * request by itype, raises page and starts an AppProtocolTask. taskListener parses the reply,
 * takes page and tpage from the server, fills the adapter and switches the loading, failed and
 * empty views. Reaching the bottom asks for the next page while page is below tpage and no request
 * is running; failed requests step page back so the same page is asked for again.
 */
package com.ralsadex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.app.adapter.ProductsAdapter;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.AsyncImageLoader;
import com.ralsadex.app.util.PhotoUtil;
import com.ralsadex.app.view.LoadingView;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The adapter is built with this instance as its retry target, so its retry path ends in
 * retrylist.
 */
public class ListCommand implements ProductsAdapter.retry{

	Context mContext;
	
	private final String tag = "ProductsList";
	public static final String  ACTION= "action";
	public static final String  TITLE = "title";
	public static final String  PRODUCT_STATISTICPARAM= "statisticparam";
	
	public AsyncImageLoader loader;
	public AsyncImageLoader loader1;
	
	String request_StatisticParam;
	
	//产品列表
	public ListView listView;
	public ProductsAdapter listAdapter; //定义一个listView得数据填充适配器
	AppProtocolTask task; //拉取列表数据的网络请求任务
	
	/**
	 * page is the last page loaded, or 0 before any load; tpage comes from the server. Starting at
	 * 0 and 1 lets the first bottom hit pass the page<tpage check and ask for page 1.
	 */
	int page=0,tpage=1;//翻页功能需要的参数声明
	/**
	 * Allows one request per arrival at the bottom; onScroll sets it back to true once the list is
	 * no longer at the bottom.
	 */
	boolean isFirstBottom=true;
	boolean isBottom,isRequesting; //判断是否滑到底部 判断是否正在请求数据
	/**
	 * Stays true until the first successful response. While it is true, progress and failure use
	 * the full-screen loading and failed views instead of the list footer.
	 */
	boolean firstPage=true;
	int itype;///1:新闻列表  		2：评论列表
	String strtype; //在评论中用到,筛选某类型下的评论
	
	String requestAction;
	public View listcontent;
	//页面加载时的效果
	View loadingView,loadfailedView,no_data;
	TextView loadfailed_info;
	refresh refreshCallback;
	
	LoadingView loadingView2;
	
	private MyImageLoadListenner mImageloadinglistenner;
	private DisplayImageOptions moptions;
	private LinearLayout ll_hot_comment,ll_hot_container;
	private TextView tv_total_num;
	private View currentHotCommentView;
	
	private AnimationSet animationSet;
	
	/**
	 * Frames handed to loadingView2, which shows each for 100 ms.
	 */
	int[] ids = new int[] { 
			R.drawable.recommended_blackloding_a1,
			R.drawable.recommended_blackloding_a2,
			R.drawable.recommended_blackloding_a3,
			R.drawable.recommended_blackloding_a4,
			R.drawable.recommended_blackloding_a5,
			R.drawable.recommended_blackloding_a6,
			R.drawable.recommended_blackloding_a7,
			R.drawable.recommended_blackloding_a8,
			R.drawable.recommended_blackloding_a9,
			R.drawable.recommended_blackloding_a10,
			R.drawable.recommended_blackloding_a11,
			R.drawable.recommended_blackloding_a12};
	
	/**
	 * Receives a reduced copy of a tapped comment, or null when page 1 is reloaded.
	 */
	public static interface refresh{
		//回调函数，传递评论详情
		public void refreshlist(ProductData detail);
	}
	
	private View mHeader;
	private ArrayList<ProductData> mHotCommentList;

	/**
	 * Everything is bound in init, so content must already hold the loading, loadfailed, no_data,
	 * loadfailed_info and listview views, and loading must hold refresh_bar. Otherwise
	 * findViewById returns null and initView fails.
	 */
	public ListCommand(Context context, String action, String stype, int type,
			View content) {
		requestAction = action;
		listcontent = content;
		mContext = context;
		itype = type;
		strtype = stype;
		init();
	}
	
	/**
	 * Both request builders read this value, so set it before Setrefresh starts the first request.
	 */
	public void Set_StatisticParam(String StatisticParam){
		request_StatisticParam = StatisticParam;
	}
	
	//初始化相关控件
	public void init() {
		initView();
		initAnimation();
	}
	
	/**
	* @return void
	* @Description: 初始化动画效果，向上移动+渐隐
	*/
	private void initAnimation() {
		// Moves the view up by three times its own height while fading it out over 500 ms. The
		// accelerate interpolator speeds up the motion, and fillAfter keeps the view in its end
		// state.
		TranslateAnimation ta = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0f, 
			Animation.RELATIVE_TO_SELF, 0f, 
			Animation.RELATIVE_TO_SELF, 0f, 
			Animation.RELATIVE_TO_SELF, -3f);
		ta.setDuration(500);
		ta.setFillAfter(true);
		
		AlphaAnimation aa = new AlphaAnimation(1f, 0f);
		aa.setDuration(500);
		aa.setFillAfter(true);
		
		animationSet = new AnimationSet(true);
		animationSet.addAnimation(ta);
		animationSet.addAnimation(aa);
		animationSet.setFillAfter(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
	}
	
	/**视图初始化 */
	private void initView(){
		
		loadingView=listcontent.findViewById(R.id.loading);
		loadfailedView=listcontent.findViewById(R.id.loadfailed);
		no_data=listcontent.findViewById(R.id.no_data);
		loadfailed_info=(TextView)listcontent.findViewById(R.id.loadfailed_info); 
		
		
		//网络异常提示界面点击重新加载
		loadfailedView.setOnClickListener(mOnClickListener);
		loadingView2=(LoadingView)loadingView.findViewById(R.id.refresh_bar);
		loadingView2.setImageResources(ids);
		loadingView2.setDuration(100);
		//实例化自定义的产品列表适配器
		listAdapter=new ProductsAdapter(mContext,this);
		//获得产品列表的ListView控件对象，并对view设置数据适配器
		listView=(ListView)listcontent.findViewById(R.id.listview);
	
		//为ListView设置滚动事件监听器
		listView.setOnScrollListener(mOnScrollListener);
		// The hot comment header is added before setAdapter because older platform versions reject
		// addHeaderView after an adapter is set.
		mHeader = View.inflate(mContext, R.layout.header_comment, null);
		ll_hot_comment = (LinearLayout) mHeader.findViewById(R.id.ll_hot_comment);
		ll_hot_container = (LinearLayout) mHeader.findViewById(R.id.ll_hot_container);
		tv_total_num = (TextView) mHeader.findViewById(R.id.tv_total_num);
		listView.addHeaderView(mHeader);
		//listview设置 适配器
		listView.setAdapter(listAdapter);
		loader1 = new AsyncImageLoader(mContext);
		// Avatar options cache in memory and on disk and show comment_head while loading, on empty
		// URI or on failure. RGB_565 uses half the memory of ARGB_8888.
		moptions = new DisplayImageOptions.Builder()  
		   .cacheInMemory(true)  
		   .cacheOnDisk(true)  
		   .showImageForEmptyUri(R.drawable.comment_head)
		   .showImageOnFail(R.drawable.comment_head)
		   .showImageOnLoading(R.drawable.comment_head)
		   .bitmapConfig(Bitmap.Config.RGB_565)
		   .build();
	
	}
	
	/**
	 * @param context
	 * @param data  
	 * @return boolean
	 * @Description  处理点击列表条目的情况
	 */
	boolean ListOnClick(Context context, ProductData data) {
		//点击新闻条目
		if (data.iLayoutType == 0) {
			// News items (layout 0) pass the whole object through the static ConfigData.data and
			// also send key fields as extras to the detail screen.
			ConfigData.data = data;
			Intent intent = new Intent(context,	InfomationDetailsActivity.class);
			intent.putExtra("id", data.newsid);
			intent.putExtra("url", data.h5url);
			intent.putExtra("title", data.newstitle);
			intent.putExtra("iconurl", data.newslogo);
			intent.putExtra("collectflag", data.collectflag);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.fade_right, R.anim.fade);
			return false;
		}
		//点击评论条目，通过回调传递评论详情
		else if (data.iLayoutType == 1) {
			if (refreshCallback != null) {
				// Comment items (layout 1) send a new object that holds only desc, newstitle and
				// commentid, so the receiver gets no link to the adapter's item.
				ProductData datatemp = new ProductData();
				datatemp.desc = data.desc;
				datatemp.newstitle = data.newstitle;
				datatemp.commentid = data.commentid;
				refreshCallback.refreshlist(datatemp);
			}
			return false;
		}
		else if (data.iLayoutType == 3) {
			// Layout 3 is the only type that makes this method return true.
			return true;
		}

		return false;
	}
	
	/**
	 * An empty or null list hides the header only when page is 1. Later pages with no hot comments
	 * leave the block from page 1 as it is. A non-empty list rebuilds the container from scratch.
	 */
	private void doHotComment(ArrayList<ProductData> list){
		if(list == null || list.size() == 0){
			if(page == 1){
				ll_hot_comment.setVisibility(View.GONE);
			}
			return;
		}
		mHotCommentList = list;
		ll_hot_comment.setVisibility(View.VISIBLE);
		
		ll_hot_container.removeAllViews();
		
		for(int i=0; i<list.size(); i++){
			final View itemTemp = View.inflate(mContext, R.layout.list_comment, null);
			// The tag carries the ProductData. Every listener reads it back from here, and
			// delClickedHotComment uses it to remove the entry from mHotCommentList.
			itemTemp.setTag(list.get(i));
			final TextView commentlist_content = (TextView)itemTemp.findViewById(R.id.commentlist_content);
			final TextView commentlist_title = (TextView)itemTemp.findViewById(R.id.commentlist_title);
			final TextView commentlist_location = (TextView)itemTemp.findViewById(R.id.commentlist_location);
			final ImageView commentlist_icon = (ImageView)itemTemp.findViewById(R.id.commentlist_icon);
			final ImageView commentlist_zan_img = (ImageView)itemTemp.findViewById(R.id.commentlist_zan_img);
			commentlist_zan_img.setTag(list.get(i).commentnum);
			final TextView commentlist_time = (TextView)itemTemp.findViewById(R.id.commentlist_time);
			final TextView commentlist_zan = (TextView)itemTemp.findViewById(R.id.commentlist_zan);
			final ImageView iv_add = (ImageView) itemTemp.findViewById(R.id.iv_add);
			
			commentlist_title.setText(list.get(i).newstitle); 
			commentlist_content.setText(list.get(i).desc);
			commentlist_time.setText(list.get(i).changetime);
			commentlist_zan.setText(list.get(i).commentnum);
			// A blank or whitespace-only area shows nothing; otherwise it shows "· " followed by
			// the area name.
			commentlist_location.setText(TextUtils.isEmpty(list.get(i).areaname.trim()) ? "" : "· " + list.get(i).areaname);
			// "N" in collectnum shows the unpraised icon. The click handler below calls doZan only
			// while the value is still "N".
			if("N".equals(list.get(i).collectnum)){
				commentlist_zan_img.setImageResource(R.drawable.comment_praise_normal);
			}else{
				commentlist_zan_img.setImageResource(R.drawable.comment_praise_press);
			}
			commentlist_zan_img.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listAdapter != null
									&& "N".equals(((ProductData) itemTemp.getTag()).collectnum)) {
								listAdapter.doZan((ProductData) itemTemp.getTag(), commentlist_zan, commentlist_zan_img, iv_add);
							}
						}
					});
			
			commentlist_content.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listAdapter != null) {
								listAdapter.showPopUpWindow((TextView) v, 
										(ProductData) itemTemp.getTag(), commentlist_zan, commentlist_zan_img, iv_add);
							}
						}
					});
			if(mImageloadinglistenner == null){
				mImageloadinglistenner = new MyImageLoadListenner();
			}
			// A blank logo URL shows the default head directly. Otherwise ImageLoader fetches the
			// logo, and the listener rounds the bitmap once it loads.
			if (TextUtils.isEmpty(((ProductData) itemTemp.getTag()).newslogo.trim())) {
				commentlist_icon.setImageResource(R.drawable.comment_head);
			} else {
				ImageLoader.getInstance().displayImage(((ProductData) itemTemp.getTag()).newslogo,
						commentlist_icon,
						moptions, new MyImageLoadListenner());
			}
			commentlist_icon.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Records which hot comment opened the profile (request code 48).
							// delClickedHotComment later removes this item.
							currentHotCommentView = itemTemp;
							Intent intent = new Intent(mContext, OtherPersonCenter.class);
							intent.putExtra("id", ((ProductData) itemTemp.getTag()).userid);
							((Activity) mContext).startActivityForResult(intent, 48);
							((Activity) mContext).overridePendingTransition(R.anim.fade_right, R.anim.fade);
						
						}
					});
			commentlist_title.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentHotCommentView = itemTemp;
							Intent intent = new Intent(mContext, OtherPersonCenter.class);
							intent.putExtra("id", ((ProductData) itemTemp.getTag()).userid);
							((Activity) mContext).startActivityForResult(intent, 48);
							((Activity) mContext).overridePendingTransition(R.anim.fade_right, R.anim.fade);
						}
					});
			ll_hot_container.addView(itemTemp);
		}
	}
	
	/**
	 * Removes the tapped comment from the adapter, then shows the empty view if nothing is left in
	 * either list.
	 */
	public void delClickNormalComment(){
		listAdapter.delClickedComment();
		checkData();
	}
	
	public void delClickedHotComment(){
		if(currentHotCommentView != null){
			// Removal matches the tag object. When the list becomes empty, doHotComment returns
			// early and touches views only on page 1, so the container is cleared and hidden here
			// first.
			mHotCommentList.remove(currentHotCommentView.getTag());
			if(mHotCommentList.isEmpty()){
				ll_hot_container.removeAllViews();
				ll_hot_comment.setVisibility(View.GONE);
			}
			doHotComment(mHotCommentList);
			checkData();
		}
	}
	
	private void checkData(){
		// no_data is shown only when both the paged list and the hot list are empty. This method
		// never hides it again.
		if((listAdapter == null || listAdapter.getData().size() <= 0) && (mHotCommentList == null || mHotCommentList.size() <= 0)){
			listView.setVisibility(View.GONE);
			no_data.setVisibility(View.VISIBLE);
		}
	}
	
	/**实现滚动事件监听器OnScrollListener，用于翻页*/
	AbsListView.OnScrollListener mOnScrollListener=new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			//判断页面是否加载到了底部
			 isBottom=(firstVisibleItem+visibleItemCount==totalItemCount) 
					 && totalItemCount!=0;
			if(!isBottom){
				isFirstBottom=true;
			}
			//判断页面已经到最底部 需要拉取新的数据 
			if(isFirstBottom && isBottom && !isRequesting){
				isFirstBottom=false;
				// Stops after the last page: with page 3 and tpage 3, no request is made.
				if(page<tpage)
				requestProductsData();
			}
		} 
	};
	
	/**
	 * 发请求得到所需要得到的数据
	 */
	void requestProductsData(){
		// The failed view shown here is replaced by the loading view further down. If the footer
		// check returns early, the failed view stays on screen.
		if(firstPage){
		    //先隐藏加载动画与列表，显示加载失败界面，等待收到返回信息时再进行相应的处理
			loadingView.setVisibility(View.GONE);
			loadfailedView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
	    }	
		int type=-1;
		//取出list适配器中最后一项的类型
		if(listAdapter.getCount()>0)
			type=listAdapter.getItemViewType(listAdapter.getCount()-1);
		// Returns when the last item's view type is 2 or 3, the values this class passes to
		// setLastItem while a request runs and after a failure. retrylist does not make this
		// check.
		if(type==2||type==3){
			return;
		}
		//解决程序一进入列表页面加载查找页面时，上拉加载无数据时不出现网络异常提示
		if(page!=0)
		    listAdapter.setLastItem(2);
		    //显示请求中样式提示
			isRequesting=true;	
			if(firstPage){
			   loadingView.setVisibility(View.VISIBLE);
			   loadfailedView.setVisibility(View.GONE);
		    }
			// The previous task is cancelled so that a late reply cannot overwrite the new one.
			if(task!=null){
				task.onCancelled(); 
			}
			
		    task=new AppProtocolTask();
			
			   task.setListener(taskListener);
			if (itype==1) {
				// ++page runs before the call, so asking from page 0 sends "1". The reply then
				// sets page to the server's value.
				task.execute(requestAction, Request.GetInfo_newslist(request_StatisticParam,String.valueOf(++page)));
			}
			else if (itype==2) {
				task.execute(requestAction, Request.GetInfo_commentlist(String.valueOf(++page),request_StatisticParam, strtype));
			}
	}
	
	
	AppProtocolTask.AppTaskListener taskListener=new AppProtocolTask.AppTaskListener() {


		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(InputStream inputStream) { 
			//解析list信息
			//读取list数据
			Object[] objects=DataParse.Parse_Product_New(inputStream);
			
				if(objects!=null){
					// Result layout: [0] status, [1] current page, [2] total pages, [3] page
					// items, [4] hot comments, [5] total count, shown as "(n)".
					RespAtomData atomData=(RespAtomData)objects[0];
					//获取当前页
					page=(Integer)objects[1];
					//获取总页数
					tpage=(Integer)objects[2];
					
					ArrayList<ProductData> HotCommentData = (ArrayList<ProductData>) objects[4];
					doHotComment(HotCommentData);
					tv_total_num.setText("(" + objects[5].toString() + ")");
					// A reply for page 1 clears the adapter, sets it on the list again and sends
					// the callback null.
					if(page==1){
						listAdapter.clear();
						//重新设置适配器
						listView.setAdapter(listAdapter);
						if (refreshCallback!=null) {
							//回调，传递评论条目详情
							refreshCallback.refreshlist(null);
						}
					}
					ArrayList<ProductData> dataList=(ArrayList<ProductData>)objects[3]; 
					//数据(显示) 创建完毕开始装载数据
					if (atomData.result.equals("1")) {
						listAdapter.add(dataList);
						if (firstPage) {
							loadingView.setVisibility(View.GONE);
							loadfailedView.setVisibility(View.GONE);
							if (dataList==null||dataList.size()==0) {
								listView.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
							} else {
								listView.setVisibility(View.VISIBLE);
								no_data.setVisibility(View.GONE);
							}
							firstPage=false;
						}
						
					}
					//装载失败时
					else{
						if (firstPage) {
							loadingView.setVisibility(View.GONE);
							loadfailedView.setVisibility(View.VISIBLE);
							no_data.setVisibility(View.GONE);
						}
						listAdapter.setLastItem(3);
						// Steps back one page so the next request asks for the same page again.
						page--;
					}
				}
			// Cleared even when parsing returned null, so scrolling can start the next request.
			isRequesting=false;
		}

		@Override
		public void onNetworkingFailed() {
			// With firstPage true the full-screen failed view appears; otherwise the footer shows
			// the failure. Both cases step page back.
			if (firstPage) {
				loadingView.setVisibility(View.GONE);
				loadfailedView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				no_data.setVisibility(View.GONE);
			}
			listAdapter.setLastItem(3);
			isRequesting=false;
			page--;
			Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onNetworkingError() {
			// Handled the same way as onNetworkingFailed: same views, footer 3, page stepped back
			// and the same toast.
			if (firstPage) {
				loadingView.setVisibility(View.GONE);
				no_data.setVisibility(View.GONE);
				loadfailedView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			listAdapter.setLastItem(3);
			isRequesting=false;
			page--;
			Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
	};
	//加载失败界面的点击监听器，重新请求数据
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// page is left unchanged, so this asks for the page after the last one loaded.
			requestProductsData();
		}
	};
	/**
	 * Works like requestProductsData without the footer type check and always shows footer 2. An
	 * itype other than 2 uses the news request here. The view type read on the next lines is
	 * discarded.
	 */
	@Override
	public void retrylist() {

			//先隐藏加载动画与列表，显示加载失败界面，等待收到返回信息时再进行相应的处理
			if (firstPage) {
				loadingView.setVisibility(View.GONE);
				loadfailedView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			if (listAdapter.getCount() > 0)
				listAdapter.getItemViewType(listAdapter.getCount() - 1);
				listAdapter.setLastItem(2);
			// 显示请求中样式提示
			isRequesting = true;
			if (firstPage) {
				loadingView.setVisibility(View.VISIBLE);
				loadfailedView.setVisibility(View.GONE);
			}
			if (task != null) {
				task.onCancelled();
			}

			task = new AppProtocolTask();
			task.setListener(taskListener);

			if (itype == 2) {
				task.execute(requestAction, Request
						.GetInfo_commentlist(String.valueOf(++page), request_StatisticParam, strtype));
			} else {
				task.execute(requestAction, Request
						.GetInfo_newslist(request_StatisticParam, String.valueOf(++page)));
			}
	}
	
	/**
	 * 设置回调并从第一页重新请求列表数据
	 */
	public void Setrefresh(refresh refreshlist) {
		// A null argument keeps the earlier callback. firstPage is not reset, so after the first
		// success a refresh shows progress only in the footer.
		if (refreshlist != null) {
			refreshCallback = refreshlist;
		}
		
			page=0;
		    requestProductsData();
	}
	
	/**
	 * Only completion does anything: it rounds the bitmap. Otherwise the placeholders from
	 * moptions stay in place.
	 */
	private class MyImageLoadListenner implements ImageLoadingListener{

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			((ImageView)arg1).setImageBitmap(PhotoUtil.toRoundBitmap(arg2));
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			
		}
		
	}
}
