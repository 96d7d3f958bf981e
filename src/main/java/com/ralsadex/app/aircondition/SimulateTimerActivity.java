/*
 * Shows a fixed demonstration list of timers with no device behind it. onCreate inflates the
 * layout, then initData builds three sample entries and calls initView, which binds them to a
 * TimeListAdapter tagged "AirCon_Simulate". The back arrow and the hardware back key both close
 * the screen with the same fade transition.
 */
package com.ralsadex.app.aircondition;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsadex.app.BaseActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.adapter.TimeListAdapter;
import com.ralsadex.thome.data.TimerItemData;

import java.util.ArrayList;

public class SimulateTimerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBack;
	private ListView mListView;
	private ArrayList<TimerItemData> timeritemDatas = new ArrayList<TimerItemData>();
	private ArrayList<TimerItemData> timeritemDatas2 = new ArrayList<TimerItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simulatetimer);
		setPageName("空调体验中心_定时页面");
		initData();

	}

	/**
	 * The entries are added before initView runs, so the adapter has all three for its first draw:
	 * 12:00 on and one-off, 14:00 off and repeating, 16:00 on and repeating.
	 */
	private void initData() {
		TimerItemData data = new TimerItemData();
		data.isopen = true;
		data.isrepeat = false;
		data.time = "12:00";
		timeritemDatas.add(data);
		
		TimerItemData data1 = new TimerItemData();
		data1.isopen = false;
		data1.isrepeat = true;
		data1.time = "14:00";
		timeritemDatas.add(data1);
		
		TimerItemData data2 = new TimerItemData();
		data2.isopen = true;
		data2.isrepeat = true;
		data2.time = "16:00";
		timeritemDatas.add(data2);
		
		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.timer_back);
		mBack.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.timer_listview);

		mListView.setAdapter(new TimeListAdapter("AirCon_Simulate",SimulateTimerActivity.this, timeritemDatas));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timer_back:
			finish();
			// Called right after finish so that the closing screen uses these two animations
			// instead of the default transition.
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true so the default back handling does not also run; every other key falls
		// through to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}
}
