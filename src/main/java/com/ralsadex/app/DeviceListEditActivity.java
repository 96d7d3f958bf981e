/*
 * Lets the user select bound devices and disable them, working on the shared list
 * ConfigData.deviceArray, where isCheck marks a selection and isEnable is cleared on removal. The
 * delete button opens a confirm dialog. Confirming disables every checked device, redraws the list
 * and calls ConfigData.refreshMainInterface with action 1; cancelling only clears the checks. The
 * activity registers as a MainInterface in onCreate and unregisters in onDestroy, and its refresh
 * redraws the list for action 1. Selections are cleared when the screen opens, when it closes
 * through its back view, and when the dialog ends either way.
 */
package com.ralsadex.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.app.adapter.DeviceManagerList;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.util.MainInterface;
import com.ralsadex.app.view.MyAlertDialog;

/**
 * 
 * 绑定设备列表编辑界面
 */
public class DeviceListEditActivity extends BaseActivity implements
        View.OnClickListener, MainInterface {
    ListView listView;
    View back;
    DeviceManagerList listadapter;
    TextView listEdit;
    Button deleteBtn;
    MyAlertDialog dialog = null;

    /**
     * Confirm clears isCheck along with isEnable, so disabled devices are not still selected next
     * time.
     */
    MyAlertDialogListener dlgListener = new MyAlertDialogListener() {

        @Override
        public void onConfirm() {
            System.out.println("onConfirm");
            for (int i = 0; i < ConfigData.deviceArray.size(); ++i) {
                if (ConfigData.deviceArray.get(i).isCheck) {
                    ConfigData.deviceArray.get(i).isEnable = false;
                    ConfigData.deviceArray.get(i).isCheck = false;
                }
            }
            System.out.println("onConfirm11");

            // Setting the adapter again before refresh redraws the list from the changed array.
            listView.setAdapter(listadapter);
            listadapter.refresh(ConfigData.deviceArray);

            ConfigData.refreshMainInterface(1, null);

            // If the adapter has no rows left after the change, the screen closes.
            if (listadapter.getCount() == 0) {
                finish();
            }

        }

        @Override
        public void onCancel() {
            for (int i = 0; i < ConfigData.deviceArray.size(); ++i) {
                if (ConfigData.deviceArray.get(i).isCheck) {
                    ConfigData.deviceArray.get(i).isCheck = false;
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigData.addMainInterface(this);
        this.setContentView(R.layout.activity_deviceslistedit);
        setPageName("设备编辑界面");
        
        listView = (ListView) this.findViewById(R.id.devicemanager_listview);
        back = this.findViewById(R.id.devicemanager_back);

        listadapter = new DeviceManagerList(this, ConfigData.deviceArray);

        listView.setAdapter(listadapter);

        back.setOnClickListener(this);
        listEdit = (TextView) this.findViewById(R.id.devicemanager_edit);
        listEdit.setOnClickListener(this);
        listadapter.setType(1);// 设备编辑list

        deleteBtn = (Button) this
                .findViewById(R.id.devicemanager_deletedevice);
        deleteBtn.setOnClickListener(this);

        dialog = new MyAlertDialog(this);
        dialog.setBtnClickListener(dlgListener);
        dialog.setContentText(this.getString(R.string.forbenddevice));

        // Clears selections left from an earlier visit, since deviceArray is shared and outlives
        // this activity.
        for (int i = 0; i < ConfigData.deviceArray.size(); ++i) {
            if (ConfigData.deviceArray.get(i).isCheck) {
                ConfigData.deviceArray.get(i).isCheck = false;
            }
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.devicemanager_back:
            for (int i = 0; i < ConfigData.deviceArray.size(); ++i) {
                if (ConfigData.deviceArray.get(i).isCheck) {
                    ConfigData.deviceArray.get(i).isCheck = false;
                }
            }
            this.finish();
            this.overridePendingTransition(R.anim.fade, R.anim.fade_left);
            break;
        case R.id.devicemanager_deletedevice:
            dialog.show();
            break;
        }
    }

    @Override
    public void init() {

    }

    /**
     * Action 1 redraws the list from deviceArray; other actions are ignored.
     */
    @Override
    public void refresh(int action, String packageName) {
        if (action == 1) {
            listView.setAdapter(listadapter);
            listadapter.refresh(ConfigData.deviceArray);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addMainInterface in onCreate.
        ConfigData.removeMainInterface(this);
    }
}
