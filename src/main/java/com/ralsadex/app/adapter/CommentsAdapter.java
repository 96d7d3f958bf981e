/*
 * Adapts a list of MyComment records to ListView rows showing the comment text, the source news
 * title, the publish time and the support count. The nickname and avatar on every row come from
 * the global ConfigData.mUserInfo, not from the comment, so all rows show the same user. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.ralsadex.app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.MyComment;
import com.ralsadex.app.util.PhotoUtil;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

	private List<MyComment> mCommentsData;
	private Context mContext;

	/**
	 * ListView数据源
	 * 
	 * @param ctx
	 *            上下文环境
	 * @param list
	 *            listview数据源
	 */
	public CommentsAdapter(Context ctx, List<MyComment> list) {
		this.mContext = ctx;
		this.mCommentsData = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size is called on it directly.
		return mCommentsData.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_commentlist, null);
			vh = new ViewHolder();
			vh.mUserLogo = (ImageView) convertView.findViewById(R.id.iv_userhead_commentlist);
			vh.mNickName = (TextView) convertView.findViewById(R.id.tv_nickname_commentlist);
			vh.mComment = (TextView) convertView.findViewById(R.id.tv_comment_commentlist);
			vh.mPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time_commentlist);
			vh.mPraise = (TextView) convertView.findViewById(R.id.tv_praise_commentlist);
			vh.mOriginal = (TextView) convertView.findViewById(R.id.tv_news_original_commentlist);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Every branch sets both the avatar and the nickname, so a recycled row never keeps an
		// earlier binding. A missing user or a missing logo falls back to the comment_head
		// drawable, and a missing user also gets a blank nickname.
		if (ConfigData.mUserInfo != null) {
			vh.mNickName.setText(ConfigData.mUserInfo.strNickName);
			if (ConfigData.mUserInfo.mUserLogo == null) {
				vh.mUserLogo.setBackgroundResource(R.drawable.comment_head);
			} else {
				// The stored logo is cropped round by PhotoUtil on every bind; the adapter keeps
				// no copy of the result.
				vh.mUserLogo.setBackgroundDrawable(new BitmapDrawable(PhotoUtil
						.toRoundBitmap(ConfigData.mUserInfo.mUserLogo)));
			}
		} else {
			vh.mUserLogo.setBackgroundResource(R.drawable.comment_head);
			vh.mNickName.setText(" ");
		}

		MyComment myComment = mCommentsData.get(position);

		vh.mComment.setText(myComment.content);
		// myComment.news must be non-null here. The title is shown after the 原文: label.
		vh.mOriginal.setText("原文:" + myComment.news.newstitle);
		vh.mPublishTime.setText(myComment.publish);
		vh.mPraise.setText(myComment.supportnum);
		return convertView;
	}

	private class ViewHolder {
		ImageView mUserLogo;
		TextView mNickName;
		TextView mComment;
		TextView mOriginal;
		TextView mPublishTime;
		TextView mPraise;
	}
}
