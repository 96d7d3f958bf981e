/*
 * Renders one MyComment in the item_commentlist row and routes its taps to a MyCommentsPage. Type
 * 1 rows show the user held in ConfigData.mUserInfo with a bitmap kept in memory. Type 0 rows show
 * the replying user and load the avatar from its URL. onClick() maps each tapped view to a page
 * call that passes this holder and its item. upDateZanState() sets the praise state and plays a
 * rising, fading +1 image.
 */
package com.ralsadex.app.holder;

import android.content.Context;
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
import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.MyComment;
import com.ralsadex.app.data.MyImageLoadListenner;
import com.ralsadex.app.page.MyCommentsPage;
import com.ralsadex.app.util.PhotoUtil;
import com.ralsadex.app.util.UIUtils;

public class MyCommentsHolder extends BaseHolder<MyComment> implements android.view.View.OnClickListener {
	ImageView mUserLogo;			// 用户头像
	TextView mNickName;				// 用户昵称
	TextView mComment;				// 用户评论
	TextView mOriginal;				// 原文
	TextView mPublishTime;			// 发布时间
	TextView mPraise;				// 赞
	Context mctx;
	MyCommentsPage mPage;
	
	/**
	 * Static: built by the first holder and shared, along with the load listener, by all later
	 * ones.
	 */
	private static DisplayImageOptions moptions;

	private AnimationSet as;

	private ImageView addOne; // 赞时出现+1
	
	TextView mLocation;	
	
	private static MyImageLoadListenner mImageloadinglistenner;
	
	public MyCommentsHolder(Context ctx ,MyCommentsPage page) {
		mctx = ctx;
		mPage = page;
		if(moptions == null){
			moptions=new  DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.comment_head)//URI为空或不正确时显示
			.showImageOnFail(R.drawable.comment_head) //加载失败时显示
			.showImageOnLoading(R.drawable.comment_head)//加载时时显示
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		if(mImageloadinglistenner == null){
			mImageloadinglistenner = new MyImageLoadListenner();
		}
	}

	@Override
	public void refreshView() {
		MyComment myComment = this.getData();
		
		//我的话题 回复用户主题 获得用户信息
		if (myComment.Type==1) {
			// A recycled row may still have a URL load running from an earlier Type 0 item.
			// Cancelling it and clearing the foreground image keeps that load from covering the
			// avatar, which this branch sets as the background.
			ImageLoader.getInstance().cancelDisplayTask(mUserLogo);
			mUserLogo.setImageDrawable(null);
			//设置昵称
			if (ConfigData.mUserInfo!=null) {
				mNickName.setText(ConfigData.mUserInfo.strNickName);
				if (ConfigData.mUserInfo.mUserLogo==null) {
					//如果没有设置头像，就加载默认
					mUserLogo.setBackgroundResource(R.drawable.comment_head);
					
				}else{
					//设置自定义头像
					BitmapDrawable rbd = new BitmapDrawable(
							PhotoUtil.toRoundBitmap(ConfigData.mUserInfo.mUserLogo));
					mUserLogo.setBackgroundDrawable(rbd);
				}
			}else{
				mUserLogo.setBackgroundResource(R.drawable.comment_head);
				mNickName.setText(" ");
			}
		}else if(myComment.Type==0){
			
			// For Type 0, a fixed suffix is added to the replying user's nickname. A Type other
			// than 0 or 1 leaves the avatar and nickname unchanged.
			mNickName.setText(myComment.userinfo.strNickName+"回复了你");

			// The shared options show comment_head while loading, for an empty URI and on failure.
			ImageLoader.getInstance().displayImage(myComment.userinfo.struserlogourl, mUserLogo, moptions,mImageloadinglistenner);
			
		}
		
		
		
		mComment.setText(myComment.content);
		mOriginal.setText("原文:"+myComment.news.newstitle);
		mPublishTime.setText(myComment.publish);
		mPraise.setText(myComment.supportnum);
		
		// A blank area name is shown as given; otherwise it gets a separator prefix, e.g. "Paris"
		// becomes "·  Paris". areaname must not be null.
		if (TextUtils.isEmpty(myComment.areaname.trim())) {
			mLocation.setText(myComment.areaname);
		} else{
			mLocation.setText("·  "+myComment.areaname);
		}
		
		//设置评论按钮是否被赞过
		if ("Y".equalsIgnoreCase( myComment.applaud ) ) {
			// Any case of "Y" marks the praise button selected; null or any other value, such as
			// "N", clears it, so a recycled row never keeps a stale state.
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

		// 初始化 mlocation
		mLocation = (TextView) view.findViewById(R.id.tv_location);
		
		/**
		 * 创建动画 -- 被点赞之后的动画
		 */
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 
				0, Animation.RELATIVE_TO_SELF, -3);
		// The +1 image rises by three times its own height while fading from opaque to transparent
		// over 500 ms. fillAfter keeps it at the end point, invisible, after each run.
		ta.setDuration(500);
		ta.setFillAfter(true);;
		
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
		
		// The avatar and the nickname both open the user's trace center; publish time and location
		// have no listener.
		switch (v.getId()) {
		case R.id.iv_userhead_commentlist:
		case R.id.tv_nickname_commentlist:
			gotoUserTrace();
			break;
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

	private void praise() {
		mPage.Parise(this, getData());
		
	}

	private void gotoInfoDetail() {
		mPage.gotoInfoDetail(getData());
		
	}

	private void showPopUpWindow() {
		mPage.showPopUpWindow(this, mComment, getData());
	}

	private void gotoUserTrace() {
		mPage.gotoUserTraceCenter(getData());
	}

	public void upDateZanState(boolean zan) {
		// Unselecting only clears the button; selecting also shows the +1 image and replays the
		// shared animation from the start.
		mPraise.setSelected(zan);
		if(zan){
			addOne.setVisibility(View.VISIBLE);
			addOne.startAnimation(as);
		}
		
	}

}
