/*
 * Shows past search keywords plus one trailing clear row. The given list is used as is, so changes
 * to it appear after notifyDataSetChanged.
 */
package com.ralsadex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.util.UIUtils;

import java.util.List;

/** The search history: one row per keyword, then a last row that clears the history. */
public class KeywordAdapter extends BaseAdapter {
	private static final int TYPE_KEYWORD = 0;
	private static final int TYPE_CLEAR = 1;
	private final List<String> mKeywords;

	public KeywordAdapter(List<String> keywords) {
		mKeywords = keywords;
	}

	@Override
	public int getCount() {
		// One more than the keyword count for the clear row, so an empty history still shows that
		// row.
		return mKeywords.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The clear row has no item and yields null.
		return position < mKeywords.size() ? mKeywords.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types stop footer and keyword rows from being recycled into each other, so
		// convertView can be reused without checking its layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mKeywords.size() ? TYPE_KEYWORD : TYPE_CLEAR;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_CLEAR) {
			return convertView != null ? convertView : UIUtils.inflate(R.layout.item_history_footer);
		}
		if (convertView == null) {
			convertView = UIUtils.inflate(R.layout.item_search_title);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(mKeywords.get(position));
		return convertView;
	}
}
