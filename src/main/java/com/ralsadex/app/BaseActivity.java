/*
 * Base for activities that report page views to MobclickAgent. Subclasses name their page with
 * setPageName, and onResume and onPause send matching page start and end calls plus session calls.
 * If no name was set, the class's simple name is used.
 */
package com.ralsadex.app;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 父activity,用于集成友盟统计
 *
 */
public class BaseActivity extends Activity {
	private String mPageName;
	
	public void setPageName(String pageName){
		this.mPageName = pageName;
	}
	
	public String getPageName(){
		return this.mPageName;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mPageName == null || mPageName.length() == 0){
			mPageName = getClass().getSimpleName();
		}
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mPageName == null || mPageName.length() == 0){
			mPageName = getClass().getSimpleName();
		}
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
}
