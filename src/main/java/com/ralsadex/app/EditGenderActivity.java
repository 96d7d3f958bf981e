/*
 * Edits the user's gender with a two-button radio group, starting from ConfigData.mUserInfo. The
 * radio listener keeps the gender field at "m" or "f". The complete button calls eidtGender, which
 * closes at once if the value is unchanged and otherwise posts an edit-user-info request through
 * AppProtocolTask. DataParse parses the response into mListenner. Its onSuccess writes the new
 * gender back into ConfigData.mUserInfo and closes, and both of its callbacks clear the in-flight
 * flag.
 */
package com.ralsadex.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.EditUserInfoResult;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.UserInfo;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;

public class EditGenderActivity extends BaseActivity implements View.OnClickListener{

	
	
	private ImageView mback;
	private RadioGroup mGenderGroup;
	private TextView mComplete;
	
	/**
	 * True while a request is in flight; eidtGender ignores taps while it is set, so only one
	 * request runs at a time.
	 */
	private boolean flag = false;
	/**
	 * Stays empty when there is no cached user info, so the complete button does nothing until a
	 * radio is changed.
	 */
	private String gender = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editgender);
		setPageName("编辑性别页面");
		initView();
		
	}
	
	private void initView() {
		mback = (ImageView) findViewById(R.id.iv_back_editgender);
		mback.setOnClickListener(this);
		mComplete = (TextView) findViewById(R.id.editgender_complete);
		mComplete.setOnClickListener(this);
		mGenderGroup = (RadioGroup) findViewById(R.id.rg_editgender);
		if(ConfigData.mUserInfo!=null){
			// Any stored value other than "m" checks female, but gender keeps the stored value
			// until a radio changes. If that value is null or blank, gender becomes "f" to match.
			gender  = ConfigData.mUserInfo.strGender;
			if("m".equals(gender))
				mGenderGroup.check(R.id.male);
			else
				mGenderGroup.check(R.id.female);
			if(gender==null||TextUtils.isEmpty(gender.trim()))
				gender = "f";
		}
		mGenderGroup.setOnCheckedChangeListener(new myCheckedChangListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_editgender://返回
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.editgender_complete:
			eidtGender();
			break;

		default:
			break;
		}
		
	}
	/**
	 * 修改用户性别
	 */
	private void eidtGender(){
		// An empty gender also returns here, for example when mUserInfo is null and no radio has
		// been touched.
		if(flag||TextUtils.isEmpty(gender)){
			return ;
		}flag =true;
		// An unchanged value skips the network and just closes, resetting the flag first.
		if(ConfigData.mUserInfo!=null&&gender.equals(ConfigData.mUserInfo.strGender)){
			flag = false;
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
		}else{
		
		UserInfo userinfo = new UserInfo();
		userinfo.strGender = gender;
		// Age and nickname are copied from the cache so the request keeps them. Without a cache
		// they are sent as a single space, and the logo is null in both cases.
		if(ConfigData.mUserInfo!=null){
			userinfo.strAge = ConfigData.mUserInfo.strAge;
			userinfo.strNickName = ConfigData.mUserInfo.strNickName;
			userinfo.mUserLogo = null;
		}else{
			userinfo.strAge = " ";
			userinfo.strNickName = " ";
			userinfo.mUserLogo = null;
		}
		String reqparam = Request.EditUserInfo("789",userinfo);
		AppProtocolTask appTask = new AppProtocolTask();
		appTask.setListener(new AppProtocolTask.AppTaskListener() {
			
			@Override
			public void onPostExecute(InputStream is) {
				DataParse.Parse_EditUserInfo(is, mListenner);
			}
			
			@Override
			public void onNetworkingFailed() {
				// Calling onError here, and in onNetworkingError, clears flag so the user can
				// retry; mListenner does not use the code it is passed.
				mListenner.onError(1);
				Toast.makeText(EditGenderActivity.this, "修改性别失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onNetworkingError() {
				mListenner.onError(0);
				Toast.makeText(EditGenderActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		appTask.execute(new String[]{"edituserinfo",reqparam});
		}
	}
	
	GetDataFromNetListener<EditUserInfoResult> mListenner = new GetDataFromNetListener<EditUserInfoResult>() {
		
		@Override
		public void onSuccess(RespAtomData atomdata, EditUserInfoResult enretity) {
			flag = false;
			// The cache is updated only after the server confirms, so the next time this screen
			// opens it shows the saved value.
			if(ConfigData.mUserInfo!=null)
				ConfigData.mUserInfo.strGender = gender;
			Toast.makeText(EditGenderActivity.this, "修改性别成功", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
		}
		
		@Override
		public void onError(int ErrorCode) {
			flag = false;
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Maps the checked radio id to the stored code; any other id leaves gender unchanged.
	 */
	private class myCheckedChangListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.male:
				gender = "m";
				break;
			case R.id.female:
				gender = "f";
				break;
			default:
				break;
			}
		}
		
	}
}
