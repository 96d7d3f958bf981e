/*
 * Runs a three-stage sign-in while a loading toast is shown. A single sign-on request through the
 * account helper yields a token and account name, LogIn sends them to the app server, and on a "1"
 * result the SDK is registered and then logged in. After that the credentials go to shared
 * preferences and LogInComplete broadcasts success. Before the server call, the shared user info
 * and uid are stashed in fields and blanked; failure paths, the 30-tick timeout and the back key
 * put them back. The loginCancle flag stops late success-path callbacks from acting.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralsadex.account.sdkapi.AuthConfig;
import com.ralsadex.account.sdkapi.SessionAuthorizationType;
import com.ralsadex.account.sdkapi.SessionStatusCallback;
import com.ralsadex.account.sdkapi.Token;
import com.ralsadex.account.sdkapi.UiAccountHelper;
import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.UserInfo;
import com.ralsadex.app.data.UserLoginResult;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.app.view.MyToast;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.sdk.UserCommand;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Loading页
 * 登陆流程:1.从intent中得到type标识、缓存userInfo
 * 		        2.启动MieLoginSDK，SSOlogin弹框
 * 			        false：登陆页面finish，界面回退
 * 			        true：LoadingActivity.LogIn
 *                                                            获取得到返回数据，SDK注册并登录，登录完成
 *                                                            超时/失败，恢复缓存User信息，界面回退
 * */
public class LoadingActivity extends BaseActivity{
    UiAccountHelper  mUiAccountHelper = null;
    private String   mToken;
    private String   mUserId;
    private String   mExpiresDate;
	protected static final int LOGIN_TIME_OUT = 0;
	private String type;
	private String uid;
	private UserInfo mUserInfo = null;
	/**
	 * Set once the login ends by timeout, failure, success or the back key; the success-path
	 * callbacks check it and return without acting.
	 */
	private boolean loginCancle = false;
	private MyToast mToast;
	private Timer mtimer;
	/**
	 * Created while the activity is built on the main thread, so the timeout message from the
	 * timer thread and the delayed runnables run on the UI thread.
	 */
	private Handler mhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOGIN_TIME_OUT:
                // Timeout path: restores the uid and user info that LogIn stashed, as
                // RebackUserInfo does, but finishes at once with its own message.
                loginCancle = true;
                mToast.dismiss();
                mtimer.cancel();
                AppAtomData.Setid(uid);
				AppAtomData.uid= uid;
				ConfigData.mUserInfo = mUserInfo;
				Toast.makeText(LoadingActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
				break;
			}
		};
	};
	/**
	 * Timer ticks since countTime started; read by the 3-tick minimum-display checks and the
	 * 30-tick timeout.
	 */
	int time=0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        setPageName("登录Loading页面");
    //1.得到userinfo,intent.type
        type = getIntent().getStringExtra("TYPE");
        // A missing TYPE extra becomes a single space, so the equals check in LogInComplete never
        // sees null.
        if( type==null ){
        	type = " ";
        }
        mUiAccountHelper = new UiAccountHelper(this);
        mUiAccountHelper.onCreate(savedInstanceState);
        mToast = new MyToast(this,true);
        mToast.setContentText("正在登录...");
        // Take the user info out of ConfigData and keep it here, so it can be put back if sign-in
        // fails or is cancelled.
        mUserInfo = ConfigData.mUserInfo;
        ConfigData.mUserInfo=null;
        UiAccountHelper.cleanCache();
        AuthConfig authConfig = new AuthConfig("YOUR_APP_ID");
        authConfig.setmSessionAuthorizationType(SessionAuthorizationType.AUTH);
        mUiAccountHelper.requestSSOAuth(authConfig, new SessionStatusCallback() {
            @Override
            public void onSuccess(Token token) {
                // Kept in fields because SDKRegist and the SDKLogin success branch read them
                // later.
                mToken = token.getToken();
                mUserId = token.getUser().accountName;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                mExpiresDate = sdf.format(token.getExpires());
                LogIn(mToken,mUserId);
            }

            @Override
            public void onError(int errorCode) {
            	// Sign-on failed before LogIn ran, so only the user info needs restoring; the uid
            	// is not yet blanked and no timer exists.
            	ConfigData.mUserInfo = mUserInfo;
                finish();
            }
        });
	}
    /**
     * Lifecycle and result callbacks are passed on to the account helper created in onCreate.
     */
    @Override
    protected void onResume() {
        mUiAccountHelper.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mUiAccountHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	// Marks the activity as gone, so a LogInComplete that runs afterwards does not start
    	// MainTabActivity.
    	TurnToMianTab=true;
        mUiAccountHelper.onDestroy();
        if(mToast!=null)
        	mToast.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mUiAccountHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mUiAccountHelper.onActivityResult(requestCode, resultCode, data);
    }
    
  //计时
    private void countTime(){
    	mtimer=new Timer();
    	// Runs first with no delay and then every second, so time is 1 at once and reaches 30
    	// about 29 seconds later, when the timeout message is sent once.
    	mtimer.schedule(new TimerTask() {
			@Override
			public void run() {
				time++;
				 if(time==30){
					 mhandler.sendEmptyMessage(LOGIN_TIME_OUT);
				 }
			}
		}, 0, 1000);
    }
    
	private void LogIn( String token,String id) {
		mToast.show();
		countTime();
		// Stash the current uid and blank the shared value while the login is in flight;
		// RebackUserInfo, the timeout and the back key restore it.
		uid=AppAtomData.uid;
		AppAtomData.uid = " ";
		AppAtomData.Setid(" ");
		String reqparam;
		reqparam = Request.getUserLogin("123", token, id); // 登录请求reqparam
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				DataParse.Parse_UserLogin(is, mListenner); // 登录请求解析&显示
			}
			@Override
			public void onNetworkingFailed() { // 登录失败
				// Network failure and network error go through the same listener as a parsed
				// result, so both end in RebackUserInfo.
				mListenner.onError(0);
				Toast.makeText(LoadingActivity.this,"登录失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onNetworkingError() { // 网络错误
				mListenner.onError(1);
				Toast.makeText(LoadingActivity.this,"网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		task.execute(new String[] { "userlogin",reqparam }); 
	}
	private void RebackUserInfo(){
	loginCancle = true;
	mtimer.cancel();
	AppAtomData.Setid(uid);
	AppAtomData.uid = uid;
	ConfigData.mUserInfo = mUserInfo;
	mUserInfo=null;
	// A time below 3 means under about two seconds have passed since LogIn, so finishing waits
	// three more seconds to keep the loading toast visible; otherwise it finishes at once.
	if(time<3){
			mhandler.postDelayed(new Runnable() {
				public void run() {
					mToast.dismiss();
					finish();
					Toast.makeText(LoadingActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				}
			}, 3000);
	}else{
		mToast.dismiss();
		finish();
		Toast.makeText(LoadingActivity.this, "登录失败", Toast.LENGTH_LONG).show();
	}
}
	private void LogInComplete() {
		loginCancle = true;
		mtimer.cancel();
		Intent intent = new Intent();
		intent.setAction(ConfigData.LOGINOK_FORDEVICE);
		intent.putExtra("TYPE",type);
		sendBroadcast(intent);
		// Only the appSetupCenter entry opens MainTabActivity and closes the other activities; any
		// other type just finishes after the same minimum-display wait.
		if(type.equals("appSetupCenter")){
			if(!TurnToMianTab){
				ConfigData.isUserLogIn=true;
				Intent it = new Intent();
				it.putExtra("TYPE", "appSetupCenter");
				it.setClass(this, MainTabActivity.class);
				if(time<3){
					mhandler.postDelayed(new Runnable() {
						public void run() {
							mToast.dismiss();
							startActivity(it);
							LoadingActivity.this.finish();
							final MyApplication app = (MyApplication) LoadingActivity.this.getApplication();
							app.CloseAllActivity();
						}
					}, 3000);
				}else{
					mToast.dismiss();
					startActivity(it);
					LoadingActivity.this.finish();
					final MyApplication app = (MyApplication) LoadingActivity.this.getApplication();
					app.CloseAllActivity();
				}
			}
		}else{
			ConfigData.isUserLogIn=true;
			if(time<3){
				mhandler.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 3000);
			}else{
				finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// Ends a login still in progress; the uid is restored only if the timer exists,
	        	// which means LogIn already blanked it. The back key is consumed and other keys
	        	// return false.
	        	if(!loginCancle){
	        		loginCancle = true;
	        		if(mtimer!=null){
	        			mtimer.cancel();
	        			AppAtomData.Setid(uid);
	        			AppAtomData.uid = uid;
	        		}
	        		ConfigData.mUserInfo = mUserInfo;
	        	}
	        	finish();
	            bool = true;
	        break;
		}
		return bool;
	}
	GetDataFromNetListener<UserLoginResult> mListenner = new GetDataFromNetListener<UserLoginResult>() {
		@Override
		public void onSuccess(RespAtomData data,UserLoginResult loginresult ) { // 登录成功回调
			if(loginCancle) return;
			if ("1".equals(data.result)) {
				// On a server result of "1" the SDK logout is called before registration; any
				// other result restores the stashed state.
				UserCommand.getInstance(getApplicationContext()).UserLogoutSDK();
				SDKRegist();
			}else{
				RebackUserInfo();
			}
		}
		@Override
		public void onError(int Errorcode) {
			RebackUserInfo();
		}
	};

	String sdkToken;
	String sdkid;
	
	/**SDK注册接口**/
	public void SDKRegist() {
		UserCommand.getInstance(this).SDKRegist("", mUserId, mToken, new UserControlListenner() {
			@Override
			public void UserControlBack(RespAtomData atomData, String result) {
				if(loginCancle) return;
				if(atomData.result.equals("1")){
					if(!result.equals("0")){
						// result holds the SDK token, the four-character "/r/n" separator, then
						// the SDK id; for "abc/r/nxyz" this gives sdkToken "abc" and sdkid "xyz".
						// A result of "0" counts as failure.
						sdkToken = result.substring(0, result.indexOf("/r/n"));
						sdkid = result.substring(result.indexOf("/r/n")+4, result.length());
						SDKLogin();
					}else{
						RebackUserInfo();
					}
				}else{
					RebackUserInfo();
				}
			}
			@Override
			public void Error(int Errcode) {
				RebackUserInfo();
			}
		});
	}
	
	/**SDK登录接口**/
	public void SDKLogin() {
 		UserCommand.getInstance(this).SDKLogin(sdkid, sdkToken, " ", " ", new UserControlListenner() {
			
			@Override
			public void UserControlBack(RespAtomData atomData, String result) {
				if(loginCancle) return;
				// Both the response result and the returned result must be "1"; only then are the
				// SDK and sign-on credentials saved before LogInComplete runs.
				if(atomData.result.equals("1")&&result.equals("1")){
					SharePrefUtil.saveString(LoadingActivity.this, ConfigData.SDK_TOKEN, sdkToken);
					SharePrefUtil.saveString(LoadingActivity.this, ConfigData.SDK_ID, sdkid);
					SharePrefUtil.saveString(LoadingActivity.this, ConfigData.MIE_TOKEN, mToken);
					SharePrefUtil.saveString(LoadingActivity.this, ConfigData.MIE_UID, mUserId);
					SharePrefUtil.saveString(LoadingActivity.this, ConfigData.MIE_TOKEN_EXPIRES, mExpiresDate);
					System.err.println("登录成功");
					LogInComplete();
				}else{
					RebackUserInfo();
				}
			}
			
			@Override
			public void Error(int Errcode) {
				RebackUserInfo();
			}
		});
	}
	private boolean TurnToMianTab = false;

}
