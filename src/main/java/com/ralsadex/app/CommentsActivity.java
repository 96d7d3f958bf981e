/*
 * Hosts two swipeable comment pages in a ViewPager, kept in step with a strip of two radio
 * buttons, and sends text from a shared comment input bar to whichever page is showing. onCreate
 * builds the radio buttons first, then the page list, then wires the pager and the input bar. The
 * order of the page list sets pager positions 0 and 1, and these match both the order of the radio
 * children and the button ids 1001 and 1002. Checking a radio moves the pager, while selecting a
 * page checks the matching radio, records pageIndex and refreshes that page.
 */
package com.ralsadex.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralsadex.app.page.BasePage;
import com.ralsadex.app.page.CommentsAboutMePage;
import com.ralsadex.app.page.MyCommentsPage;
import com.ralsadex.app.view.MyCommentTab;

import java.util.ArrayList;

public class CommentsActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	// viewpager的当前页卡item
	private int pageIndex = 0;
	private ImageView mBack;

	RadioGroup mButtons;

	ViewPager viewPager;
	/**
	 * Pages in pager order. The adapter and onPageSelected both index this list by position, so
	 * its order must match the order of the radio children in mButtons.
	 */
	private ArrayList<BasePage> SubViewInterfaces = new ArrayList<BasePage>();
	private CommentsAboutMePage mCommentsAboutMe;
	private MyCommentsPage mMyComments;
	private MyCommentTab mCommentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);

		((MyApplication) getApplication()).AddActivity(this);

		// This runs before viewPager is assigned. Checking the first radio inside it fires
		// onCheckedChanged while viewPager is still null, and the catch in that method absorbs the
		// exception.
		initRaidos();

		mCommentsAboutMe = new CommentsAboutMePage(this);
		SubViewInterfaces.add(mCommentsAboutMe);
		mCommentsAboutMe.setEmptyMsg("暂无数据");

		mMyComments = new MyCommentsPage(this);
		mMyComments.setEmptyMsg("暂无评论");
		SubViewInterfaces.add(mMyComments);

		viewPager = (ViewPager) findViewById(R.id.vp_comments);
		// The page list must be filled before the adapter is set, because getCount reads its size.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);

		mBack = (ImageView) findViewById(R.id.iv_back_comments);
		mBack.setOnClickListener(this);

		mCommentTab = (MyCommentTab) findViewById(R.id.comment_tab_mycomment_page);
		mCommentTab.setOnActionListener(new MyCommentTab.ActionListener() {

			@Override
			public void onSendIconClicked(String content, String newsId, String parentId) {
				// Only onPageSelected changes pageIndex, and its starting 0 matches the pager's
				// first page, so the text goes to the page last shown; any other index drops it.
				if (pageIndex == 0) {
					mCommentsAboutMe.sendComment(content, newsId, parentId);
				} else if (pageIndex == 1) {
					mMyComments.sendComment(content, newsId, parentId);
				}
			}
		});
	}

	public void showCommentTab(String replay) {
		mCommentTab.show(replay);
	}

	/**
	 * Hiding also empties the bar's text, so old input is not left in it.
	 */
	public void hideCommentTab() {
		mCommentTab.hide();
		cleanCommentTab();
	}

	public void cleanCommentTab() {
		mCommentTab.setContent("");
	}

	/**
	 * 初始化raido
	 */
	private void initRaidos() {
		RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		mButtons = (RadioGroup) findViewById(R.id.sub_radios);
		mButtons.addView(getRadioButton("1001"), rp);
		mButtons.addView(getRadioButton("1002"), rp);

		((RadioButton) mButtons.getChildAt(0)).setChecked(true);
	}

	/**
	 * 生成Raidobutton
	 * 
	 * @param id
	 */
	private RadioButton getRadioButton(String id) {
		View view = getLayoutInflater().inflate(R.layout.subtab, null);
		RadioButton rb = (RadioButton) view.findViewById(R.id.radioButton);
		if (id.equals("1001")) {
			rb.setBackgroundResource(R.drawable.sub_btn_aboutme_bg);

		} else if (id.equals("1002")) {
			rb.setBackgroundResource(R.drawable.sub_btn_mycomment_bg);
		}

		// onCheckedChanged compares against this numeric id: 1001 selects page 0 and 1002 selects
		// page 1.
		rb.setId(Integer.parseInt(id));
		rb.setOnCheckedChangeListener(this);
		return rb;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// When the checked radio changes, the newly checked button moves the pager. The button
			// being unchecked also fires, with isChecked false, and is ignored.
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
			this.overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		}
	}

	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return SubViewInterfaces.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.d("MyViewPager", "destroyItem");
			((ViewPager) container).removeView(SubViewInterfaces.get(position).getContentView());
		}

		@Override
		public void startUpdate(View container) {
		}

		// The content view itself is the key returned to the pager, which is why isViewFromObject
		// compares by identity.
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(SubViewInterfaces.get(position).getContentView(), 0);
			// show runs each time the pager creates this page, not only the first time.
			SubViewInterfaces.get(position).show();
			return SubViewInterfaces.get(position).getContentView();
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across a restore, which
			// matches the empty restoreState.
			return null;
		}
	};

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Radio taps and swipes both end here. Checking the matching radio calls
			// onCheckedChanged again, which asks the pager for the page it is already on.
			pageIndex = position;
			((RadioButton) mButtons.getChildAt(position)).setChecked(true);
			// Every selection reloads the page through refresh, including a return to a page
			// already seen.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same fade transition as the back icon in onClick and
		// consumes the event; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
