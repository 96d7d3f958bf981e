/*
 * Shows the user's message list with an edit toggle and a delete popup at the bottom of the
 * screen. onCreate inserts a MyMessagePage into the root layout and then builds the popup. The
 * edit label switches edit mode, shows or dismisses the popup, and passes the new state to the
 * page through SwitchState. The page reports whether anything can be deleted through setDelState,
 * which both gates the delete click and recolours the popup button. Back, from the icon or the
 * key, dismisses the popup and then finishes with a fade transition.
 */
package com.ralsadex.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.app.page.MyMessagePage;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener{
	private TextView mEditMenu;
	/**
	 * Flipped on each edit-label click; while false, the popup is hidden and the label shows the
	 * edit text.
	 */
	private boolean isEditing = false;
	/**
	 * Set only by setDelState; while false, a click on the popup's delete button deletes nothing.
	 */
	private boolean canDel =false;
	private ImageView mBack;
	private MyMessagePage mPage;
	private LinearLayout mRootView;
	private PopupWindow delPopupWindow;
	private View delBtnView;
	private Button mDelBtn;
	private TranslateAnimation mAnimHiden;
	private TranslateAnimation mAnimOut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinformation);
		setPageName("我的消息页面");
		initView();
		// Must run after initView because it reassigns mDelBtn to the popup's button, so
		// setDelState and the handled delete click both act on the popup button, not the one in
		// the activity layout.
		initPopupWindow();
	}
	
	private void initAnim() {
		mAnimOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        mAnimOut.setFillAfter(true);
        mAnimOut.setDuration(300);
        
		mAnimHiden = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
				 0, TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		mAnimHiden.setFillAfter(true);
		mAnimHiden.setDuration(300);
	}
	
	private void initPopupWindow() {
		delBtnView = View.inflate(MyInformationActivity.this, R.layout.info_del_btn, null);
		mDelBtn = (Button)delBtnView.findViewById(R.id.bt_del_infomation);
		mDelBtn.setOnClickListener(this);
		delPopupWindow = new PopupWindow(delBtnView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true); 
        delPopupWindow.setAnimationStyle(R.style.voice_anim);
        delPopupWindow.setOutsideTouchable(false);
        // Made non-focusable after construction so the popup does not take key events and the back
        // key still reaches onKeyDown.
        delPopupWindow.setFocusable(false);
	}
	
	/**
	 * Passing false hides the edit label and also dismisses the delete popup, so the popup is not
	 * left open without its label.
	 */
	public void switchEditBtnState(boolean isShow) {
		mEditMenu.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if(!isShow) {
			delPopupWindow.dismiss();
		}
	}
	
	private void initView() {
		mDelBtn = (Button)findViewById(R.id.btn_del_information);
		mDelBtn.setOnClickListener(this);
		mRootView = (LinearLayout)findViewById(R.id.ll_myinformation_rootview);
		mBack = (ImageView)findViewById(R.id.iv_back_myinformation);
		mBack.setOnClickListener(this);
		mEditMenu = (TextView)findViewById(R.id.tv_edit_myinformation);
		mEditMenu.setOnClickListener(this);
		mPage = new MyMessagePage(this);
		// The page fills the root, and the weight of 17 sets its share of space against any other
		// weighted children of the root.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0f);
		mRootView.addView(mPage.getContentView(), parms);
		mPage.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_myinformation:
			delPopupWindow.dismiss();
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.tv_edit_myinformation:
			if (!isEditing) {
				mEditMenu.setText("完成");
				// Anchored at the bottom of the root with zero x and y offsets, so the popup sits
				// flush along the bottom edge.
				delPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
			} else {
				mEditMenu.setText("编辑");
				delPopupWindow.dismiss();
			}
			// Toggled after the label and popup change, so editMyInfo passes the new state; the
			// first click sends true.
			isEditing = !isEditing;		
			editMyInfo();
	    	 break;
	    case R.id.bt_del_infomation: 
			if (canDel) {
				mPage.deleteSelectedMsg();
			}			
	    	 break;
		}
	}
	
	private void editMyInfo() {
		mPage.SwitchState(isEditing);
	}
	
	/**
	 * Orange text marks deletion as possible and grey marks it as unavailable; canDel also decides
	 * whether the delete click acts.
	 */
	public void setDelState(boolean boo) {
		canDel = boo;
		if (canDel) {
			mDelBtn.setTextColor(Color.parseColor("#F56713"));
		} else {
			mDelBtn.setTextColor(Color.parseColor("#bebebe"));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The popup is dismissed before finish so it does not outlive the activity; returning
			// true skips the default back handling.
			delPopupWindow.dismiss();
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}	
		return ret;
	}
}
