/*
 * Renders one Trace comment by another user in the item_commentlist row and routes taps to an
 * OtherCommentPage. The avatar and nickname come from ConfigData.otherUserInfo, not from the
 * trace, so every row shows that same user. The comment text, original title, time, praise count,
 * location and praise state come from the trace. The image options and load listener are per
 * instance, built in the constructor after initview() has already run.
 */
package com.ralsadex.app.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.app.OtherPersonCenter;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.MyImageLoadListenner;
import com.ralsadex.app.data.Trace;
import com.ralsadex.app.page.OtherCommentPage;
import com.ralsadex.app.util.PhotoUtil;
import com.ralsadex.app.util.UIUtils;

public class OtherCommentHolder extends BaseHolder<Trace> implements android.view.View.OnClickListener{

	/**
	 * Not static, unlike the other holders: each instance builds its own copy.
	 */
	private DisplayImageOptions moptions;
	private MyImageLoadListenner loadLogoListener;
	OtherCommentPage mPage;
	ImageView mUserLogo;			// 用户头像
	TextView mNickName;				// 用户昵称
	TextView mComment;				// 用户评论
	TextView mOriginal;				// 原文
	TextView mPublishTime;			// 发布时间
	TextView mPraise;				// 赞
	Context mctx;
	private ImageView addOne; // 赞时出现+1
	private AnimationSet as;
	private Trace trace;
	
	TextView mLocation;			// 位置
	
	public OtherCommentHolder(Context ctx, OtherCommentPage mPage) {
		this.mPage = mPage;
		mctx = ctx;
		// Runs after initview(), which the base initializer called first; the options are needed
		// only later, in refreshView().
		initImageLoader();
	}
	@Override
	public void refreshView() {
		
		trace = getData();
		
		//其他用户回复此话题
		//设置昵称
			if (ConfigData.otherUserInfo!=null) {
				mNickName.setText(ConfigData.otherUserInfo.strNickName);
				// With no bitmap held in memory, the avatar is loaded from struserlogourl into the
				// foreground image; with one, the bitmap is rounded and set as the background.
				if (ConfigData.otherUserInfo.mUserLogo==null) {
					//如果没有设置头像，就从网络加载
					ImageLoader.getInstance().displayImage(ConfigData.otherUserInfo.struserlogourl, mUserLogo, moptions,loadLogoListener);
				}else{
					//设置自定义头像
					BitmapDrawable rbd = new BitmapDrawable(
							PhotoUtil.toRoundBitmap(ConfigData.otherUserInfo.mUserLogo));
					mUserLogo.setBackgroundDrawable(rbd);
				}
			}else{
				mUserLogo.setBackgroundResource(R.drawable.comment_head);
				mNickName.setText(" ");
			}
		
		
		
		// trace.comments must be non-null; its fields are read here without checks.
		mComment.setText(trace.comments.content);
		mOriginal.setText("原文:"+trace.comments.resourcetitle);
		mPublishTime.setText(trace.tracetime);
		mPraise.setText(trace.comments.applaudnum);
		
		// A blank area name is shown as given; otherwise it gets a separator prefix, e.g. "Paris"
		// becomes "·  Paris". areaname must not be null.
		if (TextUtils.isEmpty(trace.comments.areaname.trim())) {
			mLocation.setText(trace.comments.areaname);
		} else{
			mLocation.setText("·  "+trace.comments.areaname);
		}
		
		//设置评论按钮是否被赞过
		if ("Y".equalsIgnoreCase( trace.comments.applaud ) ) {
			// Any case of "Y" selects the praise button; null or anything else clears it, so
			// recycled rows never keep a stale state.
			mPraise.setSelected(true);
		} else {
			mPraise.setSelected(false);
		}
	}

	@Override
	public View initview() {
		// 加载评论布局文件
		View view = UIUtils.inflate(R.layout.item_commentlist);
		
		// 初始化控件
		mUserLogo = (ImageView) view.findViewById(R.id.iv_userhead_commentlist);
		mUserLogo.setOnClickListener(this);
		mNickName = (TextView) view.findViewById(R.id.tv_nickname_commentlist);
		// The nickname gets a white background here; MyCommentsHolder does not set one.
		mNickName.setBackgroundResource(R.color.white);
		mNickName.setOnClickListener(this);
		mComment = (TextView) view.findViewById(R.id.tv_comment_commentlist);
		mComment.setOnClickListener(this);
		mPublishTime = (TextView) view.findViewById(R.id.tv_publish_time_commentlist);
		mPraise = (TextView) view.findViewById(R.id.tv_praise_commentlist);
		mPraise.setOnClickListener(this);
		mPraise.setSelected(false);  
		mOriginal = (TextView) view.findViewById(R.id.tv_news_original_commentlist);
		mOriginal.setOnClickListener(this);
		addOne = (ImageView) view.findViewById(R.id.iv_add);
		
		mLocation = (TextView) view.findViewById(R.id.tv_location);
		
		
		/**
		 * 创建动画 -- 被点赞之后的动画
		 */
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 
				0, Animation.RELATIVE_TO_SELF, -3);
		// Same +1 effect as in MyCommentsHolder: the image rises by three of its own heights and
		// fades to transparent over 500 ms, held at the end by fillAfter.
		ta.setDuration(500);
		ta.setFillAfter(true);
		
		AlphaAnimation aa = new AlphaAnimation(1,0);
		aa.setDuration(500);
		aa.setFillAfter(true);
		
		as = new AnimationSet(true);
		as.addAnimation(ta);
		as.addAnimation(aa);
		as.setFillAfter(true);
		as.setInterpolator(new AccelerateInterpolator()); // 加速插值器
		
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		// The avatar and nickname also send their clicks here but match no case, so tapping them
		// does nothing.
		switch (v.getId()) {
		case R.id.tv_comment_commentlist:
			showPopUpWindow();
			break;

		case R.id.tv_news_original_commentlist:
			gotoInfoDetail();
			break;
			
		case R.id.tv_praise_commentlist:
			praise();
			break;

		default:
			break;
		}
	}

	private void stepOtherComment() {
		Intent mintent = new Intent();
		mintent.putExtra("id", ConfigData.otherUserInfo.strUserId);
		mintent.setClass(mctx, OtherPersonCenter.class);
		mctx.startActivity(mintent);
		((Activity)mctx).overridePendingTransition(R.anim.fade_right, R.anim.fade);
	}

	
	private void initImageLoader(){
		moptions=new  DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.comment_head)//URI为空或不正确时显示
		.showImageOnFail(R.drawable.comment_head) //加载失败时显示
		.showImageOnLoading(R.drawable.comment_head)//加载时时显示
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		loadLogoListener = new MyImageLoadListenner();
		
	}

	private void praise() {
		mPage.Parise(this, getData());
		
	}

	private void gotoInfoDetail() {
		mPage.gotoInfoDetail(getData());
		
	}

	private void showPopUpWindow() {
		System.out.println("显示弹出对淮框");
		mPage.showPopUpWindow(this, mComment, getData());
	}
	
	public void upDateZanState(boolean zan) {
		// Unselecting only clears the button; selecting also shows the +1 image and restarts the
		// animation.
		mPraise.setSelected(zan);
		if(zan){
			addOne.setVisibility(View.VISIBLE);
			addOne.startAnimation(as);
		}
		
	}

}
