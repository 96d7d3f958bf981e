/*
 * Backs a device list that shows only devices that are both enabled and bound, in either a plain
 * mode or an edit mode. The plain mode shows a connection-state icon; the edit mode adds a
 * checkbox and an edit button. Checkbox changes are copied by id to the matching entries in
 * ConfigData.deviceArray, followed by a ConfigData.refreshMainInterface call. The edit button maps
 * the row to its index in that array and opens the name editor with that index.
 */
package com.ralsadex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.app.DeviceNemaEditActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.thome.data.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerList extends BaseAdapter {
	public static final int DEVICELIST = 0;
	public static final int DEVICELISTEDIT = 1;

	/**
	 * getView inflates and fills holder views only for DEVICELIST and DEVICELISTEDIT.
	 */
	public int listType = DEVICELIST;
	Context mContext;
	LayoutInflater mInflater;
	List<DeviceData> mList = new ArrayList<DeviceData>();
	private String name = "TCL空调";

	public DeviceManagerList(Context context, ArrayList<DeviceData> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		// Devices that are not enabled or not bound are dropped, so positions here differ from
		// positions in ConfigData.deviceArray, which is why both listeners match by strid.
		for (DeviceData device : list) {
			if (device.isEnable && device.bindOK) {
				mList.add(device);
			}
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Device getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 总共有两种布局类型
	@Override
	public int getViewTypeCount() {
		// The two types match the two modes, so the list recycles plain rows and edit rows
		// separately.
		return 2;
	}

	public void setType(int type) {
		listType = type;
	}

	public void refresh(ArrayList<DeviceData> list) {
		mList.clear();
		for (DeviceData device : list) {
			if (device.isEnable && device.bindOK) {
				mList.add(device);
			}
		}
		// Uses the same filter as the constructor, then redraws.
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return listType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DeviceData data = mList.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (listType == DEVICELIST) {
				convertView = mInflater.inflate(
						R.layout.devicemanagerlist_item, parent, false);
				holder.label = (TextView) convertView
						.findViewById(R.id.devicemanagerlist_txt);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.devicemanagerlist_in);
			} else if (listType == DEVICELISTEDIT) {

				convertView = mInflater.inflate(R.layout.devicelistedit_item,
						parent, false);
				holder.label = (TextView) convertView
						.findViewById(R.id.devicemanagerlist_txt);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.devicelist_checkbox);
				
				holder.checkbox.setTag(position);
				System.out.println("data.forbidden=="+data.isEnable);
				// The listener is attached after this first setChecked, so this call does not fire
				// it; the setChecked(isCheck) further down runs the listener whenever the state
				// changes.
				holder.checkbox.setChecked(data.isEnable);
				holder.checkbox
						.setOnCheckedChangeListener(mOnCheckedChangeListener);
				
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.devicemanagerlist_state);
				holder.imageViewBtn = (ImageView) convertView
						.findViewById(R.id.devicemanagerlist_in);
				holder.imageViewBtn.setOnClickListener(mOnClickListener);
				holder.imageViewBtn.setTag(position);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		if (listType == DEVICELIST) {
			holder.label.setText(data.strname);
			// LOCAL shows the Wi-Fi icon and NET the cloud icon; a null or any other state shows
			// the offline icon.
			if (data.strNetState != null && data.strNetState.equals("LOCAL")) {
				holder.imageView.setImageResource(R.drawable.list_wifi);
			} else if (data.strNetState != null
					&& data.strNetState.equals("NET")) {
				holder.imageView.setImageResource(R.drawable.list_cloud);
			} else {
				holder.imageView.setImageResource(R.drawable.offline);
			}
		} else {
			holder.label.setText(data.strname);
			if (data.strNetState != null && data.strNetState.equals("LOCAL")) {
				holder.imageView.setImageResource(R.drawable.list_wifi);
			} else if (data.strNetState != null
					&& data.strNetState.equals("NET")) {
				holder.imageView.setImageResource(R.drawable.list_cloud);
			} else {
				holder.imageView.setImageResource(R.drawable.offline);
			}
			// 复用的条目需要更新为当前位置
			holder.checkbox.setTag(position);
			holder.imageViewBtn.setTag(position);
			holder.checkbox.setChecked(data.isCheck);

		}
		return convertView;

	}

	public class ViewHolder {
		public TextView label; // 标题
		public ImageView imageView;
		public ImageView imageViewBtn;
		public CheckBox checkbox;

	}

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			int tag = (Integer) buttonView.getTag();
			if (tag < 0 || tag >= ConfigData.deviceArray.size())
				return;

			mList.get(tag).isCheck = isChecked;
			// Every shown device is matched to deviceArray by strid, so all check states reach the
			// shared array; with n rows and m devices this makes n×m comparisons.
			for (int i = 0; i < mList.size(); i++) {
				for (int j = 0; j < ConfigData.deviceArray.size(); j++) {
					if (mList.get(i).strid
							.equals(ConfigData.deviceArray.get(j).strid)) {
						ConfigData.deviceArray.get(j).isCheck = mList.get(i).isCheck;
					}
				}
			}
			System.out.println("isChecked=="+isChecked);
			System.out.println("tag=="+tag);
			// Runs only after the shared array has been updated, so the refresh sees the new check
			// states.
			ConfigData.refreshMainInterface(22, "");
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int tag = (Integer) v.getTag();
			// The row position becomes the device's index in deviceArray; for example, row 0 whose
			// strid matches entry 2 sends INDEX 2, and with no match the row position itself is
			// sent.
			for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
				if (mList.get(tag).strid
						.equals(ConfigData.deviceArray.get(i).strid)) {
					tag = i;
					break;
				}
			}

			System.err.println("tag==" + tag);

			Intent intent = new Intent(mContext, DeviceNemaEditActivity.class);
			intent.putExtra("INDEX", tag);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.fade_right, R.anim.fade);

		}
	};
}
