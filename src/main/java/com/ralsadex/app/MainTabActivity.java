/*
 * Hosts the app's three main pages in a swipeable ViewPager, with a RadioGroup tab bar kept in
 * step with it. Page index, radio id and list position line up: 0/1001 is Infomation, 1/1002 is
 * Life and 2/1003 is PersonalCenter. A radio check moves the pager, and a page selection checks
 * the matching radio, refreshes pages 0 and 2 and switches the MobclickAgent page timer. The
 * activity registers itself as a MainInterface, so refresh(type, pageName) can reload the Life
 * page or update device online flags in ConfigData.deviceArray. At startup, when the user is
 * logged in, it may show an upgrade dialog, and it always starts ZQJSerivce.
 */
package com.ralsadex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralsadex.app.data.AppUpgradeInfo;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.receiver.TCLReveiver;
import com.ralsadex.app.service.ZQJSerivce;
import com.ralsadex.app.util.MainInterface;
import com.ralsadex.app.view.MyAlertDialog;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.sdk.DeviceCommand;
import com.ralsadex.thome.sdk.UserCommand;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainTabActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, MainInterface {
	RadioGroup mButtons;
	private String type = " ";
	/**
	 * Time of the last BACK press in ms. It starts at 0, so the first press is always more than
	 * 2000 ms later and only shows the toast.
	 */
	private long mkeyTime;//退出关闭程序

	private PersonalCenter mPersonalCenter;
	private Life mLife;
	private AppUpgradeInfo appInfo;
	private MyAlertDialog dlg;
	/**
	 * Page order is fixed by onCreate, and the adapter, onPageSelected, onActivityResult and
	 * refresh all index it by hard-coded positions 0 to 2.
	 */
	private ArrayList<SubViewInterface> SubViewInterfaces = new ArrayList<SubViewInterface>();
	/**
	 * Set only in CheakAppVirsion when the upgrade type is "F", and read by the dialog's confirm
	 * handler.
	 */
	private boolean forcedUpgrade = false; // 强制更新

	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.d("MyViewPager", "destroyItem");
			((ViewPager) container).removeView(SubViewInterfaces.get(position).getView());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 这个方法必须有，返回多少个页卡
		@Override
		public int getCount() {
			return SubViewInterfaces.size();
		}

		// 这个是核心的方法，创建与返回与position对应的页卡——添加页卡
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(SubViewInterfaces.get(position).getView(), 0);
			// The page view itself is the key object, which is why isViewFromObject can compare by
			// identity.
			return SubViewInterfaces.get(position).getView();
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	};

	ViewPager viewPager;

	/**
	 * Index of the page selected before the current one, so its analytics page can be ended. It
	 * starts at 0 to match the initial page.
	 */
	private int prePageIndex = 0;

	// onPageChangeListener
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			System.out.println("onPageSelected==" + arg0);
			((RadioButton) mButtons.getChildAt(arg0)).setChecked(true);
			// Pages 0 and 2 reload on every selection; page 1 is refreshed in onResume instead.
			if (arg0 == 2) {
				SubViewInterfaces.get(2).refresh();
			}
			if (arg0 == 0) {
				SubViewInterfaces.get(0).refresh();
			}

			// Ends the timer of the page being left and starts the new one. For example, a move
			// from 2 to 0 ends the index-2 page name and starts the index-0 name. If prePageIndex
			// equals the new index, nothing is ended.
			if (arg0 == 0) {
				// 友盟页面统计
				if (prePageIndex == 2) {
					MobclickAgent.onPageEnd("个人中心页面");
				} else if (prePageIndex == 1) {
					MobclickAgent.onPageEnd("智趣生活页面");
				}
				MobclickAgent.onPageStart("智趣发现页面");
				setPageName("智趣发现页面");
			} else if (arg0 == 2) {
				// 友盟页面统计
				if (prePageIndex == 0) {
					MobclickAgent.onPageEnd("智趣发现页面");
				} else if (prePageIndex == 1) {
					MobclickAgent.onPageEnd("智趣生活页面");
				}
				MobclickAgent.onPageStart("个人中心页面");
				setPageName("个人中心页面");
			} else if (arg0 == 1) {
				// 友盟页面统计
				if (prePageIndex == 0) {
					MobclickAgent.onPageEnd("智趣发现页面");
				} else if (prePageIndex == 2) {
					MobclickAgent.onPageEnd("个人中心页面");
				}
				MobclickAgent.onPageStart("智趣生活页面");
				setPageName("智趣生活页面");
			}

			prePageIndex = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	int i = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setPageName("智趣发现页面");

		// Registers this activity for refresh callbacks; onDestroy removes it again.
		ConfigData.addMainInterface(this);
		((MyApplication) getApplication()).AddActivity(MainTabActivity.this);
		DeviceCommand.getInstance().SetReceverInterface(new TCLReveiver());
		// The layout must be set before initRadios and findViewById can find the radio group and
		// pager.
		setContentView(R.layout.activity_maintab); // 设置内容
		initRadios();
		type = getIntent().getStringExtra("TYPE");
		// A missing TYPE extra becomes " ", so the equals check below cannot hit null.
		if (type == null) {
			type = " ";
		}
		mPersonalCenter = new PersonalCenter(this);
		mLife = new Life(this);
		// The list must be filled before setAdapter, because getCount reads its size.
		SubViewInterfaces.add(new Infomation(this));
		SubViewInterfaces.add(mLife);
		SubViewInterfaces.add(mPersonalCenter);
		viewPager = (ViewPager) findViewById(R.id.viewpage1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		viewPager.setVisibility(View.VISIBLE);
		if (ConfigData.isUserLogIn) {
			System.out.println("ConfigData.deviceArray.size==" + ConfigData.deviceArray.size());
			SubViewInterfaces.get(1).refreshData(false);
		}
		// The "appSetupCenter" entry opens on the Me page. Otherwise page 0 stays current, so it
		// is refreshed here directly.
		if (type.equals("appSetupCenter")) {
			viewPager.setCurrentItem(2);
		} else {
			SubViewInterfaces.get(0).refresh();
		}
		if (ConfigData.isUserLogIn) {
			CheakAppVirsion();
		}

		// 跑服务
		Intent intent = new Intent();
		intent.setAction(ConfigData.bg_rungetdevicelist);
		intent.setClass(MainTabActivity.this, ZQJSerivce.class);
		startService(intent);

	}

	/**
	 * Reads the upgrade info from the login result and shows no dialog when there is none. Type
	 * "F", compared case-insensitively, marks a forced upgrade.
	 */
	private void CheakAppVirsion() {
		if (ConfigData.loginresult != null) {
			appInfo = ConfigData.loginresult.upgradeInfo;
		}

		if (appInfo != null) {
			dlg = new MyAlertDialog(this);
			if ("F".equalsIgnoreCase(appInfo.type)) { // 强制更新
				dlg.setContentText("检测到有重要版本啦 ，更新后才能使用智趣家哦~");
				forcedUpgrade = true; // 强制标志
			} else {
				dlg.setContentText("智趣家有新版本了，是否进行更新 ？");
			}
			dlg.show();
			dlg.setBtnClickListener(new MyAlertDialogListener() {
				@Override
				public void onConfirm() {
					// Passes the APK url to ZQJSerivce, and adds the forcedUpgrade extra only for
					// a forced upgrade.
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, ZQJSerivce.class);
					intent.putExtra("apkurl", appInfo.url);
					if (forcedUpgrade) {
						intent.putExtra("forcedUpgrade", true);
					}
					startService(intent);
				}

				@Override
				public void onCancel() {
					// Cancelling a forced upgrade logs the user out of the SDK and exits the app.
					// Cancelling an optional one does nothing.
					if (appInfo.type.equalsIgnoreCase("F")) { // 强制更新
						UserCommand.getInstance(MainTabActivity.this).UserLogoutSDK();
						((MyApplication) getApplication()).ExitApp();
					}
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps radio ids 1001 to 1003 to pages 0 to 2, and ignores uncheck events. The catch also
		// absorbs the call made when initRadios checks the first button, which runs before
		// viewPager is assigned.
		try {
			if (isChecked) {
				if (buttonView.getId() == 1001) {
					viewPager.setCurrentItem(0);
				} else if (buttonView.getId() == 1002) {
					viewPager.setCurrentItem(1);
				} else if (buttonView.getId() == 1003) {
					viewPager.setCurrentItem(2);
				}
			}
		} catch (Exception e) {

		}
	}

	private void initRadios() {
		// Weight 1 on each button splits the bar into equal widths.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
		mButtons = (RadioGroup) findViewById(R.id.sub_radios);
		mButtons.addView(getRadioButton("1001"), params);
		mButtons.addView(getRadioButton("1002"), params);
		mButtons.addView(getRadioButton("1003"), params);
		((RadioButton) mButtons.getChildAt(0)).setChecked(true);
	}

	/**
	 * Inflates one subtab radio button and styles it by id. The id string is parsed as the view
	 * id, so it must be numeric. An unknown id gets no background or text.
	 */
	private RadioButton getRadioButton(String id) {
		LayoutInflater inflater = getLayoutInflater();
		RadioButton rb = (RadioButton) inflater.inflate(R.layout.subtab, null).findViewById(R.id.radioButton);
		if (id.equals("1001")) {
			rb.setBackgroundResource(R.drawable.sub_btn_information_bg);
			rb.setText("News");
		} else if (id.equals("1002")) {
			rb.setBackgroundResource(R.drawable.sub_btn_life_bg);
			rb.setText("Life");
		} else if (id.equals("1003")) {
			rb.setBackgroundResource(R.drawable.sub_btn_person_bg);
			rb.setText("Me");
		}
		rb.setId(Integer.parseInt(id));
		rb.setOnCheckedChangeListener(this);
		return rb;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes results to pages by request code alone; resultCode is ignored. For example, 150
		// reloads page 1 with refreshData(true) only if login succeeded, and 11 reloads page 0
		// with refreshData(false).
		if (requestCode == PersonalCenter.PHOTO_GALLERY) { // 图库照片
			mPersonalCenter.setHeadPic();
		} else if (requestCode == PersonalCenter.PHOTO_CAMERAL) { // 拍摄照片
			mPersonalCenter.getHeadPicByCameral();
		} else if (requestCode == PersonalCenter.PHOTO_RESOULT) { // 剪切完成后返回
			mPersonalCenter.setHeadPic();
		} else if (requestCode == Life.PHOTO_WALL) { // 生活页面返回
			mLife.setPhotowall();
		} else if (requestCode == 123) { // 个人中心页面返回
			SubViewInterfaces.get(2).refresh();
		} else if (requestCode == 150) { // 登录成功后刷新
			if (ConfigData.isUserLogIn) {
				System.out.println("loginok get devices list and toast");
				SubViewInterfaces.get(1).refreshData(true);
			}
		} else if (requestCode == 11) {
			SubViewInterfaces.get(0).refreshData(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		System.out.println("MainTabActivity onResume");
		super.onResume();
		// The Life page reloads each time this activity returns to the foreground.
		SubViewInterfaces.get(1).refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			// The first BACK press, or one more than 2000 ms after the last, only records the time
			// and shows a toast. A second press within 2000 ms exits. Returning true consumes
			// BACK, so it never finishes this activity by default.
			if (System.currentTimeMillis() - mkeyTime > 2000) {
				mkeyTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
			} else {
				((MyApplication) getApplication()).ExitApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate's registration and lets the Life page release its receiver.
		mLife.unregisterReceiver();
		ConfigData.removeMainInterface(this);
		super.onDestroy();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(int type, String pageName) {
		// Type 11 reloads the Life page's data unless the caller passed pageName "life". Type 111
		// refreshes device online status. Other types are ignored.
		if (type == 11) {
			if (!pageName.equals("life")) {
				System.out.println("loginok get devices list");
				SubViewInterfaces.get(1).refreshData(false);
			}

		} else if (type == 111) {
			System.out.println("getBlindDevices");
			getBlindDevices();
		}
	}

	private void getBlindDevices() {
		// Copies isonline from each received device onto every ConfigData.deviceArray entry with
		// the same strid. Devices not in the response keep their flag, and errors leave the array
		// unchanged.
		DeviceCommand.getInstance().GetInternetDevice_ALL(new GetDeviceListListenner() {
			@Override
			public void GetDeviceList(RespAtomData atomData, ArrayList<Device> recvdevice) {
				for (int i = 0; i < recvdevice.size(); i++) {
					for (int j = 0; j < ConfigData.deviceArray.size(); j++) {
						if (ConfigData.deviceArray.get(j).strid.equals(recvdevice.get(i).strid)) {
							ConfigData.deviceArray.get(j).isonline = recvdevice.get(i).isonline;
						}

					}

				}
			}

			@Override
			public void Error(int errcode) {
			}
		});
	}

	private void bindDecices() {
		System.out.println("退出时候bindDecices");
		// Collects the ids of devices whose bindOK is false and sends them in one Bind_Device
		// call, made only if at least one exists. On result "1", every device in the array is
		// marked bound, not just the ones sent.
		ArrayList<String> deviceIds = new ArrayList<String>();
		if (ConfigData.deviceArray != null) {
			for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
				if (ConfigData.deviceArray.get(i).bindOK == false) {
					deviceIds.add(ConfigData.deviceArray.get(i).strid);
				}
			}
		}
		if (deviceIds.size() > 0) {
			System.out.println("退出时候bindDecices11111");
			UserCommand.getInstance(MainTabActivity.this).Bind_Device(true, deviceIds, new UserControlListenner() {
				@Override
				public void Error(int errcode) {
					System.out.println("退出时候Error");
				}

				@Override
				public void UserControlBack(RespAtomData respAtomData, String physicalDeviceid) {
					System.out.println("退出时候bindDecices OK");
					if (respAtomData.result.equals("1")) {
						for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
							ConfigData.deviceArray.get(i).bindOK = true;
						}
					}
				}
			});
		}
	}
}
