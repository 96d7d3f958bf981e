/*
 * Lists switchable device functions, each row showing a name and an on/off switch image. Tapping
 * the switch sends the opposite command string to the device through DeviceCommand, passing a flag
 * from AppDataUtil.checkWIfi on the device's Wi-Fi name. It then flips the row's stored value and
 * image at once, without waiting for any reply.
 */
package com.ralsadex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.aircondition.AddFunctionActivity.AddFunctiondata;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.sdk.DeviceCommand;

import java.util.ArrayList;

public class AddFunctionAdapter extends BaseAdapter {
	private ArrayList<AddFunctiondata> list;
	private LayoutInflater inflater;
	private DeviceData device;
	private Context context;

	public AddFunctionAdapter(Context context,
			ArrayList<AddFunctiondata> list, DeviceData device) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.device = device;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddFunctiondata getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void AddData(ArrayList<AddFunctiondata> mlist){
		// Clears and then copies, so passing the adapter's own list would leave it empty; the list
		// view redraws only after notifyDataSetChanged.
		list.clear();
		list.addAll(mlist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each row's listener
		// closes over its own item.
		convertView = inflater.inflate(R.layout.addcommend_item, parent, false);
		final AddFunctiondata scanResult = list.get(position);

		final TextView textView = (TextView) convertView
				.findViewById(R.id.textView_name);
		final ImageView imgView = (ImageView) convertView
				.findViewById(R.id.imageView_icon);
		textView.setText(scanResult.str_commendName);

		// Any value other than exactly "on" shows the off image, and a null value throws here.
		if (scanResult.str_commendValue.equals("on")) {
			imgView.setImageResource(R.drawable.switch_on);
		} else {
			imgView.setImageResource(R.drawable.switch_off);
		}

		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (scanResult.str_commendValue.equals("on")) {

					commendDevices(scanResult.str_commendContentOff);

					// The value flips right after sending, whatever the device answers, since the
					// listener ignores both results.
					scanResult.str_commendValue = "off";

				} else {

					commendDevices(scanResult.str_commendContentOn);

					scanResult.str_commendValue = "on";

				}

				if (scanResult.str_commendValue.equals("on")) {
					imgView.setImageResource(R.drawable.switch_on);
				} else {
					imgView.setImageResource(R.drawable.switch_off);
				}

			}
		});

		return convertView;
	}

	public class ViewHolde {
		public TextView textName;
		public ImageView imageIcon;

	}

	private void commendDevices(String context) {

		// A null command string sends nothing, so such an item only toggles its stored value and
		// image.
		if (context != null) {
			boolean isMyWifi = AppDataUtil.checkWIfi(device.str_deviceWifiName,
					this.context);
			DeviceControlListenner listener = new DeviceControlListenner() {

				@Override
				public void Devicecontrol(RespAtomData data, String deviceId,
						Device device) {

				}

				@Override
				public void Error(int Errorcode) {

				}

			};

			DeviceCommand.getInstance().ExcuteCommand(isMyWifi, "213123",
					device.strip, device.strPort, device.strid, context,
					listener);

		}

	}

}
