/*
 * Binds a ProductData item to the list_infomation row, adds a top-news badge and reports touches
 * to an InformationPage. Construction inflates the views through initview(). refreshView() fills
 * in the title, description, source, change time and comment count, then loads the logo with
 * static display options built by the first instance.
 */
package com.ralsadex.app.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.page.InformationPage;
import com.ralsadex.app.util.UIUtils;

public class InformationHolder extends BaseHolder<ProductData>{
	
	public ImageView  icon;
	public TextView   name;
	public TextView   info;
	public TextView   from;
	public TextView   time;
	public TextView   com_2;
	public ImageView  TopNewsIcon;
	private View rootView;
	private InformationPage mPage;
	private static DisplayImageOptions moptions;
	
	public InformationHolder(){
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
	
	/**
	 * Chains to the no-arg constructor, so the shared options exist before the page reference is
	 * stored.
	 */
	public InformationHolder(InformationPage informationPage) {
		this();
		this.mPage = informationPage;
	}

	public void refreshView(){
		ProductData data = this.getData();
		this.name.setText(data.newstitle);
		this.info.setText(data.desc);
		this.from.setText(data.froms);
		this.time.setText(data.changetime);
		this.com_2.setText(data.commentnum);
		
		// INVISIBLE rather than GONE keeps the badge's space, so rows with and without it lay out
		// alike.
		TopNewsIcon.setVisibility(data.isTop==true?View.VISIBLE:View.INVISIBLE);
		
		if (TextUtils.isEmpty((data.newslogo.trim()))) {
			icon.setImageResource(R.drawable.placeholder_picture_color);
		}else{
			ImageLoader.getInstance().displayImage(data.newslogo, icon,moptions);
		}
	}
	
	public View initview(){
		rootView = UIUtils.inflate(R.layout.list_infomation);
		 icon = (ImageView) rootView.findViewById(R.id.listinfo_icon);
		 name = (TextView) rootView.findViewById(R.id.listinfo_title);
		 info = (TextView) rootView.findViewById(R.id.listinfo_content);
		 from = (TextView) rootView.findViewById(R.id.listinfo_from);
		 time = (TextView) rootView.findViewById(R.id.listinfo_time);
		 com_2= (TextView) rootView.findViewById(R.id.listinfo_com);
		 TopNewsIcon = (ImageView) rootView.findViewById(R.id.iv_topnews);
		 
		 // initview() runs before the constructor stores mPage, so the listener reads mPage at
		 // touch time. With the no-arg constructor mPage stays null and touches are not reported.
		 rootView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPage != null) {
					mPage.getHolder(InformationHolder.this,InformationHolder.this.getData());
				}
				// Returning false leaves the touch unconsumed, so the row's click handling and the
				// list's scrolling still receive it; getHolder may therefore fire for several
				// events of one gesture.
				return false;
			}
			
		});
		return rootView;
	}
}
