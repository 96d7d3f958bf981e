/*
 * Supplies a shared screen frame for subclasses: onCreate sets a fixed layout holding a header bar
 * and a content container, calls the subclass's initData, then looks up the header views and
 * inserts the view returned by getContentView into the container. The header back button and the
 * system back key both end in goBack, which finishes with a slide-out transition, while
 * startActivity pairs each launch with the matching slide-in transition.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏界面基类
 * 
 * 
 */
public abstract class TitleActivity extends BaseActivity {

	/** 标题栏左侧返回按钮 */
	private ImageView back;
	/** 内容区域容器 */
	private FrameLayout contentContainer;
	/** 标题栏布局 */
	private RelativeLayout headerContainer;
	/** 标题 */
	private TextView title;
	/** 标题栏右侧选项 */
	protected ImageView option;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_layout);
		// initData runs before initView, so the header fields are still null while it runs;
		// setTitle works from getContentView onward.
		initData();
		initView();

	}

	private void initView() {
		contentContainer = (FrameLayout) findViewById(R.id.fl_content);
		headerContainer = (RelativeLayout) findViewById(R.id.rl_header);
		back = (ImageView) findViewById(R.id.iv_header_back);
		title = (TextView) findViewById(R.id.tv_header_title);
		option = (ImageView) findViewById(R.id.iv_header_option);
		// 设置返回按钮监听
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goBack();

			}
		});

		contentContainer.addView(getContentView());
	}

	protected abstract void initData();

	/**
	 * 
	 * 在标题栏中设置标题
	 * 
	 * 
	 * @param titleString
	 *            标题名称
	 */
	protected void setTitle(String titleString) {
		title.setText(titleString);
	}

	/**
	 * 
	 * 内容区域加载的界面
	 * 
	 * @return 内容区域界面
	 */
	protected abstract View getContentView();

	protected void startActivity(Class targetClazz, Bundle bundle) {
		Intent intent = new Intent(this, targetClazz);
		if (bundle != null) {
			// Extras travel under the key "bundle", so the target activity reads them back with
			// that key.
			intent.putExtra("bundle", bundle);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.fade_right, R.anim.fade);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack();
	}

	/**
	 * 当前activity返回到上一级activity
	 */
	protected void goBack() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.fade_left);
	}

}
