/*
 * Shows and edits the timer list of one device whose id arrives in the "deviceid" intent extra. On
 * create it fetches every timer list from ServiceCommand, picks this device's entry and binds its
 * items to the ListView, switching between loading, failure, empty and list views. Adding or
 * tapping an item opens EditTimerActivity, passing the mode and position as extras and the item
 * itself through static fields. Registering as ConfigData.refresh lets other code call refresh(),
 * which sends the whole timer list back to the service; onDestroy clears that registration and the
 * static fields.
 */
package com.ralsadex.app.airpurifier;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.BaseActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.adapter.TimerListAdapter;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.refresh;
import com.ralsadex.app.view.LoadingView;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetTaskListtenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.TimerItemData;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.sdk.ServiceCommand;

import java.util.ArrayList;

public class TimerListActivity extends BaseActivity implements refresh {

	/**
	 * Sequence id sent with both the fetch and the update request.
	 */
	private static final String SEQUENCE_ID = "1122";
	public static String DEVICE_ID;
	/**
	 * Static so other classes can reach it. After a successful fetch it is the same object as
	 * mTimerData.timeritemDatas, so changes to it are also changes to the list that updateTaskList
	 * sends.
	 */
	public static ArrayList<TimerItemData> mDataList;
	private ListView lv_timer_datas;
	private TimerListAdapter mAdapter;
	private TextView tv_edit;
	private ImageView iv_back;
	public final static String EDIT_TIMER_MODE = "edit_timer_mode";
	public final static String POSITION = "position";
	public final static int ADD_MODE = 0x1;
	public final static int EDIT_MODE = 0x2;

	private TextView tv_no_timer_data;

	private View loading_failed;
	private View loading;
	/**
	 * Twelve frames handed to the LoadingView animation.
	 */
	private int[] ids = { R.drawable.recommended_blackloding_a1,
			R.drawable.recommended_blackloding_a2,
			R.drawable.recommended_blackloding_a3,
			R.drawable.recommended_blackloding_a4,
			R.drawable.recommended_blackloding_a5,
			R.drawable.recommended_blackloding_a6,
			R.drawable.recommended_blackloding_a7,
			R.drawable.recommended_blackloding_a8,
			R.drawable.recommended_blackloding_a9,
			R.drawable.recommended_blackloding_a10,
			R.drawable.recommended_blackloding_a11,
			R.drawable.recommended_blackloding_a12 };
	/**
	 * The server's timer lists for all devices, kept so that an update can send them back as a
	 * whole.
	 */
	private ArrayList<TimerListData> mAllDevicesTimerList;
	private TimerListData mTimerData;
	/**
	 * Item being added or edited. On an item click it is the list's own object, so changes made
	 * through it change the list in place.
	 */
	public static TimerItemData TIMER_ITEM_DATA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_list);
		setPageName("设备定时列表");
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.fade, R.anim.fade_left);
			}
		});

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TimerListActivity.this,
						EditTimerActivity.class);
				// The edit button opens the editor in add mode with a new item whose time starts
				// at "08:00".
				intent.putExtra(EDIT_TIMER_MODE, ADD_MODE);
				TIMER_ITEM_DATA = new TimerItemData();
				TIMER_ITEM_DATA.time="08:00";
				startActivity(intent);
				overridePendingTransition(R.anim.fade_right, R.anim.fade);
			}
		});

		lv_timer_datas = (ListView) findViewById(R.id.lv_timer_datas);
		mDataList = new ArrayList<TimerItemData>();
		mAdapter = new TimerListAdapter(TimerListActivity.this, mDataList);
		lv_timer_datas.setAdapter(mAdapter);
		lv_timer_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TimerListActivity.this,
						EditTimerActivity.class);
				TIMER_ITEM_DATA = mDataList.get(position);
				intent.putExtra(EDIT_TIMER_MODE, EDIT_MODE);
				// The position goes with EDIT_MODE so the edited entry can be matched to its slot
				// in mDataList.
				intent.putExtra(POSITION, position);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_right, R.anim.fade);
			}
		});

		loading = findViewById(R.id.loading);
		// The loading view is shown until the first fetch calls back with either an error or data.
		loading.setVisibility(View.VISIBLE);
		LoadingView refresh_bar = (LoadingView) loading
				.findViewById(R.id.refresh_bar);
		refresh_bar.setImageResources(ids);

		loading_failed = findViewById(R.id.loading_failed);
		loading_failed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the failure view simply fetches again.
				getDeviceTaskList();

			}
		});
		loading_failed.setVisibility(View.GONE);
		tv_no_timer_data = (TextView) findViewById(R.id.tv_no_timer_data);
		tv_no_timer_data.setVisibility(View.GONE);

	}

	private void initData() {
		// The activity registers itself before the first fetch, so refresh() can reach it while it
		// is alive.
		ConfigData.refresh = this;
		DEVICE_ID = getIntent().getStringExtra("deviceid");
		getDeviceTaskList();

	}

	private void getDeviceTaskList() {

		ArrayList<String> deviceid = new ArrayList<String>();
		deviceid.add(DEVICE_ID);
		ServiceCommand.getInstance().GetTaskList(SEQUENCE_ID, deviceid,
				new GetTaskListtenner() {

					@Override
					public void Error(int Errcode) {
						Toast.makeText(getApplicationContext(), "获取定时列表失败",
								Toast.LENGTH_SHORT).show();
						loading_failed.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						tv_no_timer_data.setVisibility(View.GONE);
					}

					@Override
					public void GetTaskList(RespAtomData arg1,
							ArrayList<TimerListData> datas) {
						loading_failed.setVisibility(View.GONE);
						loading.setVisibility(View.GONE);
						mAllDevicesTimerList = datas;
						mTimerData = getDeviceTimerData(DEVICE_ID,
								mAllDevicesTimerList);
						if (mTimerData != null) {
							// If this device has no entry, mDataList keeps its previous contents,
							// at first the empty list created in initView.
							mDataList = mTimerData.timeritemDatas;
						}
						if (mAdapter != null) {
							mAdapter.setData(mDataList);
						}
						// The empty-list message shows only when the adapter ends up with no rows.
						if (mAdapter != null && mAdapter.getCount() == 0) {
							tv_no_timer_data.setVisibility(View.VISIBLE);
						} else {
							tv_no_timer_data.setVisibility(View.GONE);
						}

					}
				});
	}

	/**
	 * Linear search that returns the first entry whose deviceid equals the given id, or null if
	 * none matches.
	 */
	private TimerListData getDeviceTimerData(String devicesid,
			ArrayList<TimerListData> list) {

		for (TimerListData data : list) {

			if (data.deviceid.equals(devicesid)) {
				return data;
			}
		}
		return null;
	}

	// 更新列表
	public void updateTaskList() {
		// If the fetch returned no lists, a single entry for this device is built around
		// mDataList, so the current items are still sent.
		if (mAllDevicesTimerList == null || mAllDevicesTimerList.size() == 0) {
			mAllDevicesTimerList = new ArrayList<TimerListData>();
			mTimerData = new TimerListData();
			mTimerData.timeritemDatas = mDataList;
			mTimerData.deviceid = DEVICE_ID;
			mAllDevicesTimerList.add(mTimerData);
		}
		ServiceCommand.getInstance().updataTask(SEQUENCE_ID,
				mAllDevicesTimerList, new DeviceControlListenner() {

					@Override
					public void Error(int Errcode) {
						Toast.makeText(getApplicationContext(), "更新定时列表失败，请稍后重试",
								Toast.LENGTH_SHORT).show();

					}

					// Success needs no UI change here; only failure shows a toast.
					@Override
					public void Devicecontrol(RespAtomData atomdata,
							String deviceid, Device device) {

					}
				});

	}

	/**
	 * Takes the text from seven characters past the last occurrence of "pass" up to three
	 * characters before the end; if that range is reversed, substring throws.
	 */
	public static String getPass(String commend) {
		String pass = commend.substring(commend.lastIndexOf("pass") + 7,
				commend.length() - 3);
		System.out.println("pass==" + pass);
		return pass;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed (returns true) and closes the page with the same transition as the back
		// icon; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			flag = true;
		} else {

			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			// Returning from the editor redraws the rows, because the editor may have changed the
			// shared list in place.
			mAdapter.notifyDataSetChanged();
			if (mAdapter != null && mAdapter.getCount() == 0) {
				tv_no_timer_data.setVisibility(View.VISIBLE);
			} else {
				tv_no_timer_data.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void refresh() {
		updateTaskList();
	}

	@Override
	protected void onDestroy() {
		// Clearing the static references stops refresh() from reaching a destroyed activity and
		// drops the cached items.
		ConfigData.refresh = null;
		mDataList = null;
		TIMER_ITEM_DATA = null;
		super.onDestroy();
	}

}
