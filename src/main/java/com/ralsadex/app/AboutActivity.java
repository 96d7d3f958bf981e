/*
 * Shows an about screen whose only action is leaving. The back icon and the hardware back key both
 * finish the activity with the same fade-out transition, and every other key gets the default
 * handling.
 */
package com.ralsadex.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mback ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_about);
	    mback = (ImageView)findViewById(R.id.iv_back_about) ;
 	    mback.setOnClickListener(this);
	    setPageName("关于页面");
	}
	
	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.fade_left);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled, so the default back behaviour does not
		// also run.
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
             finish();
         	 overridePendingTransition(R.anim.fade, R.anim.fade_left);
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}	
		return bRet ;
	}
	
}
