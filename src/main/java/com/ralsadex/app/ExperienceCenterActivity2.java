/*
 * Builds a titled screen holding a vertical column of full-width images, one per experience
 * device, and opens that device's activity when an image is tapped. getContentView hides the
 * option view, sets the title and returns the column built by initContent, which reads the array
 * that initData fills.
 */
package com.ralsadex.app;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.app.aircondition.AirConditionExActivity;
import com.ralsadex.app.airpurifier.AirPurifierExActivity;
import com.ralsadex.app.util.UIUtils;

public class ExperienceCenterActivity2 extends TitleActivity implements View.OnClickListener {

	private int[] data;

	@Override
	protected void initData() {
		data = new int[] { R.drawable.centre_aircondition,
				R.drawable.centre_purifier, };
	}

	@Override
	protected View getContentView() {
		option.setVisibility(View.INVISIBLE);
		setTitle("设备体验中心");
		return initContent();
	}

	private View initContent() {
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);

		// data must already be set by initData, or this loop dereferences null.
		for (int i = 0; i < data.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(data[i]);
			// The drawable id is also used as the view id, so onClick can switch on the same
			// R.drawable constants to choose the target activity.
			iv.setId(data[i]);
			iv.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each image gets 10dp of margin on the top and sides, converted to pixels. The space
			// between images comes only from the top margin.
			lp.topMargin = UIUtils.dip2px(10);
			lp.leftMargin = UIUtils.dip2px(10);
			lp.rightMargin = UIUtils.dip2px(10);
			iv.setLayoutParams(lp);
			ll.addView(iv);
		}
		return ll;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.drawable.centre_aircondition:
			startActivity(AirConditionExActivity.class, null);
			break;

		case R.drawable.centre_purifier:
			startActivity(AirPurifierExActivity.class, null);
			break;
		}
	}

}
