/*
 * Shows two comment lists, comments about the user and the user's own comments, as a two-page
 * ViewPager tied to a two-button RadioGroup. Page 0 is CommentsAboutMePage and page 1 is
 * MyCommentsPage. Checking a radio moves the pager, and selecting a page checks its radio,
 * switches the MobclickAgent page timer, records pageIndex and refreshes that page. A single
 * MyCommentTab input is shared by both pages. Its send action goes to the page pageIndex names,
 * and onActivityResult refreshes that same page. The back icon and the BACK key both finish with
 * the same fade transition.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralsadex.app.page.BasePage;
import com.ralsadex.app.page.CommentsAboutMePage;
import com.ralsadex.app.page.MyCommentsPage;
import com.ralsadex.app.view.MyCommentTab;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 关于我的，我的评论
 * 
 */
public class MyCommentActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	RadioGroup mButtons;
	/**
	 * List position equals page index and radio order, so pageIndex can index it directly.
	 */
	private ArrayList<BasePage> SubViewInterfaces = new ArrayList<BasePage>();
	private CommentsAboutMePage mCommentsAboutMe;
	private MyCommentsPage mMyComments;
	private ImageView mBack;
	public static final int REQUEST_CODE = 10;
	/**
	 * Changed only in onPageSelected, and starts at 0 to match the initial page. It picks the
	 * target page for sends and for result refreshes.
	 */
	private int pageIndex = 0;

	private MyCommentTab mCommentTab;

	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.d("MyViewPager", "destroyItem");
			((ViewPager) container).removeView(SubViewInterfaces.get(position).getContentView());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 这个方法必须有，返回多少个页卡
		@Override
		public int getCount() {
			return SubViewInterfaces.size();
		}

		// 这个是核心的方法，创建与返回与position对应的页卡——添加页卡
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(SubViewInterfaces.get(position).getContentView(), 0);
			// show() runs each time the pager builds the page, including when a page is rebuilt
			// after being destroyed.
			SubViewInterfaces.get(position).show();
			return SubViewInterfaces.get(position).getContentView();
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	};

	ViewPager viewPager;

	// onPageChangeListener
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			pageIndex = position;

			// With two pages, selecting one ends the other's analytics page and starts its own.
			if (position == 0) {
				// 友盟页面统计
				MobclickAgent.onPageEnd("我的评论_我的评论页");
				MobclickAgent.onPageStart("我的评论_关于我的页");
				setPageName("我的评论_关于我的页");
			} else if (position == 1) {
				// 友盟页面统计
				MobclickAgent.onPageEnd("我的评论_关于我的页");
				MobclickAgent.onPageStart("我的评论_我的评论页");
				setPageName("我的评论_我的评论页");
			}
			((RadioButton) mButtons.getChildAt(position)).setChecked(true);

			// The selected page reloads on every selection.
			SubViewInterfaces.get(position).refresh();

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initRaidos looks up the radio group.
		setContentView(R.layout.activity_comments);
		setPageName("我的评论_关于我的页");
		((MyApplication) getApplication()).AddActivity(MyCommentActivity.this);

		initRaidos();
		mCommentsAboutMe = new CommentsAboutMePage(this);
		SubViewInterfaces.add(mCommentsAboutMe);
		// Each page gets its own message for an empty list.
		mCommentsAboutMe.setEmptyMsg("暂无数据");

		mMyComments = new MyCommentsPage(this);
		mMyComments.setEmptyMsg("暂无评论");
		SubViewInterfaces.add(mMyComments);

		viewPager = (ViewPager) findViewById(R.id.vp_comments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);

		mBack = (ImageView) findViewById(R.id.iv_back_comments);
		mBack.setOnClickListener(this);

		mCommentTab = (MyCommentTab) findViewById(R.id.comment_tab_mycomment_page);
		mCommentTab.setOnActionListener(new MyCommentTab.ActionListener() {

			@Override
			public void onSendIconClicked(String content, String callBackId, String parentCommentId) {

				// Sends go to the page currently shown; with any other pageIndex the content is
				// dropped.
				if (pageIndex == 0) {
					mCommentsAboutMe.sendComment(content, callBackId, parentCommentId);
				} else if (pageIndex == 1) {
					mMyComments.sendComment(content, callBackId, parentCommentId);
				}

			}
		});
	}

	/**
	 * 显示评论框
	 * 
	 * @param hint
	 *            提示文字
	 */
	public void showCommentTab(String hint) {
		// Shows the shared input with the given hint text.
		mCommentTab.show(hint);
	}

	/**
	 * 隐藏评论框
	 */
	public void hideCommentTab() {
		mCommentTab.hide();
		// Clearing after hiding means the next show starts with an empty input.
		cleanCommentTab();
	}

	/**
	 * 清空输入内容
	 */
	public void cleanCommentTab() {
		mCommentTab.setContent("");
	}

	private void initRaidos() {
		// Two buttons of equal weight share the bar width. Checking the first one happens before
		// viewPager exists, and onCheckedChanged's catch absorbs that call.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
		mButtons = (RadioGroup) findViewById(R.id.sub_radios);
		mButtons.addView(getRadioButton("1001"), params);
		mButtons.addView(getRadioButton("1002"), params);
		((RadioButton) mButtons.getChildAt(0)).setChecked(true);
	}

	/**
	 * Styles the button by background only, with no text. The parsed id becomes the view id that
	 * onCheckedChanged compares.
	 */
	private RadioButton getRadioButton(String id) {
		LayoutInflater inflater = getLayoutInflater();
		RadioButton rb = (RadioButton) inflater.inflate(R.layout.subtab, null).findViewById(R.id.radioButton);
		if (id.equals("1001")) {
			rb.setBackgroundResource(R.drawable.sub_btn_aboutme_bg);
		} else if (id.equals("1002")) {
			rb.setBackgroundResource(R.drawable.sub_btn_mycomment_bg);
		}
		rb.setId(Integer.parseInt(id));
		rb.setOnCheckedChangeListener(this);
		return rb;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// Maps radio ids 1001 and 1002 to pages 0 and 1, and ignores uncheck events.
			if (isChecked) {
				if (buttonView.getId() == 1001) {
					viewPager.setCurrentItem(0);
				} else if (buttonView.getId() == 1002) {
					viewPager.setCurrentItem(1);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_comments:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes BACK after finishing with the same transition as the back
			// icon.
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 both refresh whichever page is current; resultCode is not checked.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			SubViewInterfaces.get(pageIndex).refresh();
		} else if (requestCode == 1) {
			SubViewInterfaces.get(pageIndex).refresh();
		}

	}

}
