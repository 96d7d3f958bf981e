/*
 * Starts the app: it sets global paths, SDK singletons and screen metrics, launches background
 * services, then decides where to go. On first run it opens the user guide after 1.5 seconds.
 * Otherwise it starts a 30-second timeout and tries a server login with stored tokens, then an SDK
 * login, falling back to NewsLogIn on any error. NewsLogIn and the timeout both end in
 * GoToMainTabActivity, and the flag set in onDestroy keeps it from opening the main tab once this
 * screen is gone.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.UserLoginResult;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.service.TCLPushService;
import com.ralsadex.app.service.ZQJSerivce;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.app.util.UIUtils;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.manager.socket.TSocketCommand;
import com.ralsadex.thome.sdk.UserCommand;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 * 
 */
public class SplashActivity extends BaseActivity {
	
	private int STARTAPP=1;
	private HorizontalScrollView msv; 
	private ImageView mbg;
	private TranslateAnimation tanim1;
	private Timer mtimer ;
	/**
	 * Built during construction on the UI thread, so timer messages and delayed runnables are
	 * handled there.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what== STARTAPP)
			{
			
			}
			else if(msg.what==LOGIN_TIME_OUT)
			{
				// Stops the per-second ticks once the timeout has fired.
				mtimer.cancel();
				GoToMainTabActivity();
			}
		}
	};
	/**
	 * Set in onDestroy so network callbacks arriving after finish do not start the main tab again.
	 */
	private boolean isTurnToMainTable = false;
	LocationManager loctionManager;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		setPageName("\u7ecb\u5b2a\u7c2d\u935a\ue21a\u59e9\u6924\ufffd");
		// Stored before the services and SDK start, so they can use the app's internal files path.
		ConfigData.InnerCachDir =  this.getFilesDir().getPath();
		UserCommand.getInstance(this) ;
		TSocketCommand.GetInstance();
		AppAtomData.initAtom(this);
		
		checkUser();
		
		//获取当前的手机屏幕宽度高度等信息
		setDisplayMetrics();
	}
	
	private void setDisplayMetrics(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Kept in a static field on UIUtils.
		UIUtils.displayMetrics = metrics;
	}
	
	/**
	 * 获取天气信息
	 */
	private void getWeatherInfo(){
		Intent intent = new Intent();
		intent.setAction(ConfigData.bg_getweather_info);
		intent.setClass(SplashActivity.this, ZQJSerivce.class);
		startService(intent);
	}
	
	/**
	 * 获取应用商店列表
	 */
	private void getAppList(){
		Intent intent = new Intent();
		intent.setAction(ConfigData.bg_getapplist_info);
		intent.setClass(SplashActivity.this, ZQJSerivce.class);
		startService(intent);
	}
	
	/**
	 * 获取应用当前版本号
	 */
	private void getAppVirsionInfo(){
		Intent intent = new Intent();
		intent.setAction(ConfigData.bg_getappversion_info);
		intent.setClass(SplashActivity.this, ZQJSerivce.class);
		startService(intent);
	}
	
	private void checkUser(){
		getWeatherInfo();
		getAppList();
		// the hourly news notifications, while the settings' switch is on (its default)
		if (SharePrefUtil.getBoolean(this, "notifaction_flag", true)) {
			startService(new Intent(this, TCLPushService.class));
		}
		// Becomes true once the guide has been completed; until then every launch shows the guide.
		boolean iscompleteusergiude = SharePrefUtil.getBoolean(this,"is_complete_user_guide", false);
		if(iscompleteusergiude){
			// Started before any login so a stalled request still leads to the main tab.
			countTime();
			// Without a uid, the server login is skipped and only NewsLogIn runs.
			if(!TextUtils.isEmpty(AppAtomData.uid.trim())){//检查我们的服务器是否已有此用户
				System.out.println("========:AppAtomData.uid:"+AppAtomData.uid);
				mieToken = SharePrefUtil.getString(this,ConfigData.MIE_TOKEN, "");
				mieUid = SharePrefUtil.getString(this,ConfigData.MIE_UID, "");
				
				String reqparam = Request.getUserLogin("123", mieToken, mieUid);
				
				AppProtocolTask task = new AppProtocolTask();
				task.setListener(new AppProtocolTask.AppTaskListener() {
					@Override
					public void onPostExecute(InputStream is) {
						// A parsed success goes to mListenner, which continues with the SDK login.
						DataParse.Parse_UserLogin(is,mListenner);
					}
					
					@Override
					public void onNetworkingFailed() {
						NewsLogIn();
					}
					
					@Override
					public void onNetworkingError() {
						NewsLogIn();
					}
				});
				task.execute(new String[]{"userlogin" ,reqparam});	
			}else{				
				NewsLogIn();
			}
		}
		else{
			// On first run no login is attempted; removeCallbacksAndMessages in onDestroy drops
			// this if the screen closes first.
			mhandler.postDelayed(new Runnable(){
				@Override
				public void run(){
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, UserGuideActivity.class);
					startActivity(intent);
					SplashActivity.this.overridePendingTransition(R.anim.fade_right, R.anim.fade);
					finish();
				}
			}, 1500);
		}
	}
	
	private String mieToken;
	private String mieUid;
	GetDataFromNetListener<UserLoginResult> mListenner = new GetDataFromNetListener<UserLoginResult>(){
		@Override
		public void onSuccess(RespAtomData data, UserLoginResult loginresult) {
			String sdktoken = SharePrefUtil.getString(SplashActivity.this,ConfigData.SDK_TOKEN, "");
			String sdkid = SharePrefUtil.getString(SplashActivity.this,ConfigData.SDK_ID, "");
			// Uses SDK credentials saved earlier; empty strings are passed if none were saved.
			SDKLogin(sdkid,sdktoken);
		}

		@Override
		public void onError(int Errorcode) {
			NewsLogIn();
		}
		
	};
	
	public void SDKLogin(String sdkid,String sdkToken)
	{		
		UserCommand.getInstance(this).SDKLogin(sdkid, sdkToken, " ", " ", new UserControlListenner()
		{
			@Override
			public void Error(int Errcode) {
				NewsLogIn();
			}

			@Override
			public void UserControlBack(RespAtomData atomData, String result) {
				// Only both results equal to "1" open the main tab; any other answer waits for the
				// timeout.
				if (atomData.result.equals("1") && result.equals("1")) {
					System.err.println("\u9427\u8bf2\u7d8d\u93b4\u612c\u59db");
					ConfigData.isUserLogIn = true;
					GoToMainTabActivity();
				}
			}
		});
	}
	protected void NewsLogIn() {
		// Requests version info through the background service alongside the news login.
		getAppVirsionInfo();
		
		String reqparam = Request.NewsLogIn();
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				DataParse.Parse_NewsLogIn(is);
				// The main tab opens whether the news login succeeds, fails or errors.
				GoToMainTabActivity();
				
			}
			
			@Override
			public void onNetworkingFailed() {
				GoToMainTabActivity();
			}
			
			@Override
			public void onNetworkingError() {
				GoToMainTabActivity();
			}
		});
		task.execute(new String[]{"newslogin" ,reqparam});	
	}
	
	protected void GoToMainTabActivity(){
		if(mtimer!=null)
		{
			mtimer.cancel();
		}
		// Once onDestroy has set the flag, later calls only cancel the timer.
		if(!isTurnToMainTable){
			Intent it = new Intent();
			it.setClass(SplashActivity.this, MainTabActivity.class);
			startActivity(it);
			this.overridePendingTransition(R.anim.fade_right, R.anim.fade);
			finish();
		}
		
		  
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		isTurnToMainTable = true;
		if(mtimer!=null)
		{
			mtimer.cancel();
		}
		// Drops pending guide launches and timeout messages.
		mhandler.removeCallbacksAndMessages(null);
	}
	int time = 0;
	protected final static int LOGIN_TIME_OUT = 0;
	/**
	 * 登录超时计时，30秒后直接进入主页
	 */
	private void countTime(){
		mtimer = new Timer();
		mtimer.schedule(new TimerTask(){
			@Override
			public void run() {
				// The first tick runs at once, so time reaches 30 about 29 seconds in and the
				// message is sent exactly once.
				time++;
				if(time==30){
					mhandler.sendEmptyMessage(LOGIN_TIME_OUT);
				}
			}
		},0,1000);
	}
	
	
}
