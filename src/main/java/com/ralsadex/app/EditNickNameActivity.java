/*
 * Lets the user change their nickname: the field is prefilled from the shared
 * ConfigData.mUserInfo, the input is checked, and an edit-user-info request is sent through
 * AppProtocolTask. The response stream goes to DataParse.Parse_EditUserInfo together with
 * mListenner. That listener's onSuccess writes the trimmed nickname back into ConfigData.mUserInfo
 * and closes the screen. The field flag is shared by editNickname and the listener: it is set
 * before a request and cleared on failed validation, on either network callback through onError,
 * and on success. The back icon, the hardware back key and a successful save all close the screen
 * with the same fade animation pair.
 */
package com.ralsadex.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.EditUserInfoResult;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.UserInfo;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;

public class EditNickNameActivity extends BaseActivity implements View.OnClickListener{
	private EditText mNikcname;
	private ImageView mback, mCleanInput;
	private TextView mSave;
	/**
	 * True while a save request is pending; editNickname does nothing while it is set.
	 */
	private boolean flag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editnickname);
		initview();
		setPageName("编辑昵称页面");
	}


	private void initview() {
				mback=(ImageView)findViewById(R.id.iv_back_editnickname);
				mback.setOnClickListener(this);
				mSave=(TextView)findViewById(R.id.editnickname_complete);
				mSave.setOnClickListener(this);
				mNikcname=(EditText)findViewById(R.id.et_nickname_editnickname);
				
				// The cursor is shown only after the field is tapped; onTouchEvent hides it again
				// when the user touches elsewhere.
				mNikcname.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mNikcname.setCursorVisible(true);
					}
				});
				// Show the nickname, or the uid when no nickname is set
				if(ConfigData.mUserInfo!=null){
					String str="";
					// The check is made on the trimmed value, so a nickname of only spaces counts
					// as unset and the uid is shown instead.
					if(TextUtils.isEmpty(ConfigData.mUserInfo.strNickName.trim())){
						str=AppAtomData.uid;
					}else{
						str=ConfigData.mUserInfo.strNickName;
					}
					mNikcname.setText(str);
					// Puts the caret after the last character; for "abc" the selection is at 3.
					mNikcname.setSelection(str.length());
					
				}
				
				
				mCleanInput=(ImageView)findViewById(R.id.iv_clean_input_editnickname);
				mCleanInput.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_editnickname:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			// The keyboard is hidden only when the input method reports itself active.
			if (imm.isActive()) {
			     imm.hideSoftInputFromWindow(mSave.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			finish();
			// The same pair is used by onKeyDown and the success path, so every way out of the
			// screen animates alike.
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.iv_clean_input_editnickname:
			cleanInput();
			break;
		case R.id.editnickname_complete:
			editNickname();
			break;

		default:
			break;
		}
	}

	/**
	 * 清除输入
	 */
	private void cleanInput()
	{
		mNikcname.setText("");
	}
	
	private void editNickname(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		 // Here the keyboard is hidden unconditionally and before validation, unlike the back
		 // button, which checks isActive first.
		 imm.hideSoftInputFromWindow(mSave.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		 // flag guards against sending a second request while one is pending
		 if(!flag){
			 flag=true;
	            String nickName = mNikcname.getText().toString();
	            // Validation and the request both use the trimmed text, so "  Tom " is checked and
	            // sent as "Tom".
	            if (checkNickName(nickName.trim())) {
	            	UserInfo userinfo=new UserInfo();
	            	userinfo.strNickName=nickName.trim();
	            	// Age and gender are copied from the current profile, so only the nickname
	            	// changes; with no profile each becomes a single space, and the logo is null
	            	// in both branches.
	            	if(ConfigData.mUserInfo!=null){
	            		userinfo.strAge = ConfigData.mUserInfo.strAge;
		            	userinfo.strGender = ConfigData.mUserInfo.strGender;
		            	userinfo.mUserLogo  = null;
	            	}else{
	            		userinfo.strAge = " ";
		            	userinfo.strGender = " ";
		            	userinfo.mUserLogo  = null;
	            	}
	            	
	            	// Request.EditUserInfo builds the parameter string from the UserInfo, with
	            	// "789" passed as given.
	            	String reqparam = Request.EditUserInfo("789", userinfo);
	                 AppProtocolTask task = new AppProtocolTask();
	                 task.setListener(new AppProtocolTask.AppTaskListener() {

	                     @Override
	                     public void onPostExecute(InputStream is) {
	                         DataParse.Parse_EditUserInfo(is, mListenner);
	                     }

	                     @Override
	                     public void onNetworkingFailed() {
	                         // Codes 1 and 0 tell the two failure kinds apart, but the listener's
	                         // onError treats both the same and only clears flag so Save works
	                         // again.
	                         mListenner.onError(1);
	                         Toast.makeText(EditNickNameActivity.this,
	                                 "修改名称失败", Toast.LENGTH_SHORT).show();
	                     }

	                     @Override
	                     public void onNetworkingError() {
	                         mListenner.onError(0);
	                         Toast.makeText(EditNickNameActivity.this,
	                                 "网络连接失败，请检查网络", Toast.LENGTH_SHORT)
	                                 .show();
	                     }
	                 });
	                 // The first array element names the call and the second carries the built
	                 // parameters.
	                 task.execute(new String[] { "edituserinfo",reqparam });
	            } else {
	            	 // Cleared at once on failed validation so the user can correct the text and
	            	 // save again.
	            	 flag=false;
	            }
		 }
	}
	
	GetDataFromNetListener<EditUserInfoResult> mListenner = new GetDataFromNetListener<EditUserInfoResult>() {

        @Override
        public void onSuccess(RespAtomData data,
        		EditUserInfoResult result) {
        	 if(ConfigData.mUserInfo!=null){
        		 // Reads the field again at success time instead of using the UserInfo that was
        		 // sent, and trims it the same way.
        		 ConfigData.mUserInfo.strNickName=mNikcname.getText().toString().trim();
        	 }
        	 flag=false;
        	 Toast.makeText(EditNickNameActivity.this,
                     "修改昵称成功", Toast.LENGTH_SHORT).show();
             
             finish();
             overridePendingTransition(
                     R.anim.fade,
                     R.anim.fade_left);
        }

        @Override
        public void onError(int ErrorCode) {
        	// Any error code clears flag; no message is shown here, since the task callbacks show
        	// their own toasts.
        	flag=false;
        }
    };
    
    
    private boolean checkNickName(String nickName) {
    	String regx = "^[\u4e00-\u9fa5_a-zA-Z0-9]+$"; 
        boolean flag = true;
        // The length is checked first, so an 11-character name gets only the length message even
        // if it also has bad characters; length counts UTF-16 chars, so ten Chinese characters
        // pass.
        if (nickName.length() > 10) {
            flag = false;
            Toast.makeText(EditNickNameActivity.this,
                    "昵称过长(10个字符以内)",
                    Toast.LENGTH_SHORT).show();
        } else if (!nickName.matches(regx)) {
            flag = false;
            Toast.makeText(EditNickNameActivity.this,
                    "请输入由汉字、字母、或数字组成的昵称",
                    Toast.LENGTH_SHORT).show();
        }
        
        return flag;
    }
    
    
    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local flag shadows the request field and only holds the return value.
		boolean flag=false;
		// Back is consumed (true is returned) and closes the screen with the fade pair instead of
		// the default transition.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives touches that no child view handled, and hides the keyboard and the cursor.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mNikcname.getWindowToken(), 0);  
		mNikcname.setCursorVisible(false);
		return super.onTouchEvent(event);
	}
}
