/*
 * Shows another user's profile header above a paged list of their comment posts, and offers a
 * popup of actions on a tapped comment. load, refresh and the adapter's load-more and retry all go
 * through getDataFromNet, whose parsed result reaches mListener. For page 1, mListener replaces
 * listData and sets the loading state, and createLoadedView then fills the header from userTrace.
 * For later pages, mListener hands the rows to the adapter. OtherCommentHolder calls
 * showPopUpWindow, which records the tapped trace, row holder and text view, and onClick's reply,
 * like, copy, open-original, delete and report actions read that recorded state.
 */
package com.ralsadex.app.page;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.ralsadex.app.data.EditUserInfoResult;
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
import com.ralsadex.app.view.LoadingPage;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 别人的评论界面
 * 
 */
public class OtherCommentPage extends BasePage implements View.OnClickListener {

	/**
	 * Several methods cast this to OtherPersonCenter and to Activity, so it must be that activity.
	 */
	public Context ctx;
	private String userId;
	private View view;
	// 用户信息部分
	private ImageView mHeadpic;
	private TextView mName;
	private ImageView mGender;
	// 用户名字
	public String nickName;
	// 用户头像地址
	public String headPicUrl;
	private ListView comments;
	private CommentsAdapter mAdapter;
	/**
	 * One-based page counter: a response with value 1 rebuilds the list and header, while larger
	 * values are appended through the adapter's load-more state.
	 */
	private int currentPage = 1;
	/**
	 * Shared with mAdapter and only changed in place, so notifyDataSetChanged and setAdapter keep
	 * showing the current rows.
	 */
	private List<Trace> listData = new ArrayList<Trace>();
	private TextView loadedEmpty;
	/**
	 * Taken from the page-1 response and read by createLoadedView to fill the header.
	 */
	private UserTrace userTrace;
	private PopupWindow mPopWindow;
	private TextView mTVComment;
	private TextView mTVParise;
	private TextView mTVOrginal;
	private TextView mTVDel;
	private TextView mTVCopy;
	/**
	 * The text view passed to the last showPopUpWindow call; doCopy copies its text.
	 */
	private TextView mClickedTextView;

	/**
	 * The trace passed to the last showPopUpWindow call; reply, like, open-original, delete and
	 * report all act on it.
	 */
	private Trace mCommentData;

	/**
	 * Set by doDelete only when its response arrives, so this listener removes the trace that the
	 * parsed response belongs to.
	 */
	private Trace mDelTrace;

	private CharSequence mDelLabel;

	/**
	 * Row holder of the last tapped comment, passed to Parise so the row's like state can be
	 * updated at once.
	 */
	private OtherCommentHolder mholder;

	/**
	 * The paging request in flight; getDataFromNet replaces it on every call.
	 */
	private AppProtocolTask task;

	/**
	 * A trace is removed only when the parsed result equals "OK", ignoring case; any other result
	 * leaves the list unchanged and shows a failure toast.
	 */
	private GetDataFromNetListener<EditUserInfoResult> mDelTraceListener = new GetDataFromNetListener<EditUserInfoResult>() {

		public void onSuccess(RespAtomData respdata, EditUserInfoResult result) {

			if ("OK".equalsIgnoreCase(result.result)) {
				// This removes the trace whose delete request returned. When it was the last one,
				// the empty text appears.
				listData.remove(mDelTrace);
				mAdapter.notifyDataSetChanged();
				if (listData.size() == 0) {
					loadedEmpty.setVisibility(View.VISIBLE);
				} else {
					loadedEmpty.setVisibility(View.GONE);
				}

			} else {
				Toast.makeText(ctx, "删除评论失败", Toast.LENGTH_SHORT).show();
			}

		}

		// Code 0 comes from a networking failure and 1 from a networking error, but both show the
		// same message here.
		public void onError(int Errorcode) {
			if (Errorcode == 0) {

				Toast.makeText(ctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();

			} else {

				Toast.makeText(ctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();

			}

		}

	};

	/**
	 * Builds the views and popup right away; no data is requested until load or refresh runs.
	 */
	public OtherCommentPage(Context mContext, String userId) {
		this.ctx = mContext;
		this.userId = userId;
		initView();
		initPopupWindow();

	}

	/**
	 * 初始化当前界面的所有view
	 */
	private void initView() {

		// The profile view inflated below is added as list header, so the header is position 0 and
		// the first comment is position 1.
		view = LayoutInflater.from(ctx).inflate(R.layout.item_other_person,
				null);

		View userView = LayoutInflater.from(ctx).inflate(R.layout.item_user_info, null);

		mHeadpic = (ImageView) userView
				.findViewById(R.id.iv_head_personcenter);

		mName = (TextView) userView.findViewById(R.id.tv_name_personcenter);
		mGender = (ImageView) userView.findViewById(R.id.iv_gender_personcenter);

		mGender.setVisibility(android.view.View.VISIBLE);

		userView.findViewById(R.id.btn_login).setVisibility(View.INVISIBLE);
		userView.findViewById(R.id.iv_setup_personal_center).setVisibility(
				View.INVISIBLE);

		loadedEmpty = (TextView) view.findViewById(R.id.loaded_empty);
		comments = (ListView) view.findViewById(R.id.lv_comments_list);
		comments.setVerticalFadingEdgeEnabled(false);
		// The header is added before setAdapter, the order that older ListView implementations
		// require.
		comments.addHeaderView(userView);
		mAdapter = new CommentsAdapter(listData);
		comments.setAdapter(mAdapter);
		comments.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// Only positions 0 and 1 change the title; further down, the title keeps whatever was
			// last set.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚过用户信息头部后，标题显示用户名
				if(firstVisibleItem == 0){
					((OtherPersonCenter) ctx).setTitle("");
				}else if(firstVisibleItem == 1){
					((OtherPersonCenter) ctx).setTitle(nickName + "的动态");
				}
			}
		});
	}

	/**
	 * The header is filled only while currentPage is 1, and the same view is returned each time.
	 */
	@Override
	public View createLoadedView() {

		if (currentPage == 1) {

			// 用户信息
			UserInfo userInfo = userTrace.mUserInfo;

			// When the response has no user info, the header views and nickName keep their
			// previous values.
			if (userInfo != null) {
				// 记录对方的用户信息
				ConfigData.otherUserInfo = userTrace.mUserInfo;
				nickName = userTrace.mUserInfo.strNickName;

				// Names longer than ten characters are cut: a twelve-character name keeps its
				// first ten characters.
				if (nickName.length() > 10) {
					nickName = nickName.substring(0, 10);
				}

				headPicUrl = userTrace.mUserInfo.struserlogourl;

				if (TextUtils.isEmpty(headPicUrl)) {
					mHeadpic.setBackgroundResource(R.drawable.head_grey);
				} else {
					new GetUserIconTask(mHeadpic, false).execute(headPicUrl);
				}

				mName.setText(nickName);
				// The gender image is enabled only when strGender is exactly "m"; any other value,
				// including "M", disables it.
				mGender.setEnabled(userTrace.mUserInfo.strGender
						.equals("m"));
			}
		}
		return view;
	}

	@Override
	public void refresh() {
		// Restarting at page 1 makes mListener replace the rows instead of appending them.
		currentPage = 1;
		getDataFromNet(currentPage, mListener);

	}

	@Override
	public void load() {
		// Without a user id, no request is sent and the page goes straight to the error state.
		if (TextUtils.isEmpty(userId)) {
			setLoadingState(LoadingPage.LoadResult.ERROR);
		} else {
			getDataFromNet(currentPage, mListener);
		}
	}

	/**
	 * 初始化评论弹窗
	 */
	private void initPopupWindow() {
		View view = View.inflate(ctx, R.layout.popwindow_comments, null);
		// 初始化控件
		mTVComment = (TextView) view.findViewById(R.id.tv_comments);
		mTVParise = (TextView) view.findViewById(R.id.tv_parise);
		mTVOrginal = (TextView) view.findViewById(R.id.tv_orginal);
		mTVDel = (TextView) view.findViewById(R.id.tv_del);
		// The layout's delete label; showPopUpWindow picks it or report each time the popup is
		// shown. onClick repeats the same owner check at click time to choose between delete and
		// report, so the conditions must stay in step.
		mDelLabel = mTVDel.getText();
		mTVCopy = (TextView) view.findViewById(R.id.tv_copy);

		mTVComment.setOnClickListener(this);
		mTVParise.setOnClickListener(this);
		mTVOrginal.setOnClickListener(this);
		mTVDel.setOnClickListener(this);
		mTVCopy.setOnClickListener(this);
		// The popup is 200 by 47 dp and focusable; its transparent background, together with
		// setOutsideTouchable, lets a tap outside dismiss it.
		mPopWindow = new PopupWindow(view,
				CommonUtil.dip2px(ctx, 200), CommonUtil.dip2px(ctx, 47), true);
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopWindow.setOutsideTouchable(true);
		// onClick dismisses the popup before every action, so every choice also hides the
		// activity's comment tab.
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				((OtherPersonCenter) ctx).hideCommentTab();
			}
		});
	}

	/**
	 * Before creating a new task, onCancelled is called on the previous one. The response is
	 * parsed by Parse_UserTrace into the given listener, and networking failure and networking
	 * error reach the listener as codes 0 and 1.
	 */
	private void getDataFromNet(int pageCode, final GetDataFromNetListener<UserTrace> listener) {
		if (null == task) {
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
				listener.onError(0);
			}

			@Override
			public void onNetworkingError() {
				listener.onError(1);
			}
		});

		// The page number is sent as text, so page 2 becomes "2"; "COMMENT_POST" selects the kind
		// of trace requested.
		task.execute("usertrace", Request.UserTrace("111222",userId ,"COMMENT_POST",pageCode+""));
	}

	class CommentsAdapter extends ListViewBaseAdapter<Trace> {

		public CommentsAdapter(List<Trace> list) {
			super(list, 10);

		}

		@Override
		public BaseHolder getHolder() {
			return new OtherCommentHolder(ctx, OtherCommentPage.this);
		}

		@Override
		public void onLoadMore() {
			// The page is incremented before the request, so mListener sees a value above 1 and
			// appends through the adapter.
			getDataFromNet(++currentPage, mListener);

		}

		@Override
		public void reTry() {
			// Net effect is a repeat of the current page: with currentPage 3, it drops to 2, page
			// 3 is requested, and it returns to 3.
			--currentPage;
			getDataFromNet(currentPage + 1, mListener);
			++currentPage;
		}

	}

	public GetDataFromNetListener<UserTrace> mListener = new GetDataFromNetListener<UserTrace>() {

		// On page 1, the loading state comes from check(null); on later pages, the adapter is
		// given null to end its load-more.
		public void onError(int errorCode) {
			if (currentPage == 1) {
				setLoadingState(check(null));
			}
			if (currentPage > 1) {
				mAdapter.setLoadMoreState(null);
			}
		}

		public void onSuccess(RespAtomData respdata, UserTrace result) {

			// The branch is chosen by currentPage when the response arrives, so a refresh that
			// sets it to 1 turns any response into a full replacement.
			if (currentPage == 1) {
				userTrace = result;
				if (listData != null) {
					listData.clear();
					// An empty page 1 still sets SUCCEED, so the header is shown without any rows.
					listData.addAll(result.mTraceList);
					if (result.mTraceList.size() > 0) {
						setLoadingState(check(result.mTraceList));
					} else {
						setLoadingState(LoadingPage.LoadResult.SUCCEED);
					}
					// Setting the adapter again re-binds the list to the refreshed rows.
					comments.setAdapter(mAdapter);
				} else {
					listData = result.mTraceList;
					if (result.mTraceList.size() > 0) {
						setLoadingState(check(result.mTraceList));
					} else {
						setLoadingState(LoadingPage.LoadResult.SUCCEED);
					}
				}
			}
			if (currentPage > 1) {
				mAdapter.setLoadMoreState(result.mTraceList);
			}

		}

	};

	@Override
	public void onClick(View v) {
		mPopWindow.dismiss();
		// Each case acts on the trace, holder and text view stored by the last showPopUpWindow
		// call.
		switch (v.getId()) {
		case R.id.tv_copy:
			doCopy();
			break;
		case R.id.tv_comments:
			comment();
			break;
		case R.id.tv_parise:
			Parise(mholder,mCommentData);
			break;
		case R.id.tv_orginal:
			gotoInfoDetail(mCommentData);
			break;
		case R.id.tv_del:
			// Same owner test as in showPopUpWindow: when the viewed user id equals the logged-in
			// id, trimmed, the comment is deleted; otherwise it is reported.
			if (ConfigData.mUserInfo!=null&&userId.equals(ConfigData.mUserInfo.strUserId.trim())) {
				doDelete(mCommentData);
			} else {
				doReport();
			}

			break;

		default:
			break;
		}
	}

	private GetDataFromNetListener<EditUserInfoResult> rpListener = new GetDataFromNetListener<EditUserInfoResult>() {

		@Override
		public void onSuccess(RespAtomData respdata,
				EditUserInfoResult result) {
			Toast.makeText(ctx, "举报成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(int Errorcode) {
			Toast.makeText(ctx, "举报失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Reports the comment of the stored trace; the outcome is only announced by a toast through
	 * rpListener.
	 */
	protected void doReport() {
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			public void onNetworkingFailed() {
				Toast.makeText(ctx, "举报失败", Toast.LENGTH_SHORT).show();
			}

			public void onNetworkingError() {
				Toast.makeText(ctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			public void onPostExecute(InputStream is) {
				DataParse.Parse_EditUserInfo(is, rpListener);
			}

		});
		task.execute("reportcomment",
				Request.ReportComment(mCommentData.comments.commentid));
	}

	/**
	 * The trace is captured when the request starts, so the removal still targets it if another
	 * comment is tapped before the response arrives.
	 */
	protected void doDelete(final Trace trace) {

		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			public void onNetworkingFailed() {
				Toast.makeText(ctx, "删除失败", Toast.LENGTH_SHORT).show();
			}

			public void onNetworkingError() {
				mDelTraceListener.onError(1);
			}

			public void onPostExecute(InputStream is) {
				mDelTrace = trace;
				DataParse.Parse_EditUserInfo(is, mDelTraceListener);
			}

		});
		task.execute("deltrace",
				Request.DeletUserTrace("123", trace.traceid));
	}

	private void doCopy() {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) ctx
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the trimmed text of the tapped view; this is the framework clipboard's plain-text
		// setter.
		cmb.setText(mClickedTextView.getText().toString().trim());
		mPopWindow.dismiss();

	}

	/**
	 * 发评论
	 * 
	 * @param commentContent
	 *            评论内容
	 */
	public void sendComment(String commentContent, String mLocationName,
			String mLocationId) {
		// Sends nothing unless a comment was tapped. The reply is addressed to that comment's id,
		// and it counts as successful only when the envelope result is "1" and the parsed result
		// is "OK"; the comment tab is then hidden and page 1 is reloaded.
		if (mCommentData != null) {
			MyComment comment = new MyComment();

			comment.commentid = " ";
			comment.content = commentContent;
			comment.publish = " ";
			comment.resourcetype = "COMMENT";
			comment.resourceid = mCommentData.comments.commentid;
			comment.applaud = "N";
			comment.areaname = mLocationName;
			// String concatenation turns a null location id into the text "null".
			comment.areaid = mLocationId + "";
			comment.status = " ";

			String reqparam = Request.GetInfo_addcomment(comment);

			// 添加评论的线程
			AppProtocolTask commenttask = new AppProtocolTask();
			commenttask.setListener(new AppProtocolTask.AppTaskListener() {
				@Override
				public void onPostExecute(InputStream is) {
					Object[] objects = DataParse.Parse_addcomment(is);
					if (objects != null) {
						RespAtomData atomData = (RespAtomData) objects[0];
						String result = (String) objects[1];
						if (atomData.result.equals("1") && result.equals("OK")) {
							Toast.makeText(ctx, "评论成功", Toast.LENGTH_SHORT)
									.show();
							((OtherPersonCenter) ctx).hideCommentTab();
							refresh();
							return;
						}
					}
					Toast.makeText(ctx, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onNetworkingError() {
					Toast.makeText(ctx, "操作失败！请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}
				@Override
				public void onNetworkingFailed() {
					Toast.makeText(ctx, "操作失败！请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}
			});
			commenttask.execute("addcomment", reqparam);

		}
	}

	public void Parise(OtherCommentHolder holder, Trace data) {
		// A comment that is already liked, or a missing holder or trace, returns without any
		// change or request.
		if (holder == null || data == null || "Y".equalsIgnoreCase(data.comments.applaud)) {
			return;
		}
		data.comments.applaud = "Y";
		holder.upDateZanState(true);
		// The count is updated locally before the request: "4" becomes "5". A count that is not
		// numeric throws NumberFormatException here.
		data.comments.applaudnum = Integer.parseInt(data.comments.applaudnum)+1+"";
		mAdapter.notifyDataSetChanged();
		
		// The server's response body is ignored; on a network problem, only a toast is shown, and
		// the local like and count stay.
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {
			
			@Override
			public void onPostExecute(InputStream is) {
							
			}
			
			@Override
			public void onNetworkingError() {
				Toast.makeText(ctx, "点赞失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onNetworkingFailed() {
				Toast.makeText(ctx, "点赞失败,网络异常", Toast.LENGTH_SHORT).show();
			}
		});
		task.execute("support", Request.GetInfo_support(data.comments.commentid));
	}

	/**
	 * pop弹窗
	 */
	public void showPopUpWindow(OtherCommentHolder holder, TextView mComment,
			Trace data) {

		this.mCommentData = data; // 具体某个评论数据
		this.mholder = holder;
		mTVParise.setText("Y".equalsIgnoreCase(data.comments.applaud)? "已赞":"赞");
		// The delete label is restored for the owner each time, because the same view otherwise
		// shows "举报".
		mTVDel.setText(ConfigData.mUserInfo!=null&&userId.equals(ConfigData.mUserInfo.strUserId.trim()) ? mDelLabel : "举报");
		// 弹窗显示在被点击文本的正上方
		int[] location = new int[2];
		mComment.getLocationOnScreen(location);
		mClickedTextView = mComment;
		// getHeight returns the 47 dp given at construction: at density 2 this is 94 px, so text
		// at screen y 600 puts the popup's top at 506.
		mPopWindow.showAtLocation(mComment, Gravity.NO_GRAVITY, location[0],
				location[1] - mPopWindow.getHeight());
	}


	private void comment() {
		StringBuffer sb = new StringBuffer();
		if (mCommentData != null) {
			// The reply prefix names the viewed user, from ConfigData.otherUserInfo, which
			// createLoadedView sets; with no comment tapped, an empty prefix is passed.
			sb.append("//@").append(ConfigData.otherUserInfo.strNickName);
		}
		((OtherPersonCenter) ctx).show(sb.toString());
	}



	public void gotoInfoDetail(Trace trace) {
		// Only a status of "online", after trimming, opens the detail screen with the comment
		// attached; any other status shows that the original was deleted.
		if("online".equals(trace.comments.status.trim())){
			Intent intent = new Intent();
			intent.putExtra("type", "Comment4Trace");
			intent.putExtra("data", trace.comments);
			intent.setClass(ctx, InfomationDetailsActivity.class);
			ctx.startActivity(intent);
			((Activity) ctx).overridePendingTransition(R.anim.fade_right, R.anim.fade);
		}else {
			Toast.makeText(ctx, "原文已删除", Toast.LENGTH_SHORT).show();
		}
		
	}

}
