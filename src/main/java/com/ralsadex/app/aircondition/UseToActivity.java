/*
 * Shows the usage recommendation layout containing a TempLoadingView. The back and complete
 * buttons both just close the screen, passing no result and saving nothing.
 */
package com.ralsadex.app.aircondition;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralsadex.app.R;
import com.ralsadex.app.view.TempLoadingView;

/*
 * 空调使用推荐界面控制
 */
public class UseToActivity extends Activity implements View.OnClickListener {

	private View backView;
	private View complete;
	TempLoadingView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_useto);
		
		complete = findViewById(R.id.useto_complete);
		backView = findViewById(R.id.useto_back);
		listView = (TempLoadingView) findViewById(R.id.useto_listview);

		// Both views share this activity as their listener, and onClick tells them apart by view
		// id.
		complete.setOnClickListener(this);
		backView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.useto_back:
			finish();
			break;

		case R.id.useto_complete:
			finish();
			break;
		}
	}

}
