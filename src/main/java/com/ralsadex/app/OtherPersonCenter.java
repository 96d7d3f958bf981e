/*
 * Shows another user's comment feed with a comment input bar. initData builds an OtherCommentPage
 * for the intent's "id" extra and fills the container with it. When the user is logged in, the
 * tab's send callback posts through the page. Otherwise the callback caches the text and location,
 * launches LoadingActivity for a result, and onActivityResult reopens the tab and sends the cached
 * comment if login now holds. The page can drive the tab and the header through show,
 * hideCommentTab and setTitle.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.page.OtherCommentPage;
import com.ralsadex.app.view.MyCommentTab;

public class OtherPersonCenter extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_back;
	private int[] ids = { R.drawable.recommended_blackloding_a1,
			R.drawable.recommended_blackloding_a2,
			R.drawable.recommended_blackloding_a3,
			R.drawable.recommended_blackloding_a4,
			R.drawable.recommended_blackloding_a5,
			R.drawable.recommended_blackloding_a6,
			R.drawable.recommended_blackloding_a7,
			R.drawable.recommended_blackloding_a8,
			R.drawable.recommended_blackloding_a9,
			R.drawable.recommended_blackloding_a10,
			R.drawable.recommended_blackloding_a11,
			R.drawable.recommended_blackloding_a12, };

	private OtherCommentPage mPage;
	/**
	 * Matched in onActivityResult to pick out the return from the login screen.
	 */
	private int requestCode_comment = 1;
	private MyCommentTab mCommentTab;
	private FrameLayout commentContainer;
	
	/**
	 * Cached by each send so the comment can be resent after the login round trip; every send
	 * overwrites it.
	 */
	private String mCContent;
	private String mLocationName;
	private String mLocationId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_person);
		setPageName("个人动态页面");
		initView();
		// initView must run first, since initData adds the page to commentContainer, which
		// initView looks up.
		initData();
	}

	private void initData() {
		String id = getIntent().getStringExtra("id");
		mPage = new OtherCommentPage(this, id);
		commentContainer.addView(mPage.getContentView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPage.show();
	}

	private void initView() {
		findViewById(R.id.iv_back_about).setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);

		commentContainer = (FrameLayout) findViewById(R.id.fl_comment_container);
		mCommentTab = (MyCommentTab)this.findViewById(R.id.m_comment_tab);
		mCommentTab.setOnActionListener(new MyCommentTab.ActionListener() {
			@Override
			public void onSendIconClicked(String content, String name, String id) {
				// Trimmed once and stored, so the resend after login uses the same text a direct
				// send would.
				mCContent = content.trim();
				mLocationName = name;
				mLocationId = id;
				if(ConfigData.isUserLogIn) {
					mPage.sendComment(content.trim(), name, id);
				} else {
					Intent it = new Intent();
					it.setClass(OtherPersonCenter.this, LoadingActivity.class);
					startActivityForResult(it, requestCode_comment);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_about:
			back();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == requestCode_comment) {
			// Reopens the tab with a single space whatever the result code; a cancelled login
			// leaves the flag false, so nothing is sent.
			mCommentTab.show(" ");
			if(ConfigData.isUserLogIn) {
				mPage.sendComment(mCContent, mLocationName, mLocationId);
			}
		}
	}
	
	private void back() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.fade_left);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}
	
	public void show(String comment) {
		mCommentTab.show(comment);
	}
	
	/**
	 * Hides the bar and empties its text, so the old draft is not left in it.
	 */
	public void hideCommentTab() {
		mCommentTab.hide();
		mCommentTab.setContent("");
	}
	
	/**
	 * Overloads rather than overrides Activity's setTitle: a String argument selects this method,
	 * which writes the header text view and leaves the window title alone.
	 */
	public void setTitle(String title) {
		tv_back.setText(title);
	}
}
