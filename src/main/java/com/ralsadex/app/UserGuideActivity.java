/*
 * Shows a first-run guide of four full-screen images in a ViewPager, with a row of dots and a red
 * marker that slides across them. init builds the pages and dots, then waits for the first layout
 * to measure the spacing between dots. onPageScrolled moves the marker by that spacing, and
 * onPageSelected shows the start button only on the last page. Pressing the button records that
 * the guide is finished, starts the version-info service and opens the main tab screen. A
 * news-server login request is also sent from onCreate, and its reply is parsed by DataParse.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsadex.app.adapter.UserGuidePageAdapter;
import com.ralsadex.app.data.Categroy;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.service.ZQJSerivce;
import com.ralsadex.app.util.CommonUtil;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.app.view.MyToast;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private ViewPager mViewpager;
	private List<ImageView> mGuideviews;
	private MyToast mToast;
	private Button mBtnStart;
  private  View mScorllPt;
  private LinearLayout mLlPtgroup;
  private float mdistance;
	private boolean isTurnToMainTab = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_userguide);

		setPageName("引导页");
		
		init();
		
		newsLogIn();
	
	}
	/**
	 * 初始化
	 */
	private void init() {
		// initView must run first because initData adds dots into mLlPtgroup, which initView looks
		// up.
		initView();
        initData();
        UserGuidePageAdapter adapter=new UserGuidePageAdapter(mGuideviews);
        mViewpager.setAdapter(adapter);
        
        mScorllPt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				  // Dot positions are known only after layout, so the spacing is read once the
				  // tree is laid out, and the listener then removes itself; in a horizontal row
				  // this equals the dot width plus the 30px left margin.
				  mdistance = mLlPtgroup.getChildAt(1).getLeft()-mLlPtgroup.getChildAt(0).getLeft();
				  mScorllPt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
        mViewpager.setOnPageChangeListener(this);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		
		int[] images = new int[]{
				R.drawable.loading1,
				R.drawable.loading2,
				R.drawable.loading3,
				R.drawable.loading4
				};
		
		mGuideviews =new ArrayList<ImageView>();
    	for (int i = 0; i < images.length; i++) {
    		ImageView iv = new ImageView(this);
    		iv.setBackgroundResource(images[i]);
    		mGuideviews.add(iv);
    		//动态添加小原点
    		View pt =new View(this);
    		int dp_10 = CommonUtil.dip2px(this, 10);
    		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(dp_10, dp_10);
    		// Only dots after the first get a left margin, so the gaps fall between dots.
    		if(i!=0){
    			params.leftMargin = 30;   			
    		}
    		pt.setLayoutParams(params);
    		pt.setBackgroundResource(R.drawable.pt_normal);
    		mLlPtgroup.addView(pt);
    		
    	}
        
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		
		mViewpager = (ViewPager) findViewById(R.id.vp_user_guide);
		mBtnStart = (Button) findViewById(R.id.btn_start);
		mBtnStart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				login();
			}
		});
		mScorllPt = findViewById(R.id.v_socller_pt);
		 mScorllPt.setBackgroundResource(R.drawable.pt_red);
		mLlPtgroup = (LinearLayout) this.findViewById(R.id.ll_pt_group);
		
		initAlertDialog();
	}

	/**
	 * 初始化弹出框
	 */
	private void initAlertDialog() {
		mToast =new MyToast(this, true);
		mToast.setContentText("正在登录...");
	}

	/**
	 * 完成引导并进入主界面
	 */
	
	protected void login() {
		// The completion flag is written first, before the service is started and the screen
		// finishes.
		SharePrefUtil.saveBoolean(this, "is_complete_user_guide", true);
		getAppVirsionInfo();
		GoToMainTabActivity();
	}
	
	/**
	 * 新闻服务器登录
	 */
	private void newsLogIn() {
		String reqparam = Request.NewsLogIn();
	    AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				// Only a successful reply is acted on, and the failure and error callbacks do
				// nothing, so navigation never waits on this login.
				DataParse.Parse_NewsLogIn(is);
			}
			
			@Override
			public void onNetworkingFailed() {
				
			}

			@Override
			public void onNetworkingError() {
				
			}
		});

		task.execute("newslogin", reqparam);
	}
	
	/**
	 * Both success and error of the category fetch lead to the main screen, so a failed load still
	 * leaves the guide.
	 */
	private GetDataFromNetListener<List<Categroy>> mNewsCategoryListenner= 
			new GetDataFromNetListener<List<Categroy>>() {

		@Override
		public void onSuccess(RespAtomData data, List<Categroy> result) {
			GoToMainTabActivity();
		}

		@Override
		public void onError(int Errorcode) {
			GoToMainTabActivity();
		}
	};
	
	 private void getAppVirsionInfo() {
			Intent intent = new Intent();
			// The action string selects the job, and the service is addressed explicitly by class.
			intent.setAction(ConfigData.bg_getappversion_info);
			intent.setClass(this, ZQJSerivce.class);
			startService(intent);
		}
	protected void GoToMainTabActivity() {
		// The flag is set only in onDestroy, so a call arriving after the activity is destroyed
		// does nothing.
		if(isTurnToMainTab)return;
		Intent it =new Intent();
        it.setClass(this, MainTabActivity.class);
        startActivity(it);
        overridePendingTransition(R.anim.fade_right, R.anim.fade);
		// finish removes the guide from the back stack, so pressing back on the main screen does
		// not return here.
		finish();
	
	}
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//两个点之间的距离*当前的位置+小圆点的偏移量乘以两个点之间的距离
		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) mScorllPt.getLayoutParams();
		// For example, with a spacing of 40px and the scroll 30% of the way from page 1 to page 2,
		// the margin is (1+0.3)*40 = 52px, so the marker glides between dots instead of jumping.
		params.leftMargin = (int) (( position+positionOffset)*mdistance);
		mScorllPt.setLayoutParams(params);
	}
	@Override
	public void onPageSelected(int position) {
	// The button shows only at index size-1, which is index 3 for the four images.
	if(position==mGuideviews.size()-1){
	  mBtnStart.setVisibility(View.VISIBLE);
	}else{
		mBtnStart.setVisibility(View.INVISIBLE);
	}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	protected void onDestroy() {
		isTurnToMainTab=true;
		super.onDestroy();
	}
}
