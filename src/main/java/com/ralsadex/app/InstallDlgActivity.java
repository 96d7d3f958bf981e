/*
 * Shows a dialog after a download that asks whether to install now. Confirm opens the system
 * installer on the APK at the path FileUtil derives from the "appname" intent extra, then closes
 * the dialog; cancel only closes it.
 */
package com.ralsadex.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.app.util.FileUtil;
import com.ralsadex.app.util.JLog;

import java.io.File;

public class InstallDlgActivity extends Activity implements
		android.view.View.OnClickListener {
	private Button btnCancle;
	private Button btnComfirm;
	private TextView msg;
	// install app name 
	private String appName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dlg);

		// The extra is read once here and is used only when confirm is tapped.
		appName = getIntent().getStringExtra("appname");

		btnCancle = (Button) findViewById(R.id.btn_cancle_alert_dlg);
		btnComfirm = (Button) findViewById(R.id.btn_confirm_alert_dlg);
		msg = (TextView) findViewById(R.id.tv_msgcontent_alert_dlg);

		msg.setText("下载完成，是否立即安装？");
		btnCancle.setText("以后安装");
		btnComfirm.setText("是");

		btnCancle.setOnClickListener(this);
		btnComfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle_alert_dlg:
			finish();
			break;
		case R.id.btn_confirm_alert_dlg:
			installApp(appName);
			break;
		default:
			break;
		}
	}

	private void installApp(String app) {
		JLog.e("install activity name == " + app);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK starts the installer in its own task, so this dialog can finish right after
		// starting it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The file URI together with the package-archive MIME type makes the package installer the
		// handler for this intent.
		intent.setDataAndType(
				Uri.fromFile(new File(FileUtil.getSdcardPath(app))),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}
}
