/*
 * Dialog-style screen that offers an app update, with the download URL and a forced flag taken
 * from the launching intent. Confirm hands the URL to ZQJSerivce and closes. Cancel closes too,
 * and when the update is forced it also logs out of the SDK and exits the whole app.
 */
package com.ralsadex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.app.service.ZQJSerivce;
import com.ralsadex.thome.sdk.UserCommand;

public class DlgActivity extends Activity implements View.OnClickListener{

	private View  btnCancle,btnComfirm;
	private TextView msg;
	/**
	 * Defaults to false when the forcedUpdate extra is missing; it picks the message text and
	 * decides what cancel does.
	 */
	private boolean forcedUpdate = false;
	private String apkUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dlg);	
		forcedUpdate = getIntent().getBooleanExtra("forcedUpdate", false);
		apkUrl = getIntent().getStringExtra("apkurl");
		btnCancle = findViewById(R.id.btn_cancle_alert_dlg);
		btnComfirm = findViewById(R.id.btn_confirm_alert_dlg);
		msg = (TextView) findViewById(R.id.tv_msgcontent_alert_dlg);
		if(forcedUpdate){
			msg.setText("检测到有重要版本啦 ，更新后才能使用智趣家哦~");
		}else{
			msg.setText("智趣家有新版本了,是否进行更新  ？");
		}
		
		btnCancle.setOnClickListener(this);
		btnComfirm.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_alert_dlg://确认下载
			Intent intent = new Intent();
			intent.setClass(this, ZQJSerivce.class);
			intent.putExtra("apkurl", apkUrl);
			// The service receives the flag under the key forcedUpgrade, and only when it is true.
			if(this.forcedUpdate)
				intent.putExtra("forcedUpgrade", true);
			startService(intent);
			finish();
			break;
		case R.id.btn_cancle_alert_dlg:
			finish();
			if(this.forcedUpdate){//强制升级时，取消 就退出	
				UserCommand.getInstance(getApplicationContext()).UserLogoutSDK();
				((MyApplication) getApplication()).ExitApp();		
			}
			break;
		default:
			break;
		}
	}
	
}
