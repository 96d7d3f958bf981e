/*
 * Shows a vertical column of images, one per device type, and opens the matching experience screen
 * when one is tapped. initContent reads the array that initData fills, so initData must run first.
 * Each image takes its drawable id as its view id, and onClick switches on it. The title's option
 * view is hidden.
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

/**
 * 设备体验中心  类
 */
public class ExperienceCenterActivity extends TitleActivity implements View.OnClickListener{
	
	private int[] data;
	@Override
	protected void initData() {
		data = new int[] { R.drawable.centre_purifier, R.drawable.centre_aircondition };
	}

	@Override
	protected View getContentView() {
		option.setVisibility(View.INVISIBLE);
		setTitle("设备体验中心");
		return initContent();
	}

	/**
	 * 初始化主界面
	 */
	private View initContent(){
		setPageName("设备体验中心页面");
		
		LinearLayout ll = new LinearLayout(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height set by the content.
		ll.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Each image uses its drawable id as view id, so onClick can tell them apart
		for (int i = 0; i < data.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(data[i]);
			iv.setId(data[i]);
			iv.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
			// The margin is 10 dp, converted to pixels by UIUtils, on the top, left and right
			// sides.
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
				// No extra data is passed; the second argument is null for both screens.
				startActivity(AirConditionExActivity.class, null);
				break;
			case R.drawable.centre_purifier:
				startActivity(AirPurifierExActivity.class, null);
				break;
		}
	}

}
