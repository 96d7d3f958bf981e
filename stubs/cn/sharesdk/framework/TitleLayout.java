// Stand-in for ShareSDK's TitleLayout (cn.sharesdk.framework): the title bar of its authorization page.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
	private final TextView tvTitle;

	public TitleLayout(Context context) {
		super(context);
		tvTitle = new TextView(context);
		addView(tvTitle);
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
