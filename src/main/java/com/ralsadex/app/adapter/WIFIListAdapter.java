/*
 * Shows the SSID of each scan result in the given list, one row per result.
 */
package com.ralsadex.app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.app.R;

import java.util.List;

/** The Wi-Fi networks found by a scan, one SSID a row. */
public class WIFIListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ScanResult> mList;

	public WIFIListAdapter(Context context, List<ScanResult> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of item_wifi_list must be a TextView or the cast fails. Inflating with the
		// parent and false gives it the parent's layout params without attaching it, since the
		// list adds the row itself.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_wifi_list, parent, false));
		view.setText(mList.get(position).SSID);
		return view;
	}
}
