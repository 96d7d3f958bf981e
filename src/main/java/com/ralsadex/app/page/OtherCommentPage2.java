/*
 * Shows another user's commented posts as a ListView with that user's profile header above them,
 * fetched page by page through "usertrace" requests. Both load and refresh go through
 * getDataFromNet, and mListener handles the reply: on the first page it replaces listData and
 * keeps the UserTrace so createLoadedView can fill the header; on later pages it passes the result
 * to the adapter. A row holder calls showPopUpWindow, which stores the chosen Trace and holder.
 * The popup's buttons (reply, applaud, view original, report) then act on that stored selection.
 * ctx is cast to OtherPersonCenter and Activity, so it must be both.
 */
package com.ralsadex.app.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.InfomationDetailsActivity;
import com.ralsadex.app.OtherPersonCenter;
import com.ralsadex.app.R;
import com.ralsadex.app.adapter.ListViewBaseAdapter;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.MyComment;
import com.ralsadex.app.data.Trace;
import com.ralsadex.app.data.UserInfo;
import com.ralsadex.app.data.UserTrace;
import com.ralsadex.app.holder.BaseHolder;
import com.ralsadex.app.holder.OtherCommentHolder;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.http.GetUserIconTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.CommonUtil;
import com.ralsadex.app.util.JLog;
import com.ralsadex.app.view.LoadingPage;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 他人中心评论
 */
public class OtherCommentPage2 extends BasePage implements View.OnClickListener  {

	/**
	 * Shared by requests and mListener: 1 means the reply replaces the list; anything above 1
	 * means the reply is a further page for the adapter.
	 */
	private int currentPage = 1;
	public Context ctx;
	/** 接口 */
	private AppProtocolTask task;
	private ImageView mHeadpic, mGender;
	private TextView mName;
	public String headPicUrl, nickName;
	/** ListView */
	private ListView comments;
	private View view;
	/**
	 * The selection set by showPopUpWindow and read by the popup click handlers; it stays null
	 * until a popup has been shown.
	 */
	private Trace mCommentData;
	private PopupWindow mPopWindow;
	private TextView mTVComment;
	/** 点赞 */
	private TextView mTVParise;
	/** 查看原文 */
	private TextView mTVOrginal;
	/** 举报 */
	private TextView mTVDel;

	private CommentsAdapter mAdapter;
	/**
	 * The same list object is given to the adapter, so clearing and refilling it in onSuccess
	 * changes what the adapter shows.
	 */
	private List<Trace> listData = new ArrayList<Trace>();
	private OtherCommentHolder mholder;
	private String userId;

	public OtherCommentPage2(Context mContext, String userId) {
		super();
		this.ctx = mContext;
		this.userId=userId;
		initView();
		initPopupWindow();
	}
	private void initView() {
		view = View.inflate(ctx, R.layout.item_other_person, null);
		View userView = View.inflate(ctx, R.layout.item_user_info, null);
		mHeadpic = (ImageView) userView.findViewById(R.id.iv_head_personcenter);
		mHeadpic.setOnClickListener(this);
		mName = (TextView) userView.findViewById(R.id.tv_name_personcenter);
		mGender = (ImageView) userView.findViewById(R.id.iv_gender_personcenter);
		mGender.setVisibility(View.VISIBLE);
		userView.findViewById(R.id.btn_login).setVisibility(View.INVISIBLE);
		userView.findViewById(R.id.iv_setup_personal_center).setVisibility(View.INVISIBLE);
		// The item_other_person layout root must be a ListView, or this cast throws.
		comments = (ListView) view;
		comments.setVerticalFadingEdgeEnabled(false);
		// The header takes list position 0, which the scroll listener below uses to detect when
		// the profile scrolls out of view.
		comments.addHeaderView(userView);
		mAdapter = new CommentsAdapter(listData);
		comments.setAdapter(mAdapter);
		comments.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 用户信息头部滚出后显示标题
				if(firstVisibleItem==0){
					((OtherPersonCenter)ctx).setTitle("");
				}else if(firstVisibleItem==1){
					((OtherPersonCenter)ctx).setTitle(nickName+"的动态");
				}
			}
		});

	}

	@Override
	public View createLoadedView() {
		// Only the first page fills the header, from the userTrace that mListener stored for page
		// 1.
		if (currentPage == 1) {
			UserInfo userInfo = userTrace.mUserInfo;
			if (userInfo != null) {
				ConfigData.otherUserInfo=userTrace.mUserInfo;
				nickName = userTrace.mUserInfo.strNickName;
				// Long nicknames are cut to 10 characters; a 14-character name keeps its first 10.
				if(nickName.length()>10){
					nickName = userTrace.mUserInfo.strNickName.substring(0, 10);
				}
				headPicUrl = userTrace.mUserInfo.struserlogourl;
				if (TextUtils.isEmpty(headPicUrl)) {
					mHeadpic.setBackgroundResource(R.drawable.head_grey);
				} else {
					GetUserIconTask task = new GetUserIconTask(mHeadpic, false);
					task.execute(new String[] { headPicUrl });
				}
				mName.setText(nickName);
				// The enabled state carries the gender: true only for exactly "m", false for any
				// other value.
				mGender.setEnabled(userTrace.mUserInfo.strGender.equals("m"));
			}
		}
		return view;

	}

	@Override
	public void refresh() {
		// Resetting to page 1 makes mListener replace the list instead of appending to it.
		currentPage = 1;
		getDataFromNet(currentPage, mListener);
	}

	@Override
	public void load() {
		// With no user id no request is sent, and the page goes straight to the error state.
		if(TextUtils.isEmpty(userId)){
			setLoadingState(LoadingPage.LoadResult.ERROR);
		}else{
			getDataFromNet(currentPage, mListener);			
		}
	}

	private void initPopupWindow() {
		View view = View.inflate(ctx, R.layout.popwindow_comments, null);
		mTVComment = (TextView) view.findViewById(R.id.tv_comments);
		mTVParise = (TextView) view.findViewById(R.id.tv_parise);
		mTVOrginal = (TextView) view.findViewById(R.id.tv_orginal);
		mTVDel = (TextView) view.findViewById(R.id.tv_del);

		mTVComment.setOnClickListener(this);
		mTVParise.setOnClickListener(this);
		mTVOrginal.setOnClickListener(this);
		mTVDel.setOnClickListener(this);

		// The fourth popup option is relabelled as a report action, which onClick sends to
		// doReportTemp.
		mTVDel.setText(ctx.getResources().getString(R.string.report));

		// A 200×47 dp popup, converted to pixels, that takes focus.
		mPopWindow = new PopupWindow(view, CommonUtil.dip2px(ctx, 200), CommonUtil.dip2px(ctx, 47), true);
		// The non-null background together with outside touch lets a tap outside the popup dismiss
		// it.
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopWindow.setOutsideTouchable(true);
		// Every dismissal, including the one at the start of onClick, hides the host's comment
		// tab.
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				((OtherPersonCenter) ctx).hideCommentTab();
			}
		});
	}

	private UserTrace userTrace;
	public GetDataFromNetListener<UserTrace> mListener = new GetDataFromNetListener<UserTrace>() {

		@Override
		public void onError(int ErrorCode) {
			// First-page failures set the whole page's loading state; later-page failures report a
			// null result to the adapter's load-more footer.
			if (currentPage == 1) {
				setLoadingState(check(null));
			}
			if (currentPage > 1) {
				mAdapter.setLoadMoreState(null);
			}
		}

		@Override
		public void onSuccess(RespAtomData data, UserTrace result) {
			// Refilling the existing list keeps the adapter's reference valid. Setting the adapter
			// again rebinds the ListView to the new first page.
			if (currentPage == 1) {
				userTrace = result;
				if (listData != null) {
					listData.clear();
					listData.addAll(result.mTraceList);
					setLoadingState(check(result.mTraceList));
					comments.setAdapter(mAdapter);
				} else {
					listData = result.mTraceList;
					setLoadingState(check(result.mTraceList));
				}
			}
			// Further pages go to the adapter's load-more handling instead of to listData
			// directly.
			if (currentPage > 1) {
				mAdapter.setLoadMoreState(result.mTraceList);
			}
		}
	};

	private void getDataFromNet(final int pageCode, final GetDataFromNetListener<UserTrace> listener) {
		// Only the latest task is kept in the field. onCancelled is called on the previous one
		// before it is replaced.
		if (task == null) {
			task = new AppProtocolTask();
		} else {
			task.onCancelled();
			task = new AppProtocolTask();
		}
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				DataParse.Parse_UserTrace(is, listener);
			}

			@Override
			public void onNetworkingFailed() {
				// Error code 0 marks a failed network connection, and 1 (below) marks a network
				// error.
				listener.onError(0);
			}

			@Override
			public void onNetworkingError() {
				listener.onError(1);
			}
		});
		// Sends the "usertrace" action with the fixed first argument, this user's id, the
		// "COMMENT_POST" type and the page number as a string.
		task.execute(new String[] { "usertrace", Request.UserTrace("111222", userId, "COMMENT_POST", pageCode + "") });
	}

	class CommentsAdapter extends ListViewBaseAdapter<Trace> {
		public CommentsAdapter(List<Trace> list) {
			super(list, 10);
		}

		@Override
		public BaseHolder getHolder() {
			return new OtherCommentHolder(ctx, OtherCommentPage2.this);
		}

		@Override
		public void onLoadMore() {
			// The pre-increment makes currentPage greater than 1 before the reply arrives, so
			// mListener treats it as an extra page.
			getDataFromNet(++currentPage, mListener);
		}

		@Override
		public void reTry() {
			// Decrementing and then pre-incrementing asks for the same page again; after a failure
			// on page 3 the request is again for 3.
			currentPage--;
			getDataFromNet(++currentPage, mListener);
		}
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before any action runs.
		mPopWindow.dismiss();
		switch (v.getId()) {
		case R.id.tv_comments:// 评论
			comment();
			break;

		case R.id.tv_parise:// 点赞
			Parise(mholder, mCommentData);
			break;

		case R.id.tv_orginal:// 查看原文
			gotoInfoDetail(mCommentData);
			break;

		case R.id.tv_del:
			doReportTemp();
			break;
		}
	}

	private void doReportTemp() {
		JLog.toast("举报成功");
	}

	/** commentContent 评论内容 mLocationName区域名称 mLocationId区域id */
	public void sendComment(String commentContent, String mLocationName, String mLocationId) {
		// Does nothing until a comment has been selected through the popup. The reply targets that
		// comment's id with resource type "COMMENT".
		if (mCommentData != null) {
			MyComment comment = new MyComment();
			comment.commentid = " ";
			comment.content = commentContent;
			comment.publish = " ";
			comment.resourcetype = "COMMENT";
			comment.resourceid = mCommentData.comments.commentid;
			comment.applaud = "N";
			comment.areaname = mLocationName;
			// String concatenation turns a null id into the text "null" instead of failing.
			comment.areaid = mLocationId + "";
			comment.status = " ";

			String reqparam = Request.GetInfo_addcomment(comment);
			AppProtocolTask commenttask = new AppProtocolTask();
			commenttask.setListener(new AppProtocolTask.AppTaskListener() {
				@Override
				public void onPostExecute(InputStream is) {
					Object[] objects = DataParse.Parse_addcomment(is);
					if (objects != null) {
						RespAtomData atomData = (RespAtomData) objects[0];
						String result = (String) objects[1];
						// Success needs both result "1" and the body "OK". Success hides the tab
						// and reloads from page 1; any other reply shows the failure toast.
						if (atomData.result.equals("1") && result.equals("OK")) {
							Toast.makeText(ctx, "评论成功", Toast.LENGTH_SHORT).show();
							((OtherPersonCenter) ctx).hideCommentTab();
							refresh();
							return;
						}
					}
					Toast.makeText(ctx, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onNetworkingFailed() {
					Toast.makeText(ctx, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onNetworkingError() {
					Toast.makeText(ctx, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
			commenttask.execute(new String[] { "addcomment", reqparam });
		}
	}

	public void Parise(OtherCommentHolder holder, Trace data) {
		// Already-applauded comments ("Y" in any case) are ignored, so one user cannot applaud
		// twice from here.
		if (holder == null || data == null || "Y".equalsIgnoreCase(data.comments.applaud)) {
			return;
		}
		// The local state and count change before the request is sent, for example "4" becomes
		// "5". parseInt throws if applaudnum is not numeric.
		data.comments.applaud = "Y";
		holder.upDateZanState(true);
		int applaudNum = Integer.parseInt(data.comments.applaudnum);
		applaudNum++;
		data.comments.applaudnum = applaudNum + "";
		mAdapter.notifyDataSetChanged();
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
			}

			@Override
			public void onNetworkingFailed() {
				Toast.makeText(ctx, "点赞失败,网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkingError() {
				Toast.makeText(ctx, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		});
		task.execute(new String[] { "support", Request.GetInfo_support(data.comments.commentid) });
	}

	/** 展示LISTVIEW的button选项 */
	public void showPopUpWindow(OtherCommentHolder holder, TextView mComment, Trace data) {
		// Keeps the chosen row so the popup's buttons act on it later.
		this.mCommentData = data;
		mholder = holder;
		mTVParise.setText("Y".equalsIgnoreCase(data.comments.applaud) ? "已赞" : "赞");
		int[] location = new int[2];
		mComment.getLocationOnScreen(location);
		// Places the popup just above the tapped view: y is the view's top on screen minus the
		// popup's height.
		mPopWindow.showAtLocation(mComment, Gravity.NO_GRAVITY, location[0], location[1] - mPopWindow.getHeight());
	}

	private void comment() {
		StringBuffer sb = new StringBuffer();
		if (mCommentData != null) {
			// The reply text starts with "//@" plus the viewed user's nickname from ConfigData,
			// which createLoadedView set. With no selection an empty prefix is shown.
			sb.append("//@").append(ConfigData.otherUserInfo.strNickName);
		}
		((OtherPersonCenter) ctx).show(sb.toString());
	}

	public void gotoInfoDetail(Trace trace) {
		Intent intent = new Intent();
		// Passes the selected comment's source resource to the detail screen. The transition call
		// needs ctx to be an Activity.
		intent.putExtra("id", trace.comments.resourceid);
		intent.putExtra("url", trace.comments.resourceurl);
		intent.putExtra("title", trace.comments.resourcetitle);
		intent.putExtra("iconurl", trace.comments.resourcelogo);
		intent.setClass(ctx, InfomationDetailsActivity.class);
		ctx.startActivity(intent);
		((Activity) ctx).overridePendingTransition(R.anim.fade_right, R.anim.fade);
	}

}
