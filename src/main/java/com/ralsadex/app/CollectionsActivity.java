/*
 * Hosts a CollectionsPage inside the activity layout. onCreate builds the page, sets its
 * empty-state text, adds its view to the container and shows it. onActivityResult refreshes the
 * page. The back icon and the back key both leave with the fade-out animation.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.app.page.CollectionsPage;

public class CollectionsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mRootView;
	private ImageView mBackbtn;
	private CollectionsPage mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		setPageName("资讯收藏页面");
		mRootView = (LinearLayout) findViewById(R.id.ll_content_collections);
		mPage = new CollectionsPage(this);
		// 如果数据为空的时候需要显示的提示
		mPage.setEmptyMsg("暂无收藏");
		// The page view fills the container in both directions, with the third argument as its
		// layout weight.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 17);
		mRootView.addView(mPage.getContentView(), params);
		mBackbtn = (ImageView) findViewById(R.id.iv_back_collection);
		mBackbtn.setOnClickListener(this);
		// show is called only after the page view has been added to the container.
		mPage.show();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_collection:
			finish();
 			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.fade, R.anim.fade_left);
	}
	
	/**
	 * refresh runs for every request code and result code, including cancelled results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mPage.refresh();
	}
}
