/*
 * Shows the comments fetched with the "OWN" filter as a paged list and offers a popup of actions
 * on each one. Pages are requested by currentpage and delivered to mListenner, which replaces the
 * list for page 1 and hands later pages to the adapter's load-more handling. Holders call
 * showPopUpWindow, which stores the picked comment and holder in fields that onClick then passes
 * to copy, reply, like, open-original or delete. The Context is cast to Activity for navigation
 * and to MyCommentActivity to show or hide the comment tab, so it must be that activity for those
 * paths.
 */
package com.ralsadex.app.page;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.InfomationDetailsActivity;
import com.ralsadex.app.MyCommentActivity;
import com.ralsadex.app.OtherPersonCenter;
import com.ralsadex.app.R;
import com.ralsadex.app.adapter.ListViewBaseAdapter;
import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.EditUserInfoResult;
import com.ralsadex.app.data.GetCommentsResult;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.MyComment;
import com.ralsadex.app.holder.BaseHolder;
import com.ralsadex.app.holder.MyCommentsHolder;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.CommonUtil;
import com.ralsadex.app.util.StringUtils;
import com.ralsadex.app.util.UIUtils;
import com.ralsadex.app.view.LoadingPage;
import com.ralsadex.app.view.MyCommentTab;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.List;

/*
 * 我的评论
 */
public class MyCommentsPage extends BasePage implements View.OnClickListener{
	/**
	 * One-based page index shared by refresh, load and the adapter's paging; page 1 replaces the
	 * list, higher pages go through setLoadMoreState.
	 */
	private int currentpage = 1;
	protected List<MyComment> listData;
	private ListView mListView;
	private MyCommentsAdapter mAdapter;
	protected Context mctx;
	private PopupWindow mPopWindow;
	private TextView mTVComment,mTVParise,mTVOrginal,mTVDel,mTVCopy;
	/**
	 * Comment last picked through the popup; set in showPopUpWindow and read by onClick and
	 * sendComment.
	 */
	protected MyComment mCommentData;
	/**
	 * Set only when a delete response arrives, so mDelCommentListenner knows which item to drop.
	 */
	private MyComment mDelCommentData;
	private MyCommentTab mCommentTab;
	private MyCommentsHolder mholder;
	
	private View rootView;
	public MyCommentsPage(Context context){
		mctx = context;
		rootView = UIUtils.inflate(R.layout.page_mycomment);
		mListView = (ListView) rootView.findViewById(R.id.lv_list_mycomment_page);
		// Built once here and reused for every comment; only its text and position change per use.
		initPopWindow();
	}

	private void initPopWindow() {
		View popView = View.inflate(mctx, R.layout.popwindow_comments, null);
		mTVComment = (TextView) popView.findViewById(R.id.tv_comments);
		mTVParise = (TextView) popView.findViewById(R.id.tv_parise);
		mTVOrginal = (TextView) popView.findViewById(R.id.tv_orginal);
		mTVDel = (TextView) popView.findViewById(R.id.tv_del);
		mTVCopy = (TextView) popView.findViewById(R.id.tv_copy);
		mTVComment.setOnClickListener(this);
		mTVParise.setOnClickListener(this);
		mTVOrginal.setOnClickListener(this);
		mTVDel.setOnClickListener(this);
		mTVCopy.setOnClickListener(this);
		// The last argument makes the popup focusable, 220 by 47 dp.
		mPopWindow = new PopupWindow(popView, CommonUtil.dip2px(mctx, 220), CommonUtil.dip2px(mctx, 47), true);
		// A background drawable, even a transparent one, is what lets an outside touch dismiss the
		// popup.
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopWindow.setOutsideTouchable(true);
	}

	/**
	 * An empty or null text leaves the delete label unchanged.
	 */
	protected void resetPopWindowLastOneText(String text) {
		if(!StringUtils.isEmpty(text)){
			mTVDel.setText(text);
		}
	}
	@Override
	public View createLoadedView() {
		mAdapter = new MyCommentsAdapter(listData);
		mListView.setAdapter(mAdapter);
		return rootView;
	}

	
	/**
	 * Does nothing unless a comment was picked in the popup, because the new comment's resourceid
	 * is that comment's commentid, marking it as a reply of type COMMENT.
	 */
	public void sendComment(String commentContent,String mLocationName,String mLocationId){
		if(mCommentData!=null){
		MyComment commentData = new MyComment();
		commentData.commentid = " ";
		commentData.content = commentContent.trim();
		commentData.publish = " ";
		commentData.resourcetype = "COMMENT";
		commentData.resourceid = mCommentData.commentid;
		commentData.applaud = "N";
		commentData.areaname= mLocationName;
		// Appending an empty string turns a null id into the text "null" instead of throwing.
		commentData.areaid =mLocationId+"";
		commentData.status = " ";
		final String reqparam = Request.GetInfo_addcomment(commentData);
		AppProtocolTask commenttask = new AppProtocolTask();
		commenttask.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				Object[] returnObj = DataParse.Parse_addcomment(is);
				if (returnObj != null) {
					RespAtomData atomdata = (RespAtomData) returnObj[0];
					final String result = (String) returnObj[1];
					// Success needs both the envelope result "1" and the body "OK"; anything else,
					// or a null parse, shows the failure toast.
					if (atomdata.result.equals("1")&&result.equals("OK")) {
						Toast.makeText(mctx, "评论成功", Toast.LENGTH_SHORT).show();
						((MyCommentActivity)mctx).hideCommentTab();
						// Reloads from page 1 so the new comment appears.
						refresh();
					}else{
						Toast.makeText(mctx, "发表评论失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mctx, "发表评论失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNetworkingFailed() {
				Toast.makeText(mctx, "发表评论失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkingError() {
				Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		commenttask.execute("addcomment", reqparam);
		}
	}
	@Override
	public void refresh() {
		// Resets paging so the success listener clears and refills the list instead of appending.
		currentpage = 1;
		getDataFromNet(currentpage, mListenner);
	}
	
	@Override
	public void load() {
		getDataFromNet(currentpage, mListenner);
	}

	protected void getDataFromNet(int pageCode, final GetDataFromNetListener<GetCommentsResult> listener) {
		final String reqparam = Request.GetMyComments("22222", pageCode+"", "OWN");
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				// Parsing reports through the listener, so success and parse results reach
				// mListenner, not this task.
				DataParse.DataParse_ParseMyComments(is, listener);
			}

			@Override
			public void onNetworkingFailed() {
				// Code 0 marks a failed request and code 1 a connection error.
				listener.onError(0);
			}

			@Override
			public void onNetworkingError() {
				listener.onError(1);
			}
		});
		task.execute("usercomment", reqparam);
	}

	private class MyGetCommentListener implements GetDataFromNetListener<GetCommentsResult>{

		@Override
		public void onError(int ErrorCode) {
			// On page 1 with data already shown, an error keeps the current list rather than
			// replacing it with an error state.
			if(currentpage == 1){
				if(listData == null){
					setLoadingState(check(null));
				}else{
					return;
				}
			}
			if(currentpage != 1){
				mAdapter.setLoadMoreState(null);
			}
		}

		@Override
		public void onSuccess(RespAtomData rd, GetCommentsResult tab) {
			if(currentpage == 1){
				// Clearing and refilling keeps the same list object the adapter was built on, so
				// the adapter sees the new rows.
				if(listData!=null){
					listData.clear();
					listData.addAll(tab.commentlist);
					setLoadingState(check(tab.commentlist));
					mListView.setAdapter(mAdapter);
				}else{
					// First load: the list is adopted as is and later wrapped by createLoadedView.
					listData = tab.commentlist;
					setLoadingState(check(tab.commentlist));
				}
			}
			if(currentpage > 1){
				mAdapter.setLoadMoreState(tab.commentlist);
			}
		}
		
	}
	private MyGetCommentListener mListenner = new MyGetCommentListener();
	
	private class MyCommentsAdapter extends ListViewBaseAdapter<MyComment>{
		public MyCommentsAdapter(List<MyComment> list) {
			// Page size 10 is handed to the base adapter along with the shared list.
			super(list,10);
		}

		@Override
		public BaseHolder getHolder() {
			return new MyCommentsHolder(mctx,MyCommentsPage.this);
		}

		@Override
		public void onLoadMore() {
			// Advances the page before requesting it, e.g. from 2 to fetch page 3.
			getDataFromNet(++currentpage,mListenner);
		}

		@Override
		public void reTry() {
			// Passes the current page then restores it, so a failed page is asked for again: with
			// currentpage 3 the request is for page 3 and currentpage ends at 3.
			getDataFromNet(currentpage--, mListenner);
			currentpage ++;
		}
		
	}

	public void showPopUpWindow(MyCommentsHolder holder,
			TextView mComment, MyComment data) {
		mCommentData = data;
		mholder = holder;
		mTVParise.setText("Y".equalsIgnoreCase(data.applaud)?"已赞":"赞");
		int []location = new int[2];
		mComment.getLocationOnScreen(location);
		// Subtracting the popup height places it directly above the comment view's on-screen
		// position.
		mPopWindow.showAtLocation(mComment, Gravity.NO_GRAVITY, location[0], location[1]-mPopWindow.getHeight());
	}
	
	public void Parise(MyCommentsHolder holder,MyComment data) {
		if(holder != null && data != null){
			// An already liked comment sends nothing, so a like can't be counted twice.
			if("Y".equalsIgnoreCase(data.applaud)){
				return;
			}else{
				data.applaud = "Y";
				holder.upDateZanState(true);
				// The count is a decimal string; "5" becomes "6". The list updates before the
				// server replies, and the reply is not read.
				data.supportnum = Integer.parseInt(data.supportnum)+1+"";
				mAdapter.notifyDataSetChanged();
				String reqparam = Request.GetInfo_support(data.commentid);
				AppProtocolTask task = new AppProtocolTask();
				task.setListener(new AppProtocolTask.AppTaskListener() {
					@Override
					public void onPostExecute(InputStream is) {

					}
					
					@Override
					public void onNetworkingFailed() {
						
						
					}
					
					@Override
					public void onNetworkingError() {
						
					}
				});
				task.execute("support", reqparam);
			}
		}
	}

	/*点击查看原文*/
	public void gotoInfoDetail(MyComment data) {
		// Only an online article is opened; otherwise a toast says it was deleted.
		if(!data.news.isOnline){
			Toast.makeText(mctx, "原文已删除", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			intent.putExtra("type", "News");
			intent.putExtra("data", data.news);
			intent.setClass(mctx, InfomationDetailsActivity.class);
			((Activity)mctx).startActivityForResult(intent, 2);
			((Activity) mctx).overridePendingTransition(R.anim.fade_right,
					R.anim.fade);
		}
		

	}

	protected MyComment step2OtherData;
	public void gotoUserTraceCenter(MyComment data) {
		// Remembered so delStep2OtherComment can drop this comment after returning.
		step2OtherData = data;
		Intent intent = new Intent();
		intent.putExtra("id", AppAtomData.uid);
		intent.setClass(mctx, OtherPersonCenter.class);
		((Activity) mctx).startActivityForResult(intent, 2);
		((Activity) mctx).overridePendingTransition(R.anim.fade_right,
				R.anim.fade);
	}

	public void delStep2OtherComment() {
		if(listData != null && step2OtherData != null){
			// Removal uses list equality, then the empty or loaded state is recomputed.
			listData.remove(step2OtherData);
			mAdapter.notifyDataSetChanged();
			checkData();
		}
	}

	private void checkData() {
		setLoadingState(check(listData));
	}

	@Override
	public void onClick(View v) {
		// The popup closes first for every action.
		mPopWindow.dismiss();
		switch (v.getId()) {
		case R.id.tv_copy:
			CopyCommentContent(mCommentData);
			break;
		case R.id.tv_comments:
			Comment();
			break;
		case R.id.tv_parise:
			Parise(mholder,mCommentData);
			break;
		case R.id.tv_orginal:
			gotoInfoDetail(mCommentData);
			break;
		case R.id.tv_del:
			DelComment(mCommentData);
			break;

		default:
			break;
		}
		
	}

	@SuppressWarnings("deprecation")
	private void CopyCommentContent(MyComment commentData) {
		ClipboardManager cm = (ClipboardManager)mctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(commentData.content);
		
	}
	/*删除评论*/
	protected void DelComment(final MyComment commentData) {
		// The comment's own resourceid and commentid identify what to delete.
		final String reqparam = Request.DeletComment("123", "NEWS", commentData.resourceid, commentData.commentid);
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				mDelCommentData = commentData;
				DataParse.Parse_EditUserInfo(is,mDelCommentListenner);
			}
			
			@Override
			public void onNetworkingFailed() {
				Toast.makeText(mctx, "删除失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onNetworkingError() {
				// Connection errors reuse the delete listener's error toast.
				mDelCommentListenner.onError(1);
			}
		});
		task.execute("delcomment", reqparam);
	
	}
		

	private GetDataFromNetListener<EditUserInfoResult> mDelCommentListenner = new GetDataFromNetListener<EditUserInfoResult>() {

		@Override
		public void onSuccess(RespAtomData rd, EditUserInfoResult tab) {
			if("OK".equalsIgnoreCase(tab.result)){
				// 在ListView中删除
				listData.remove(mDelCommentData);
				mAdapter.notifyDataSetChanged();
				// Removing the last comment switches the page to its empty state.
				if(listData.size() == 0){
					setLoadingState(LoadingPage.LoadResult.EMPTY);
				}
			}else{
				Toast.makeText(mctx, "删除评论失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(int Errorcode) {
			if(Errorcode == 0){
				Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			
		}
	}; 
	
	/*点击评论*/
	public void Comment() {
		// The reply text starts with "//@" plus the current user's nickname before the comment tab
		// opens.
		String str = "//@"+ConfigData.mUserInfo.strNickName;
		((MyCommentActivity)mctx).showCommentTab(str);
	}

	public void refersh() {
		
	}
}
