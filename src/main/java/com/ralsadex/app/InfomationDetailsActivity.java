/*
 * Shows one article in a WebView and wraps it with collect, comment, comment-list and share
 * actions. The article fields come from an intent payload of one of four types. A background
 * detail request then refreshes the collected flag and, for ProductData, the cached comment count.
 * Actions that need a logged-in user first open LoadingActivity. onActivityResult then repeats the
 * action if ConfigData.isUserLogIn has become true. The flags newsinfo_query and isSendComment
 * keep the detail, collect and comment requests from overlapping, and two JavaScript bridges let
 * the page open images or report errors.
 */
package com.ralsadex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.app.data.Advertisement;
import com.ralsadex.app.data.Comment4Trace;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.MyComment;
import com.ralsadex.app.data.News;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.CommonUtil;
import com.ralsadex.app.util.FileUtil;
import com.ralsadex.app.view.LoadingView;
import com.ralsadex.app.view.MyCommentTab;
import com.ralsadex.thome.data.RespAtomData;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class InfomationDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	WebView webView;

	// infodetsil_edit is the bottom comment bar and is hidden with gocomment whenever the page
	// fails or reports an error; infodetsil_edit1 opens the comment tab.
	View infodetsil_edit, infodetsil_edit1, mPen;
	TextView mTvComment;

	private View mLoadingView;
	private boolean loadError;
	private View mErrorView;

	// Comment text and location start as a single space and are overwritten by the comment tab
	// callback, so they survive the login round trip and can be resent from onActivityResult.
	private MyCommentTab mCommentTab;
	private String commentContent = " ";
	private String locationName = " ";
	private String locationId = " ";
	View backview;
	View gocomment;
	// Filled in onCreate from the intent payload; all stay null when the type extra matches none
	// of the four known names.
	String urlString;
	String id;
	String titleString;
	String iconurlString;
	View shareview;
	ImageView zanView;
	// Each task reference is non-null only while its request is in flight and is reset to null on
	// every callback path.
	AppProtocolTask task_infodetsil_coll, task_infodetsil_comment1;

	// True while getNewsDetail runs; infodetsil_coll refuses to start then, because the detail
	// reply also writes iscoll.
	private boolean newsinfo_query = false;

	boolean iscoll;
	private String type;
	private Object mData;
	MessageDigest md5;

	// Request codes tell onActivityResult whether it is returning from login for a collect, from
	// login for a comment, or from the comment list.
	private static final int requestCode_collect = 123;
	private static final int requestCode_comment = 124;

	private static final int requestCode_commentlist = 125;

	// Twelve frames handed to the LoadingView in Init for its loading animation.
	int[] ids = { R.drawable.recommended_blackloding_a1,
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
			R.drawable.recommended_blackloding_a12,

	};

	// Set by isAppStarted; when true, leaving this screen also starts SplashActivity.
	private boolean toMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setPageName("资讯详情页");

		isAppStarted();

		// A missing type becomes " " so the equals checks below cannot throw; an unmatched type
		// leaves id and urlString null, which makes getNewsDetail return at once and Init show the
		// error view.
		type = getIntent().getStringExtra("type");
		if (type == null)
			type = " ";

		// ProductData is read with getExtras().get while the other three types use
		// getSerializableExtra; each branch copies the same five fields under that type's own
		// field names.
		if (type.equals("ProductData")) {
			mData = getIntent().getExtras().get("data");
			id = ((ProductData) mData).newsid;
			urlString = ((ProductData) mData).h5url;
			titleString = ((ProductData) mData).newstitle;
			iconurlString = ((ProductData) mData).newslogo;
			iscoll = ((ProductData) mData).collectflag;
		} else if (type.equals("News")) {
			mData = getIntent().getSerializableExtra("data");
			id = ((News) mData).newsid;
			urlString = ((News) mData).h5url;
			titleString = ((News) mData).newstitle;
			iconurlString = ((News) mData).newslogo;
			iscoll = ((News) mData).collectflag;

		} else if (type.equals("Comment4Trace")) {
			mData = getIntent().getSerializableExtra("data");
			id = ((Comment4Trace) mData).resourceid;
			urlString = ((Comment4Trace) mData).resourceurl;
			iconurlString = ((Comment4Trace) mData).resourcelogo;
			iscoll = ((Comment4Trace) mData).collectflag;
			titleString = ((Comment4Trace) mData).resourcetitle;

		} else if (type.equals("Advertisement")) {
			mData = getIntent().getSerializableExtra("data");
			id = ((Advertisement) mData).resourceId;
			urlString = ((Advertisement) mData).resourceUrl;
			iconurlString = ((Advertisement) mData).advlogo;
			titleString = ((Advertisement) mData).advtitle;
			iscoll = ((Advertisement) mData).collectflag;
		}

		getNewsDetail(id);

		setContentView(R.layout.activity_infomationdetails);
		Init();

	}

	// toMain becomes true when ConfigData.getMainInterfaceSize() is zero or negative, and false
	// otherwise.
	private void isAppStarted() {
		ConfigData.getMainInterfaceSize();
		if (ConfigData.getMainInterfaceSize() <= 0) {
			toMain = true;
		} else {
			toMain = false;
		}
	}

	/**
	 * 获取新闻详情
	 */
	private void getNewsDetail(String newsId) {
		// Skips the request for a null or empty id, leaving newsinfo_query false so collecting
		// stays allowed.
		if (newsId == null || TextUtils.isEmpty(newsId))
			return;
		newsinfo_query = true;
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				// The parsed array holds the response status at index 0 and the News at index 1;
				// the flag and count are applied only when the status result is "1".
				Object[] objresult = DataParse.Parse_newsDetail(is);
				if (objresult != null) {
					RespAtomData res = (RespAtomData) objresult[0];
					News news = (News) objresult[1];
					if (res.result.equals("1") && news != null) {

						// The shared ConfigData.NewsData is cast to ProductData only when this
						// screen was opened with a ProductData payload, so its comment count
						// follows the server.
						if (ConfigData.NewsData != null
								&& InfomationDetailsActivity.this.type
										.equals("ProductData"))
							((ProductData) ConfigData.NewsData).commentnum = news.commentnum;

						InfomationDetailsActivity.this.iscoll = news.collectflag;
						SetCollImage();
					}
				}
				// Cleared whether or not the reply parsed, so a bad reply never leaves collecting
				// blocked.
				InfomationDetailsActivity.this.newsinfo_query = false;
			}

			@Override
			public void onNetworkingFailed() {
				InfomationDetailsActivity.this.newsinfo_query = false;
			}

			@Override
			public void onNetworkingError() {
				InfomationDetailsActivity.this.newsinfo_query = false;
			}
		});
		task.execute("newsdetail", Request.newsDetailInfo(newsId));
	}

	void Init() {
		backview = findViewById(R.id.infodetsil_back);
		webView = (WebView) findViewById(R.id.infodetsil_webview);
		gocomment = findViewById(R.id.infodetsil_gocomment);
		shareview = findViewById(R.id.infodetsil_share);
		zanView = (ImageView) findViewById(R.id.infodetsil_zan);
		infodetsil_edit = findViewById(R.id.infodetsil_bottom);
		infodetsil_edit1 = findViewById(R.id.infodetsil_edit);
		mPen = findViewById(R.id.iv_pen);
		mTvComment = (TextView) findViewById(R.id.tv_comment_content);
		infodetsil_edit1.setOnClickListener(this);

		mCommentTab = (MyCommentTab) findViewById(R.id.comment_tab_infodetail);
		// Stores the text and location in fields before dosend, because a user who must log in
		// first has them resent from onActivityResult.
		mCommentTab.setOnActionListener(new MyCommentTab.ActionListener() {

			@Override
			public void onSendIconClicked(String commentContent,
					String locationName, String locationID) {

				InfomationDetailsActivity.this.commentContent = commentContent;
				InfomationDetailsActivity.this.locationName = locationName;
				InfomationDetailsActivity.this.locationId = locationID;
				dosend(locationName, locationID);
			}
		});

		backview.setOnClickListener(this);
		gocomment.setOnClickListener(this);
		shareview.setOnClickListener(this);
		zanView.setOnClickListener(this);
		infodetsil_edit1.setOnClickListener(this);

		SetCollImage();

		infodetsil_edit.setOnClickListener(this);

		mErrorView = findViewById(R.id.error_view);
		((TextView) mErrorView.findViewById(R.id.loadfailed_info))
				.setText("加载失败，点击重试");
		mErrorView.findViewById(R.id.loadfailed_info).setOnClickListener(this);
		mErrorView.setOnClickListener(this);

		mLoadingView = findViewById(R.id.loading_view);
		mLoadingView.setVisibility(View.VISIBLE);
		((LoadingView) mLoadingView.findViewById(R.id.refresh_bar))
				.setImageResources(ids);

		// With no usable URL the loader is swapped for the error view at once and no WebView
		// clients are set up.
		if (urlString == null || TextUtils.isEmpty(urlString.trim())) {
			mErrorView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.INVISIBLE);
		} else {
			loadError = false;
			WebSettings s1 = webView.getSettings();
			s1.setJavaScriptEnabled(true);
			// Mode 2 is WebSettings.LOAD_NO_CACHE, so the article is always fetched from the
			// network.
			s1.setCacheMode(2);
			// Page script calls these objects by the names "imagelistner" and "errorlistner";
			// renaming them breaks the page's calls.
			webView.addJavascriptInterface(
					new CallbackInterface(InfomationDetailsActivity.this),
					"imagelistner");
			webView.addJavascriptInterface(new ErrorCallbackInterface(
					InfomationDetailsActivity.this), "errorlistner");
			webView.setWebViewClient(new MyWebViewClient());
			webView.setWebChromeClient(new MyWebViewChromeClient());
			webView.loadUrl(urlString);

		}
	}

	// Logged-in users send at once with trimmed text; otherwise LoadingActivity opens and the send
	// is retried in onActivityResult.
	private void dosend(String locationName, String locationId) {
		if (ConfigData.isUserLogIn) {
			sendComment(commentContent.trim(), locationName, locationId);
		} else {
			Intent it = new Intent();
			it.setClass(InfomationDetailsActivity.this, LoadingActivity.class);
			startActivityForResult(it, requestCode_comment);
		}
	}

	private void addImageClickListner() {
	}

	// The heart icon mirrors iscoll; it is refreshed after the detail reply and after each
	// successful toggle.
	void SetCollImage() {
		if (iscoll) {
			zanView.setImageResource(R.drawable.heart_press);
		} else {
			zanView.setImageResource(R.drawable.heart_normal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infodetsil_back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			isBack2Main();
			break;
		case R.id.infodetsil_gocomment:
			 //启动评论列表
				if (!boo) {
					boo = true;
					handler.postDelayed(new Runnable() {
						public void run() {
							boo = false;
						}
					}, 400);
					Intent intent = new Intent(InfomationDetailsActivity.this,
							CommentActivity.class);
					intent.putExtra("id", this.id);
					startActivityForResult(intent, requestCode_commentlist);
					overridePendingTransition(R.anim.fade_right, R.anim.fade);
				}
			break;
		case R.id.infodetsil_share:
			infodetsil_share();
			break;
		case R.id.infodetsil_zan:
			if (ConfigData.isUserLogIn) {
				infodetsil_coll();
			} else {
				Intent it = new Intent();
				it.setClass(InfomationDetailsActivity.this,
						LoadingActivity.class);
				startActivityForResult(it, requestCode_collect);
			}
			break;
		case R.id.infodetsil_edit:
			mCommentTab.show("撰写评论...");
			break;
		case R.id.error_view:
			reLoad();
			break;
		case R.id.loadfailed_info:
			reLoad();
			break;
		default:
			break;
		}
	}

	// Clearing isChangeState lets the progress callback hide the loader again. Clearing loadError
	// lets the comment bar reappear once the reloaded page passes 50 percent.
	private void reLoad() {
		loadError = false;
		isChangeState = false;
		mErrorView.setVisibility(View.INVISIBLE);
		mLoadingView.setVisibility(View.VISIBLE);
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl(urlString);
	}

	// Toggles the collected state. The request carries only the id, and iscoll flips only when the
	// reply has result "1" and the second element "OK"; every other outcome shows a failure toast
	// that matches the current state.
	void infodetsil_coll() {
		 //收藏操作
		if (newsinfo_query || isSendComment)
			return;
		isSendComment = true;
		if (task_infodetsil_coll != null)
			return;
		task_infodetsil_coll = new AppProtocolTask();
		task_infodetsil_coll.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				Object[] objs = DataParse.Parse_addcomment(is);
				if (objs == null) {

					if (!iscoll) {
						Toast.makeText(InfomationDetailsActivity.this,
								"收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(InfomationDetailsActivity.this,
								"取消收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					RespAtomData res = (RespAtomData) objs[0];
					String delres = (String) objs[1];
					if (res.result.equals("1")) {
						if (delres.equals("OK")) {
							if (!iscoll)
								Toast.makeText(InfomationDetailsActivity.this,
										"收藏成功", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(InfomationDetailsActivity.this,
										"取消收藏成功", Toast.LENGTH_SHORT).show();
							// Flips the flag only after the success toast has been chosen from the
							// old value.
							iscoll = iscoll ? false : true;
							SetCollImage();
							task_infodetsil_coll = null;
						} else if (!iscoll) {
							Toast.makeText(InfomationDetailsActivity.this,
									"收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(InfomationDetailsActivity.this,
									"取消收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (!iscoll) {
							Toast.makeText(InfomationDetailsActivity.this,
									"收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(InfomationDetailsActivity.this,
									"取消收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				}

				// Reached after every parsed or unparsed reply, so the shared isSendComment guard
				// is released for both collecting and commenting.
				InfomationDetailsActivity.this.isSendComment = false;
				task_infodetsil_coll = null;
			}

			@Override
			public void onNetworkingFailed() {
				InfomationDetailsActivity.this.isSendComment = false;
				if (!iscoll) {
					Toast.makeText(InfomationDetailsActivity.this,
							"收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(InfomationDetailsActivity.this,
							"取消收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				task_infodetsil_coll = null;
			}

			@Override
			public void onNetworkingError() {
				InfomationDetailsActivity.this.isSendComment = false;
				Toast.makeText(InfomationDetailsActivity.this, "网络连接失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				task_infodetsil_coll = null;
			}

		});
		task_infodetsil_coll.execute("collectopt",
				Request.GetInfo_collectopt(id));

	}

	/**
	 * 更新评论数目
	 * 
	 * @param totalNum
	 */
	private void UpDateComNum(String totalNum) {
		// Ignores empty totals and payloads other than ProductData, leaving the cached count
		// unchanged.
		if (!TextUtils.isEmpty(totalNum) && ConfigData.NewsData != null
				&& type.equals("ProductData"))
			((ProductData) ConfigData.NewsData).commentnum = totalNum;
	}

	void infodetsil_bottom() {

	}

	@SuppressWarnings("deprecation")
	private OnekeyShare oks = null;
	private boolean onsharing = false;

	// onsharing stops a second tap within 500 ms from building another dialog; the OnekeyShare
	// instance is created once and reused with fresh content each time.
	@SuppressLint("NewApi")
	void infodetsil_share() {
		if (onsharing)
			return;
		onsharing = true;
		if (oks == null) {
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		}

		// title标题
		oks.setTitle("");
		// titleUrl跳转链接
		oks.setTitleUrl(urlString);
		// text是分享文本
		oks.setText(titleString);

		// imagePath是图片的本地路径
		File f = ImageLoader.getInstance().getDiscCache().get(iconurlString);
		String iconpath = f.getAbsolutePath();
		// 无图？
		if (!FileUtil.isFileExists(iconpath)) {
			// 获取默认图路径
			String defIconPath = CommonUtil.getIconPath() + "placeholder_picture.png";
			// 是否已经存在置位路径
			if (FileUtil.isFileExists(defIconPath))
				iconpath = defIconPath;
			else {
				// 拷贝assets文件
				try {
					InputStream in = getAssets().open("placeholder_picture.png");
					FileUtil.saveFile(in, defIconPath);
					iconpath = defIconPath;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		oks.setImagePath(iconpath);

		oks.setUrl(urlString);
		
		// comment是我对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(urlString);
		// 以对话框形式显示
		oks.setDialogMode();

		// Adjusts content per platform. Both WeChat targets get share type 4. Moments also gets
		// the article title, since the common title is empty. Sina Weibo gets the article URL
		// appended to its text after "  详情:".
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(Wechat.NAME)
						|| platform.getName().equals(WechatMoments.NAME)) {
					paramsToShare.setShareType(4);
					if (platform.getName().equals(WechatMoments.NAME))
						paramsToShare.setTitle(titleString);
				} else if (platform.getName().equals(SinaWeibo.NAME)) {
					paramsToShare.setText(paramsToShare.getText() + "  详情:"
							+ urlString);
				}
			}

		});
		oks.show(this);

		// The guard is released on a timer rather than when the dialog closes.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InfomationDetailsActivity.this.onsharing = false;
			}
		}, 500);

	}

	private boolean isSendComment = false;
	private Handler handler = new Handler();

	// Posts a comment once at a time. On result "1" with "OK" it hides and clears the comment tab
	// and passes the total count from reply index 3 to UpDateComNum.
	void sendComment(String commentContent, String locationName,
			String locationId) {
		if (isSendComment)
			return;
		isSendComment = true;
		task_infodetsil_comment1 = new AppProtocolTask();
		task_infodetsil_comment1.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				Object[] objs = DataParse.Parse_addcomment(is);
				if (objs == null) {
					Toast.makeText(InfomationDetailsActivity.this, "评论失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					RespAtomData res = (RespAtomData) objs[0];
					String delres = (String) objs[1];
					if (res.result.equals("1")) {
						if (delres.equals("OK")) {
							Toast.makeText(InfomationDetailsActivity.this,
									"评论成功", Toast.LENGTH_SHORT).show();
							task_infodetsil_comment1 = null;
							mCommentTab.hide();
							mCommentTab.setContent("");
							UpDateComNum((String) objs[3]);
						} else {
							Toast.makeText(InfomationDetailsActivity.this,
									"评论失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(InfomationDetailsActivity.this,
								"评论失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}

				// Released on every parsed path, including failures, so the user can try again.
				isSendComment = false;
				task_infodetsil_comment1 = null;
			}

			@Override
			public void onNetworkingFailed() {
				isSendComment = false;
				Toast.makeText(InfomationDetailsActivity.this, "评论失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				task_infodetsil_comment1 = null;
			}

			@Override
			public void onNetworkingError() {
				isSendComment = false;
				Toast.makeText(InfomationDetailsActivity.this, "网络连接失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				task_infodetsil_comment1 = null;
			}
		});
		// The comment is always sent with resourcetype "NEWS", whatever payload type opened the
		// screen; fields the server fills are set to " ".
		MyComment NewsComment = new MyComment();
		NewsComment.commentid = " ";
		NewsComment.content = commentContent;
		NewsComment.publish = " ";
		NewsComment.resourcetype = "NEWS";
		NewsComment.resourceid = id;
		NewsComment.applaud = " ";
		NewsComment.areaname = locationName;
		NewsComment.areaid = locationId;
		NewsComment.status = " ";
		task_infodetsil_comment1.execute("addcomment",
				Request.GetInfo_addcomment(NewsComment));

	}

	private boolean boo = false;

	// Back always closes the screen, with the same transition and splash check as the back button,
	// instead of stepping back through WebView history.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			isBack2Main();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private boolean isChangeState = false;
	private Handler mhandler = new Handler();

	// The first time progress passes 50 the loader is hidden; the comment bar is shown only if no
	// error has been recorded.
	private class MyWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress > 50 && !isChangeState) {
				isChangeState = true;
				mLoadingView.setVisibility(View.GONE);
				if (!loadError) {
					infodetsil_edit.setVisibility(View.VISIBLE);
					gocomment.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every followed link inside this WebView rather than handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On a load error the error view replaces the loader and the page is blanked.
			// loadError stays true, so the blank page's own progress later hides the loader but
			// leaves the comment bar hidden.
			mErrorView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.INVISIBLE);
			infodetsil_edit.setVisibility(View.INVISIBLE);
			gocomment.setVisibility(View.INVISIBLE);
			view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			loadError = true;
			isChangeState = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 开启js支持
			WebSettings s1 = view.getSettings();
			// JavaScript is switched on again at the start and end of every page, so the bridges
			// keep working after link navigation.
			s1.setJavaScriptEnabled(true);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 开启js支持
			WebSettings s1 = view.getSettings();
			s1.setJavaScriptEnabled(true);
		}
	}

	// Bridge under "imagelistner": openImage passes the page's string unchanged as IMG_URL_ARRAY
	// to PicDisplayActivity.
	public class CallbackInterface {
		private Context context;

		/** Instantiate the interface and set the context */
		public CallbackInterface(Context context) {
			this.context = context;
		}

		/**
		 * webview点击图片
		 * 
		 * @param img
		 *            图片url
		 */
		@JavascriptInterface
		public void openImage(String img) {
			Intent intent = new Intent();
			intent.putExtra("IMG_URL_ARRAY", img);
			intent.setClass(InfomationDetailsActivity.this,
					PicDisplayActivity.class);
			startActivity(intent);
		}
	}

	public class ErrorCallbackInterface {
		private Context context;

		public ErrorCallbackInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void errorcode(String errorcode) {
			// JavaScript bridge calls arrive off the main thread, so the view changes are posted
			// to the main looper through mhandler.
			mhandler.post(new Runnable() {

				@Override
				public void run() {
					gocomment.setVisibility(View.GONE);
					infodetsil_edit.setVisibility(View.GONE);
					loadError = true;
				}
			});
		}
	}

	// Starts SplashActivity after finish when isAppStarted found toMain true.
	private void isBack2Main() {
		if (toMain) {
			Intent intent = new Intent(InfomationDetailsActivity.this,
					SplashActivity.class);
			startActivity(intent);
		}
	}

	// resultCode is not checked; the login state alone decides whether the collect or comment is
	// retried.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == requestCode_collect) {
			if (ConfigData.isUserLogIn) {
				infodetsil_coll();
			}
		} else if (requestCode == requestCode_comment) {
			// Reopens the comment tab before resending, so it stays visible if the user is still
			// logged out or the send fails.
			mCommentTab.show("");
			if (ConfigData.isUserLogIn) {
				sendComment(commentContent, locationName, locationId);
			}
		}

		else if (requestCode == requestCode_commentlist && ConfigData.NewsData != null) {
			getNewsDetail(id);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
