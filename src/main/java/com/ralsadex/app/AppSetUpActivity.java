/*
 * Settings screen. onCreate sums the cache size, builds the confirm dialog and progress toast, and
 * registers each row for clicks. onClick then sends each tap to its own action: toggle
 * notifications (persisted flag plus push service), clear the cache, check for a new version, open
 * the about or feedback screens, or log in or out. A version check runs through AppProtocolTask
 * and DataParse. Its listener posts delayed messages to mhandler, which closes the progress toast
 * and shows a timed status toast. isChecking and IsToastShowing are shared between these paths to
 * keep checks from overlapping.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.AppUpgradeInfo;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.service.TCLPushService;
import com.ralsadex.app.service.ZQJSerivce;
import com.ralsadex.app.util.CommonUtil;
import com.ralsadex.app.util.DataCleanManager;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.app.view.MyAlertDialog;
import com.ralsadex.app.view.MyToast;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.sdk.UserCommand;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * tcl 管家系统设置中心
 */
public class AppSetUpActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBack;
	private ImageView mSwitchBtn;
	private RelativeLayout mRlCleancahce;
	private RelativeLayout mRlCheckViersion;
	private RelativeLayout mRlAbout;
	private RelativeLayout mRlCommentFeedBack;
	private ImageView mNewVsIcon;
	private TextView mTvViersion;
	private Timer mTimer;
	private Toast toast;
	private MyToast mToast;
	/**
	 * Message codes for mhandler. CLOSE_TOAST only dismisses the progress toast; the other three
	 * also choose the status text that is shown.
	 */
	final int CLOSE_TOAST = 1;
	final int CLOSE_TOAST_ISNEW = 2;
	final int CLOSE_TOAST_ERROR_NETSTATE = 3;
	final int CLOSE_TOAST_ERROR = 4;
	/**
	 * Set when mhandler shows a status toast and cleared by the timer task 1500 ms later; while
	 * true, checkViersion ignores taps.
	 */
	private boolean IsToastShowing = false;
	private Button mBtnlogoff;
	private TextView mTvCachcesize;
	private String cacheFileSize;
	private MyAlertDialog myAlertDialog;
	/**
	 * Shared-preference key for the notification switch; reads default to true, so a never-saved
	 * switch counts as on.
	 */
	private static final String NOTIFACTION_FLAG = "notifaction_flag"; // 通知栏开关
	private AppUpgradeInfo mAppUpgradeInfo = null ;
	/**
	 * Set when a check starts and cleared in every success and error path of the listener, so taps
	 * during a request start nothing.
	 */
	private boolean isChecking = false ;  //正在网络检测中...
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_center);
		setPageName("设置页面");
		MyApplication app = (MyApplication) getApplication();
		app.AddActivity(this);
		/* 数据初始化 */
		initData();
		/* 视图初始化 */
		initView();
		/* 初始化对话框 */
		initDlag();
	}

	/**
	 * Must run before initView, which puts cacheFileSize into the size label. It adds up the
	 * external picture folder, the internal files directory and the shared_prefs directory.
	 */
	private void initData() {
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				+ "/tclshbczqj/.Picture");

		/* 计算文件大小 */
		long filesize = 0;
		// Because each step adds to filesize, a failure keeps what was summed so far. For example,
		// if the files directory throws, only the picture folder size is shown.
		try {
			filesize = CommonUtil.getFileSize(cacheDir);
			filesize += CommonUtil.getFileSize(getFilesDir());
			filesize += CommonUtil.getFileSize(new File("/data/data/"
					+ getPackageName() + "/shared_prefs"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		cacheFileSize = CommonUtil.FormetFileSize(filesize);
	}

	/**
	 * The confirm button of this dialog is the only path to cleanCache; cancel does nothing.
	 */
	private void initDlag() {
		myAlertDialog = new MyAlertDialog(this);
		myAlertDialog
				.setContentText("\u786e\u5b9a\u5220\u9664\u6240\u6709\u7f13\u5b58\u5417\uff1f");
		myAlertDialog.setBtnClickListener(new MyAlertDialogListener() {

			@Override
			public void onConfirm() {
				cleanCache();
			}

			@Override
			public void onCancel() {
			}

		});
		initAlertDialog();
	}

	private void initAlertDialog() {
		// This MyToast is the progress indicator shown while a version check runs; mhandler always
		// dismisses it.
		mToast = new MyToast(this, true);
		mToast.setContentText("正在检测...");
	}

	private void initView() {
		// A single Toast is reused so that mhandler only swaps its text and the timer task can
		// cancel the one on screen.
		toast = Toast.makeText(this, "", 500);
		/* 时间任务初始化 */
		mTimer = new Timer();
        // 返回
		mBack = (ImageView) findViewById(R.id.iv_back_setup_center);
		mBack.setOnClickListener(this);
		// pushService switch
		mSwitchBtn = (ImageView) findViewById(R.id.iv_swithc_btn);
		mSwitchBtn.setOnClickListener(this);
		// 清除缓存
		mRlCleancahce = (RelativeLayout) findViewById(R.id.rl_cleancache);
		mRlCleancahce.setOnClickListener(this);
		// 检测新版本
		mRlCheckViersion = (RelativeLayout) findViewById(R.id.rl_checkversion);
		mRlCheckViersion.setOnClickListener(this);
		// 关于页面
		mRlAbout = (RelativeLayout) findViewById(R.id.rl_about);
		mRlAbout.setOnClickListener(this);
		// 意见反馈
		mRlCommentFeedBack = (RelativeLayout) findViewById(R.id.rl_info_feedback);
		mRlCommentFeedBack.setOnClickListener(this);
		// 注销退出
		mBtnlogoff = (Button) findViewById(R.id.btn_logoff);
		mBtnlogoff.setOnClickListener(this);
		// The button text follows the static login flag; logoff changes both the flag and the
		// text.
		if (ConfigData.isUserLogIn) {
			mBtnlogoff.setText("退出登录");
		} else {
			mBtnlogoff.setText("登录");
		}
		mTvCachcesize = (TextView) findViewById(R.id.tv_chacesize);
		mTvCachcesize.setText(cacheFileSize);
		mNewVsIcon = (ImageView) findViewById(R.id.iv_newviersion_logo);
		mTvViersion = (TextView) findViewById(R.id.tv_viersion);
		mTvViersion.setText(CommonUtil.getVersionName(this));

		// 有升级信息时显示新版本标识
 		if (ConfigData.loginresult != null
				&& ConfigData.loginresult.upgradeInfo != null) {
			// Upgrade info that arrived with the login result marks the version row with the
			// new-version icon.
			mNewVsIcon.setVisibility(View.VISIBLE);
		}

 		/*获取系统通知栏开关状态*/
		boolean flag = SharePrefUtil.getBoolean(this, NOTIFACTION_FLAG, true);
		// The switch image shows the stored notification flag, which is on when it was never
		// saved.
		if (flag) {
			mSwitchBtn.setBackgroundResource(R.drawable.switch_on);
		} else {
		 	mSwitchBtn.setBackgroundResource(R.drawable.switch_off);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to the handlers registered in initView; unknown ids do nothing.
		switch (v.getId()) {
		case R.id.iv_back_setup_center:
			finish();
     		overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.iv_swithc_btn:
			SwitchNotifaction();
			break;
		case R.id.rl_cleancache:
			myAlertDialog.show();
			break;
		case R.id.rl_checkversion:
			checkViersion();
			break;
		case R.id.rl_info_feedback: 
			commentFeedBack() ;
			break ;
		case R.id.rl_about:
			about() ;
			break ;
		case R.id.btn_logoff:
			logoff();
			break;
		default:
			break;
		}
	}

	private void commentFeedBack() {
		Intent intent = new Intent();
		intent.setClass(this, CommentFeedBackActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_right, R.anim.fade);
	}

	/**
	 * When logged in, stored tokens and IDs are overwritten with a single space. The in-memory
	 * user, the atom user id and the device list are cleared, the SDK user is logged out, and the
	 * main screen is asked to refresh.
	 */
	private void logoff() {
		if (ConfigData.isUserLogIn) {
			/* 清除用户/MIE/SDK令牌信息 */
            SharePrefUtil.saveString(this, ConfigData.MIE_TOKEN, " ");
            SharePrefUtil.saveString(this, ConfigData.MIE_UID, " ");
            SharePrefUtil.saveString(this, ConfigData.SDK_TOKEN, " ");
            SharePrefUtil.saveString(this, ConfigData.SDK_ID, " ");
            ConfigData.mUserInfo = null ;
			ConfigData.isUserLogIn = false;
			AppAtomData.uid = " ";          //清除AtomServer用户ID.
			AppAtomData.Setid(" ");
			/* 退出登录 */
			mBtnlogoff.setText("登录");
			/* 退出SDK用户 */
			UserCommand.getInstance(getApplicationContext()).UserLogoutSDK();
			/* 清除登录的设备信息 */
			ConfigData.deviceArray.clear();
			/* 刷新管家首页 */
			ConfigData.refreshMainInterface(1, null);

		} else {
			// Not logged in: the button works as a login entry. It starts LoadingActivity with
			// TYPE set to appSetupCenter, for a result under request code 1.
			Intent it = new Intent();
			it.setClass(this, LoadingActivity.class);
			it.putExtra("TYPE", "appSetupCenter");
			startActivityForResult(it, 1);
		}
	}

	private void about() {
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_right, R.anim.fade);
	}
     
	private void checkViersion() {
      // Ignored while a request is in flight or a status toast is still visible, so rapid taps
      // start at most one check.
      if(!isChecking && !IsToastShowing){
		mToast.show();
		isChecking = true ;
		// Passes a fixed sequence id. The listener below may run later than this call, so every
		// branch clears isChecking itself.
		this.getAppVersionInfo("88888888", new GetDataFromNetListener<AppUpgradeInfo>() {
			
			@Override
			public void onSuccess(RespAtomData atomData ,final AppUpgradeInfo appupgradeInfo) {
				  isChecking = false ;
				  mAppUpgradeInfo = appupgradeInfo ;
				  // Closing the progress toast waits 500 ms on a worker thread. It is then handed
				  // to mhandler, which was created on the main thread and so runs there.
				  new Thread() {
						@Override
						public void run() {
							try {
								sleep(500);
								mhandler.sendEmptyMessage(CLOSE_TOAST);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				  // Non-null info means an update exists. Type F (any case) makes the update
				  // forced and sets forcedupgrade; any other type gives an optional prompt.
				  if(appupgradeInfo != null){
					   final MyAlertDialog dlg = new MyAlertDialog(AppSetUpActivity.this) ;
					   if("F".equalsIgnoreCase(appupgradeInfo.type)){
						   dlg.setContentText("检测到有重要版本啦 ，更新后才能使用智趣家哦~");
						   forcedupgrade = true ;
					   }else{
						   dlg.setContentText("\u667a\u8da3\u5bb6\u6709\u65b0\u7248\u672c\u4e86\uff0c\u662f\u5426\u8fdb\u884c\u66f4\u65b0 \uff1f");
					   }
					   dlg.show() ;
					   // Confirm starts ZQJSerivce with the apk url, adding forcedUpgrade only for
					   // a forced update. Cancel on a forced update logs out of the SDK and exits
					   // the app.
					   dlg.setBtnClickListener(new MyAlertDialogListener() {
				
				 		  @Override
						  public void onConfirm() {
							Intent intent = new Intent();
							intent.setClass(AppSetUpActivity.this, ZQJSerivce.class);
							intent.putExtra("apkurl", appupgradeInfo.url);
							if(forcedupgrade){
								intent.putExtra("forcedUpgrade", true);
							}
							startService(intent) ;
						  }
						 @Override
						 public void onCancel() {
							if(appupgradeInfo.type.equalsIgnoreCase("F")){
			            		 UserCommand.getInstance(getApplicationContext()).UserLogoutSDK();
			  		    		 ((MyApplication) getApplication()).ExitApp();
			            	 }
						 }}) ;
				  }else{
					  // Null info means the installed version is current: the new-version icon is
					  // hidden and CLOSE_TOAST_ISNEW shows the up-to-date message.
					  isChecking = false ;
					  mNewVsIcon.setVisibility(View.INVISIBLE);
					    new Thread() {
							@Override
							public void run() {
								try {
									sleep(500);
									mhandler.sendEmptyMessage(CLOSE_TOAST_ISNEW);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
				  }			   
			}

			@Override
			public void onError(int ErrorCode) {
				isChecking = false ;
				// Code 1 comes from onNetworkingError in getAppVersionInfo and gives the
				// network-state message. Code 0 from onNetworkingFailed gives the generic failure
				// text.
				if(ErrorCode == 1){
					 new Thread() {
							@Override
							public void run() {
								try {
									sleep(500);
									mhandler.sendEmptyMessage(CLOSE_TOAST_ERROR_NETSTATE);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
				}else{ 
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(500);
								mhandler.sendEmptyMessage(CLOSE_TOAST_ERROR);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
			
		});
      }
	}
    /**
     * 获取App 版本信息 
     * @param sequenceid
     * @param listenner GetDataFromNetListener 回调函数 
     */
	public void getAppVersionInfo(String sequenceid , final GetDataFromNetListener<AppUpgradeInfo> listenner){	
	    // Both arguments are required. Request builds the request string, AppProtocolTask sends it
	    // under clientupgrade, and the response stream goes to DataParse together with the
	    // listener.
	    if(listenner == null || sequenceid == null)
	    	throw new NullPointerException("NULL POINTER");
   		String reqParam = Request.GetCheckAppVersion(sequenceid) ;
   		System.out.println("====:getAppVersionInfo  reqParam:"+reqParam);
		AppProtocolTask task = new AppProtocolTask() ;
		task.setListener(new AppProtocolTask.AppTaskListener() {
			
			@Override
			public void onPostExecute(InputStream is) {
				DataParse.DataParse_CheckAppVersion(is, listenner) ;
			}

			@Override
			public void onNetworkingFailed() {
				listenner.onError(0) ;
			}

			@Override
			public void onNetworkingError() {
				listenner.onError(1);
			}} ) ;
		task.execute(new String[]{"clientupgrade",reqParam}) ;
	}

	/**
	 * Deletion runs on a worker thread. The toast and the label update are posted to mhandler
	 * because views must be touched on the main thread. The toast reports the size from initData
	 * before cacheFileSize is reset to 0B.
	 */
	private void cleanCache() {

		new Thread() {

			@Override
			public void run() {
				String cacheFilePath = Environment
						.getExternalStorageDirectory() + "/tclshbczqj/.Picture";
				DataCleanManager.cleanApplicationData(AppSetUpActivity.this,
						cacheFilePath);
				mhandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								AppSetUpActivity.this,
								"共释放" + cacheFileSize
										+ "内存", Toast.LENGTH_SHORT)
								.show();
						cacheFileSize = "0B";
						mTvCachcesize.setText(cacheFileSize);
					}

				});
			}
		}.start();
	}

	/**
	 * Inverts the stored flag and saves it, then starts or stops the push service so the service
	 * matches the switch image.
	 */
	private void SwitchNotifaction() {
		boolean flag = SharePrefUtil.getBoolean(this, NOTIFACTION_FLAG, true);
		if (flag) {
			flag = false;
		} else {
			flag = true;
		}
		// 保存数据
		SharePrefUtil.saveBoolean(this, NOTIFACTION_FLAG, flag);
		if (flag) {
			mSwitchBtn.setBackgroundResource(R.drawable.switch_on);
			startService(new Intent(this, TCLPushService.class));
		} else {
			mSwitchBtn.setBackgroundResource(R.drawable.switch_off);
			stopService(new Intent(this, TCLPushService.class));
		}
		mSwitchBtn.setFocusable(flag);
	}
    private boolean forcedupgrade = false ;
	/**
	 * Every message dismisses the progress toast. Any code other than CLOSE_TOAST also shows the
	 * status toast and schedules its cancel 1500 ms later.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {

			mToast.dismiss();
			if (msg.what == CLOSE_TOAST_ISNEW) {
				toast.setText("当前已是最新版本");
			} else if (msg.what == CLOSE_TOAST_ERROR_NETSTATE) {
				toast.setText("检测更新失败，请检查您的网络状态");
			}else if(msg.what == CLOSE_TOAST_ERROR){
				toast.setText("检测更新失败");
			}
			// After onDestroy mTimer is null, so a delayed message that arrives late only
			// dismisses the progress toast.
			if (msg.what != CLOSE_TOAST && mTimer != null) {
				toast.show();
				IsToastShowing = true;
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						toast.cancel();
						IsToastShowing = false;
					}
				}, 1500);
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		// The back key leaves with the same fade pair as the back icon; true marks the key as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
             finish();
        	 overridePendingTransition(R.anim.fade, R.anim.fade_left);
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}	
		return bRet ;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer drops any pending toast-cancel task; setting it to null is what
		// mhandler checks before scheduling again.
		mTimer.cancel();
		mTimer = null;
		super.onDestroy();
	}
	
}
