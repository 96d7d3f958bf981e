/*
 * Lists one device's timers, which it fetches from a cloud service and writes back through
 * ServiceCommand. onCreate makes sure ConfigData.TimerData exists, binds its timeritemDatas to a
 * TimeListAdapter and registers itself as ConfigData.refresh. It then starts the fetch 100 ms
 * later behind a loading view. getDeviceTaskList merges the fetched lists into
 * ConfigData.timerListDatas, with TimerData standing as this device's entry. refresh, reached
 * through ConfigData.refresh, uploads that whole list via updateTaskList. changeview switches
 * between the list and the empty-state text after each load or upload, and onDestroy empties and
 * drops the shared TimerData and the refresh hook.
 */
package com.ralsadex.app.aircondition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.R;
import com.ralsadex.app.adapter.TimeListAdapter;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.data.refresh;
import com.ralsadex.app.view.LoadingView;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetTaskListtenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.sdk.ServiceCommand;

import java.util.ArrayList;

public class TimerActivity extends Activity implements View.OnClickListener,refresh{

    TimeListAdapter timeListAdapter;
    ListView listView;
    View back;
    TextView ediTextView;
    DeviceData mDevice;
    /**
     * Static, so the id and type read from the intent in onCreate can be read by other classes
     * while this screen is open.
     */
    public static String devicetypeString;
   public static String deviceidString;
    TextView timer_nocontent;
    View timer_airlist;
    AdapterView.OnItemClickListener onclic;
    //加载动画
    private View mLoadingView;
    private View mErrorView;

    Animation mHiddenAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        deviceidString = getIntent().getStringExtra("deviceid");
        devicetypeString = getIntent().getStringExtra("devicetype");

        System.out.println("deviceidString===" + deviceidString);
        // TimerData is created only when absent; an existing one keeps its own deviceid.
        if (ConfigData.TimerData == null) {
            ConfigData.TimerData = new TimerListData();
            ConfigData.TimerData.deviceid = deviceidString;
        }

        // Slides a view right by its own full width with no vertical movement, over the 500 ms set
        // below.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        mHiddenAction.setDuration(500);

        back = findViewById(R.id.timer_back);
        ediTextView = (TextView) findViewById(R.id.timer_edit);

        listView = (ListView) findViewById(R.id.timer_listview);
        timer_nocontent = (TextView) findViewById(R.id.timer_nocontent);
        timer_airlist = findViewById(R.id.timer_airlist);
        back.setOnClickListener(this);
        ediTextView.setOnClickListener(this);
        // The adapter receives TimerData's timeritemDatas, the same list object that
        // getDeviceTaskList later refills in place.
        timeListAdapter = new TimeListAdapter(devicetypeString, this,
                ConfigData.TimerData.timeritemDatas);
        // From here on, other code can call refresh() on this screen through ConfigData.refresh,
        // which triggers updateTaskList; onDestroy clears the hook.
        ConfigData.refresh=this;
        listView.setAdapter(timeListAdapter);

        listView.setOnTouchListener(new View.OnTouchListener() {

                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            // A touch anywhere on the list hides the adapter's
                                            // view1, if one is set, and clears the reference.
                                            // Returning false lets the list still scroll and
                                            // handle item taps.
                                            if (timeListAdapter.view1 != null) {
                                                timeListAdapter.view1.startAnimation(mHiddenAction);
                                                timeListAdapter.view1.setVisibility(View.GONE);
                                                timeListAdapter.view1 = null;
                                            }
                                            return false;
                                        }
                                    }
        );

        changeview();
        //加载动画
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingView.setVisibility(View.VISIBLE);
        ((LoadingView)mLoadingView.findViewById(R.id.refresh_bar)).setImageResources(ids);

        mErrorView = findViewById(R.id.error_view);
        mErrorView.setVisibility(View.GONE);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDeviceTaskList();
            }
        });

        // Posted to the main thread's queue, so the first fetch starts 100 ms after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("deviceidString=="+deviceidString);
                getDeviceTaskList();
            }
        },100);
    }

    /**
     * Reads this device's timers from the cloud into ConfigData.TimerData, which then stands in
     * ConfigData.timerListDatas, the list that updateTaskList uploads.
     */
    private void getDeviceTaskList() {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(deviceidString);
        ServiceCommand.getInstance().GetTaskList("1122", ids, new GetTaskListtenner() {
            @Override
            public void Error(int Errcode) {
                // On failure only the error view is left visible, and tapping it retries the
                // fetch.
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void GetTaskList(RespAtomData data, ArrayList<TimerListData> datas) {
                // A list that comes after the screen was left finds TimerData dropped by onDestroy.
                if (isFinishing()) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                // found is the entry ConfigData.getTimerListData selects for deviceidString among
                // the server lists, or null.
                TimerListData found = ConfigData.getTimerListData(deviceidString, datas);
                if (found != null) {
                    // The list is refilled rather than replaced, so anything holding this list
                    // reference sees the server items.
                    ConfigData.TimerData.timeritemDatas.clear();
                    ConfigData.TimerData.timeritemDatas.addAll(found.timeritemDatas);
                    // The server entry is swapped for TimerData, so later edits to TimerData are
                    // what gets uploaded. With no server entry, TimerData is simply appended.
                    datas.remove(found);
                }
                datas.add(ConfigData.TimerData);
                ConfigData.timerListDatas = datas;
                timeListAdapter.notifyDataSetChanged();
                changeview();
            }
        });
    }

    private void updateTaskList() {
        // Uploads every device's list in ConfigData.timerListDatas, not only this one. A failure
        // shows a toast and leaves the screen as it was.
        ServiceCommand.getInstance().updataTask("1122", ConfigData.timerListDatas, new DeviceControlListenner() {
            @Override
            public void Error(int Errcode) {
                Toast.makeText(getApplicationContext(), "更新定时列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void Devicecontrol(RespAtomData data, String controlresult,
                                      Device device) {
                // On success the adapter is pointed at TimerData's list again and the empty state
                // is recomputed.
                timeListAdapter.setList(ConfigData.TimerData.timeritemDatas);
                timeListAdapter.notifyDataSetChanged();
                changeview();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on each return to the foreground, picking up any change to the shared list the
        // adapter shows.
        timeListAdapter.notifyDataSetChanged();

    }

    private void changeview() {
        // With no timers, the adapter is put in type 0, the edit button is relabelled as add-timer
        // and the empty text replaces the list.
        if (timeListAdapter.getCount() == 0) {
            timeListAdapter.SetType(0);
            ediTextView.setText(R.string.settimer_addtimer);
            timer_airlist.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            timer_nocontent.setVisibility(View.VISIBLE);
            ediTextView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            ediTextView.setVisibility(View.VISIBLE);
            timer_nocontent.setVisibility(View.GONE);
            // The constant comes first, so a null devicetypeString counts as not "AirCleaner".
            if ("AirCleaner".equals(devicetypeString))
                timer_airlist.setVisibility(View.GONE);
            else
                timer_airlist.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timer_back:
                finish();
                overridePendingTransition(R.anim.fade, R.anim.fade_left);
                break;
            case R.id.timer_edit:
                // Both routes set timersetType to 1 before opening SetupTimerActivity; only the
                // edit button passes devicetype along.
                ConfigData.timersetType = 1;
                Intent intent = new Intent(this, SetupTimerActivity.class);
                intent.putExtra("devicetype", devicetypeString);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_right, R.anim.fade);
                break;
            case R.id.timer_addtimer:
                ConfigData.timersetType = 1;
                startActivity(new Intent(this, SetupTimerActivity.class));
                overridePendingTransition(R.anim.fade_right, R.anim.fade);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                overridePendingTransition(R.anim.fade, R.anim.fade_left);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Performs the same upload as updateTaskList with a different first argument, but only prints
     * the outcome and does not refresh the screen.
     */
    public void TeakUpdata() {
        ServiceCommand.getInstance().updataTask("11242", ConfigData.timerListDatas, new DeviceControlListenner() {
            @Override
            public void Error(int Errcode) {
                System.out.println("Errcode");
            }

            @Override
            public void Devicecontrol(RespAtomData data, String controlresult,
                                      Device device) {
                System.out.println("DevicesUpdateTask===");
            }

        });
    }

    @Override
    public void refresh() {
        updateTaskList();
    }

    @Override
    protected void onDestroy() {
        // After a successful fetch TimerData is also an element of timerListDatas, so clearing its
        // list empties that entry as well.
        ConfigData.TimerData.timeritemDatas.clear();
        ConfigData.TimerData = null;
        ConfigData.refresh = null;
        super.onDestroy();
    }

    //加载动画
    int[] ids = new int[]{R.drawable.recommended_blackloding_a1,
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
            R.drawable.recommended_blackloding_a12,
    };
}
