/*
 * Lists the extra functions of one air conditioner. Init finds the device in
 * ConfigData.deviceArray whose strid equals the "ID" intent extra. If that device's map has
 * entries, Init builds eight rows, each pairing a display name, a state read from the map, and
 * AirCommand on and off commands. The rows go into the static addFunctionArray and an
 * AddFunctionAdapter. MainInterface refresh calls only redraw that list, and the back button or
 * back key closes the screen with a fade transition.
 */
package com.ralsadex.app.aircondition;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ralsadex.app.R;
import com.ralsadex.app.adapter.AddFunctionAdapter;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.util.MainInterface;

import java.util.ArrayList;

public class AddFunctionActivity extends Activity implements View.OnClickListener,
        MainInterface {
    private View back;
    public DeviceData device;
    ListView listView;
    /**
     * Static, and replaced by a new list on every Init, so it holds the rows of the most recently
     * created screen.
     */
    public static ArrayList<AddFunctiondata> addFunctionArray;
    AddFunctionAdapter addFunctionAdapter;

    /**
     * An inner class, so instances are created from the activity, as Init does.
     */
    public class AddFunctiondata {
        public String str_commendName; // 功能名称
        public String str_commendValue; // 查询状态返回值
        public String str_commendContentOn;// 开命令
        public String str_commendContentOff;// 关命令

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfunction);
        Init();

    }

    public void Init() {
        back = findViewById(R.id.addfunct_back);
        back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.commend_listview);
        addFunctionArray = new ArrayList<AddFunctiondata>();
        String strid = getIntent().getStringExtra("ID");
        // The loop does not stop at a match, so if several devices share the id the last one wins;
        // with no match, device stays null.
        for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
            if (ConfigData.deviceArray.get(i).strid.equals(strid)) {
                device = ConfigData.deviceArray.get(i);

            }
        }
        // When this check fails, no rows are added but the adapter is still built below, showing
        // an empty list.
        if (device != null && device.map != null && device.map.size() > 0) {
            // 左右摆风
            String LRWind = device.map.get("WindDirection_H");
            AddFunctiondata addfunction = new AddFunctiondata();
            addfunction.str_commendName = "左右摆风";
            addfunction.str_commendValue = LRWind;
            addfunction.str_commendContentOn = AirCommand.command_WindDirection_H_on;
            addfunction.str_commendContentOff = AirCommand.command_WindDirection_H_off;
            addFunctionArray.add(addfunction);
            String UpDownWind = device.map.get("WindDirection_V"); // 上下摆风
            AddFunctiondata addfunction2 = new AddFunctiondata();
            addfunction2.str_commendName = "上下摆风";
            addfunction2.str_commendValue = UpDownWind;
            addfunction2.str_commendContentOn = AirCommand.command_WindDirection_V_on;
            addfunction2.str_commendContentOff = AirCommand.command_WindDirection_V_off;
            addFunctionArray.add(addfunction2);
            String stereoWind = device.map.get("Opt_StereoWind"); // 立体送风
            AddFunctiondata addfunction3 = new AddFunctiondata();
            addfunction3.str_commendName = "立体送风功能";
            addfunction3.str_commendValue = stereoWind;
            addfunction3.str_commendContentOn = AirCommand.commandString14;
            addfunction3.str_commendContentOff = AirCommand.commandString15;
            addFunctionArray.add(addfunction3);
            // 查询锁定功能   是否锁定
            boolean LockState = "on".equals(device.map.get("LockDevice"));
            String StrLockState = "off";
            if (LockState) {
                StrLockState = "on";
            } else {
                StrLockState = "off";
            }
            AddFunctiondata addfunction4 = new AddFunctiondata();
            addfunction4.str_commendName = "锁定";
            addfunction4.str_commendValue = StrLockState;
            addfunction4.str_commendContentOn = AirCommand.commandString27;
            addfunction4.str_commendContentOff = AirCommand.commandString28;
            addFunctionArray.add(addfunction4);
            // 人感模式
            String InfraredState = device.map
                    .get("Infrared_TurnOn");
            AddFunctiondata addfunction5 = new AddFunctiondata();
            addfunction5.str_commendName = "人感模式";
            addfunction5.str_commendValue = InfraredState;
            addfunction5.str_commendContentOn = AirCommand.commandString22;
            addfunction5.str_commendContentOff = AirCommand.commandString23;
            addFunctionArray.add(addfunction5);
            // 电加热
            String electric_heating = device.map.get("Opt_heating");
            AddFunctiondata addfunction6 = new AddFunctiondata();
            addfunction6.str_commendName = "电加热";
            addfunction6.str_commendValue = electric_heating;
            addfunction6.str_commendContentOn = AirCommand.commandString30;
            addfunction6.str_commendContentOff = AirCommand.commandString30_1;
            addFunctionArray.add(addfunction6);
            // 强力功能
            String powerful_func = device.map.get("Opt_super");
            AddFunctiondata addfunction7 = new AddFunctiondata();
            addfunction7.str_commendName = "强力功能";
            addfunction7.str_commendValue = powerful_func;
            addfunction7.str_commendContentOn = AirCommand.commandString12;
            addfunction7.str_commendContentOff = AirCommand.commandString12_1;
            addFunctionArray.add(addfunction7);
            // 防霉功能
            String Mouldproof_func = device.map.get("Opt_antiMildew");
            AddFunctiondata addfunction8 = new AddFunctiondata();
            addfunction8.str_commendName = "防霉功能";
            addfunction8.str_commendValue = Mouldproof_func;
            addfunction8.str_commendContentOn = AirCommand.commandString11;
            addfunction8.str_commendContentOff = AirCommand.commandString11_1;
            addFunctionArray.add(addfunction8);
        }
        // The adapter receives the device as well, which may be null when no id matched.
        addFunctionAdapter = new AddFunctionAdapter(this, addFunctionArray,
                device);
        listView.setAdapter(addFunctionAdapter);
        addFunctionAdapter.notifyDataSetChanged();
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(int whatChanged, String what) {
        // Both arguments are ignored; the call only asks the adapter to redraw.
        addFunctionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addfunct_back:
                finish();
                overridePendingTransition(R.anim.fade, R.anim.fade_left);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true; every other key goes to the default
        // handling.
        boolean res = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.fade, R.anim.fade_left);
                break;
            default:
                res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
