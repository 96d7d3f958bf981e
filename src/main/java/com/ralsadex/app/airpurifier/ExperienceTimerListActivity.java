/*
 * Shows a fixed demo timer list: initView inflates three rows from item_timerlist_data with
 * hard-coded times, actions and repeat labels and adds them to ll_container. Tapping a row's
 * switch image flips that row's own boolean and swaps the image, while nothing is stored or sent
 * anywhere. The back icon and the back key both finish with the same fade animation.
 */
package com.ralsadex.app.airpurifier;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.app.BaseActivity;
import com.ralsadex.app.R;

/**
 * 空气净化器定时列表体验页面
 */
public class ExperienceTimerListActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBack;
	private ImageView mItem1;
	private ImageView mItem2;
	private ImageView mItem3;
	/**
	 * Each flag starts equal to the image set on its row in initView (on, off, on), and the toggle
	 * methods rely on that match to draw the right image.
	 */
	private boolean mSwitch1 = true;
	private boolean mSwitch2 = false;
	private boolean mSwitch3 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airp_exp_timerlist);
		setPageName("空气净化器定时列表体验页面");
		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);

		LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);

		// Inflating with a null parent means layout parameters on the row's root are not applied,
		// and addView gives the row the container's default ones.
		View item1 = View.inflate(getApplicationContext(),
				R.layout.item_timerlist_data, null);
		TextView tv_time1 = (TextView) item1.findViewById(R.id.tv_time);
		tv_time1.setText("12:00");
		TextView tv_switch1 = (TextView) item1.findViewById(R.id.tv_switch);
		tv_switch1.setText("开机");
		mItem1 = (ImageView) item1.findViewById(R.id.iv_execute);
		// Each row calls its own toggle method, so the three switches change independently.
		mItem1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifySwitch1();
			}
		});
		mItem1.setImageResource(R.drawable.switch_on);
		TextView tv_repeat1 = (TextView) item1.findViewById(R.id.tv_repeat);
		tv_repeat1.setText("仅一次");
		ll_container.addView(item1);

		View item2 = View.inflate(getApplicationContext(),
				R.layout.item_timerlist_data, null);
		TextView tv_time2 = (TextView) item2.findViewById(R.id.tv_time);
		tv_time2.setText("14:00");
		TextView tv_switch2 = (TextView) item2.findViewById(R.id.tv_switch);
		tv_switch2.setText("关机");
		mItem2 = (ImageView) item2.findViewById(R.id.iv_execute);
		mItem2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifySwitch2();
			}
		});
		mItem2.setImageResource(R.drawable.switch_off);
		TextView tv_repeat2 = (TextView) item2.findViewById(R.id.tv_repeat);
		// Repeat labels, like the times, are fixed sample text and are never read back.
		tv_repeat2.setText("周二 周三");
		ll_container.addView(item2);

		View item3 = View.inflate(getApplicationContext(),
				R.layout.item_timerlist_data, null);
		TextView tv_time3 = (TextView) item3.findViewById(R.id.tv_time);
		tv_time3.setText("16:00");
		TextView tv_switch3 = (TextView) item3.findViewById(R.id.tv_switch);
		tv_switch3.setText("开机");
		mItem3 = (ImageView) item3.findViewById(R.id.iv_execute);
		mItem3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifySwitch3();
			}
		});
		mItem3.setImageResource(R.drawable.switch_on);
		TextView tv_repeat3 = (TextView) item3.findViewById(R.id.tv_repeat);
		tv_repeat3.setText("每天");
		ll_container.addView(item3);
	}

	/**
	 * Flips the flag first and then chooses the image from the new value, so every tap alternates
	 * between the two images.
	 */
	private void notifySwitch1() {
		mSwitch1 = !mSwitch1;
		if (mSwitch1) {
			mItem1.setImageResource(R.drawable.switch_on);
		} else {
			mItem1.setImageResource(R.drawable.switch_off);
		}
	}

	private void notifySwitch2() {
		mSwitch2 = !mSwitch2;
		if (mSwitch2) {
			mItem2.setImageResource(R.drawable.switch_on);
		} else {
			mItem2.setImageResource(R.drawable.switch_off);
		}
	}

	private void notifySwitch3() {
		mSwitch3 = !mSwitch3;
		if (mSwitch3) {
			mItem3.setImageResource(R.drawable.switch_on);
		} else {
			mItem3.setImageResource(R.drawable.switch_off);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back icon is registered with this listener; the row switches use their own
		// listeners.
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same animation as the back icon instead of the default
		// one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
