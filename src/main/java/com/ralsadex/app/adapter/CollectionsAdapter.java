/*
 * Adapts a list of News items to ListView rows and fills each row's text fields through a
 * ViewHolder kept in the view's tag. Every row's icon gets a placeholder background. A Handler can
 * later put a Bitmap into the icon whose tag equals the position carried in the message, but only
 * after setListview has supplied the list.
 */
package com.ralsadex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.News;
import com.ralsadex.app.util.BitMapCacheUtil;

import java.util.List;

public class CollectionsAdapter extends BaseAdapter {

	private List<News> mNewsData;
	private Context mContext;
	private ListView mListview;
	private BitMapCacheUtil bitmapcacheutil;
	/**
	 * This is the Message.what value that handleMessage accepts as a delivered image.
	 */
	private static final int SUCCESS = 0;

	public void setListview(ListView mListview) {
		this.mListview = mListview;
	}

	/**
	 * ListView数据源
	 * 
	 * @param ctx
	 *            上下文环境
	 * @param list
	 *            listview数据源
	 */
	public CollectionsAdapter(Context ctx, List<News> list) {
		this.mContext = ctx;
		this.mNewsData = list;
		bitmapcacheutil = new BitMapCacheUtil();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return mNewsData == null ? 0 : mNewsData.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an item's id changes if the items before it shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A fresh row inflates the layout once and caches its child views in a holder, and
		// recycled rows take that holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_infomation, null);
			vh = new ViewHolder();
			vh.mInficon = (ImageView) convertView.findViewById(R.id.listinfo_icon);
			vh.mInfoTitle = (TextView) convertView.findViewById(R.id.listinfo_title);
			vh.mInfoContent = (TextView) convertView.findViewById(R.id.listinfo_content);
			vh.mInfoFrom = (TextView) convertView.findViewById(R.id.listinfo_from);
			vh.mComImg = (ImageView) convertView.findViewById(R.id.listinfo_com_img);
			vh.mInfoCom = (TextView) convertView.findViewById(R.id.listinfo_com);
			vh.mInfoTime = (TextView) convertView.findViewById(R.id.listinfo_time);
			vh.mTimeImg = (ImageView) convertView.findViewById(R.id.listinfo_time_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			// The icon's tag is cleared so a recycled row can no longer be found under the
			// position it showed before.
			vh.mInficon.setTag("");
		}

		News news = mNewsData.get(position);

		vh.mInfoTitle.setText(news.newstitle);
		vh.mInfoContent.setText(news.desc);

		vh.mInfoFrom.setText(news.from);
		vh.mInfoTime.setText(news.publishtime);

		vh.mInfoCom.setText(news.commentnum);

		// The placeholder is set on every bind, so a recycled row does not keep another item's
		// image.
		vh.mInficon.setBackgroundResource(R.drawable.placeholder_picture);

		return convertView;
	}

	private class ViewHolder {
		ImageView mInficon;
		TextView mInfoTitle;
		TextView mInfoContent;
		TextView mInfoFrom;
		TextView mInfoCom;
		ImageView mComImg;
		TextView mInfoTime;
		ImageView mTimeImg;
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mListview != null && msg.what == SUCCESS) {
				System.out.println("-------->从网络中获得的图片");
				Bitmap bm = (Bitmap) msg.obj;
				int position = msg.arg1;
				// findViewWithTag matches by equals, so the icon tag must equal the Integer
				// position taken from arg1. If no visible row matches, the bitmap is skipped.
				ImageView iv = (ImageView) mListview.findViewWithTag(position);
				if (iv != null) {
					iv.setBackgroundDrawable(new BitmapDrawable(bm));
				}
			}
		};
	};
}
