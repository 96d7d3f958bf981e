/*
 * Binds a News item to the list_infomation row layout. initview() looks up the row's views once,
 * during construction. Each setData() then runs refreshView(), which copies the text fields and
 * loads the logo through Universal Image Loader, using display options shared by every instance.
 */
package com.ralsadex.app.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.app.R;
import com.ralsadex.app.data.News;
import com.ralsadex.app.util.UIUtils;

public class CollectionsHolder extends BaseHolder<News> {
	
	ImageView mInficon;
	TextView  mInfoTitle;
	TextView  mInfoContent;
	TextView  mInfoFrom;
	ImageView mComImg;
	TextView  mInfoCom;
	TextView  mInfoTime;
	ImageView mTimeImg;
	
	private static DisplayImageOptions moptions;
	public CollectionsHolder(){
		// The options are static, so only the first holder builds them; later holders reuse the
		// same cache and placeholder settings.
		if(moptions == null){
			moptions=new  DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.placeholder_picture_color)//URI为空或不正确时显示
			.showImageOnFail(R.drawable.placeholder_picture_color) //加载失败时显示
			.showImageOnLoading(R.drawable.placeholder_picture)//加载时时显示
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
	}
	
	public void refreshView(){
		News news = this.getData();
		this.mInfoTitle.setText(news.newstitle);
		this.mInfoContent.setText(news.desc);
		this.mInfoFrom.setText(news.from);
		this.mInfoTime.setText(news.publishtime);
		this.mInfoCom.setText(news.commentnum);
		
		// newslogo must not be null. A blank or whitespace-only value shows the color placeholder
		// directly instead of starting a load.
		if (TextUtils.isEmpty(news.newslogo.trim())) {
			mInficon.setImageResource(R.drawable.placeholder_picture_color);
		}else{
			ImageLoader.getInstance().displayImage(news.newslogo, mInficon, moptions);
		}
		
	}
	
	/**
	 * Called from the base class initializer before this constructor's body runs, so moptions may
	 * still be null here; it is first read in refreshView().
	 */
	public View initview(){
		View view = UIUtils.inflate(R.layout.list_infomation);
		this.mInficon = (ImageView) view.findViewById(R.id.listinfo_icon);
		this.mInfoTitle = (TextView) view.findViewById(R.id.listinfo_title);
		this.mInfoContent = (TextView) view.findViewById(R.id.listinfo_content);
		this.mInfoFrom = (TextView) view.findViewById(R.id.listinfo_from);
		this.mComImg = (ImageView) view.findViewById(R.id.listinfo_com_img);
		this.mInfoCom = (TextView) view.findViewById(R.id.listinfo_com);
		this.mInfoTime = (TextView) view.findViewById(R.id.listinfo_time);
		this.mTimeImg  =  (ImageView) view.findViewById(R.id.listinfo_time_img);
		
		return view;
	}

}
