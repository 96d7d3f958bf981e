/*
 * Shows devices as a grid: each list row holds up to four icon-and-label tiles. The constructor
 * builds a private list of the enabled devices followed by two fixed tiles (experience center and
 * custom add). getView slices that list four at a time by row position, and SetValues picks each
 * tile's icon and click target from the device's type. Click handlers cast the context to
 * Activity, so the adapter must be built with an Activity.
 */
package com.ralsadex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.app.ConfigDeviceActivity;
import com.ralsadex.app.ExperienceCenterActivity;
import com.ralsadex.app.LoadingActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.airpurifier.ControlDeviceActivity;
import com.ralsadex.app.airpurifier.ControlDeviceActivity300;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;

import java.util.ArrayList;
import java.util.List;

public class LifeListAdapter extends BaseAdapter
{

	LayoutInflater inflater;
	/**
	 * Owned by the adapter and filled only in the constructor; the caller's list is read, never
	 * stored, so later changes to it are not shown.
	 */
	List<DeviceData> list = new ArrayList<DeviceData>();// 数据源
	Context context;

	public LifeListAdapter(Context context, List<DeviceData> list)
	{
		System.err.println("LifeListAdapter");

		inflater = LayoutInflater.from(context);
		this.context = context;
		// 体验中心
		DeviceData data1 = new DeviceData();
		data1.strType = "Device";
		data1.strname = "设备体验中心";
		// 自定义添加
		DeviceData data2 = new DeviceData();
		data2.strType = "Add";
		data2.strname = "自定义添加";
		// Only enabled devices are copied, in order, and the two fixed tiles are appended after
		// them, so they always occupy the last two slots.
		for (DeviceData device : list)
		{
			if (device.isEnable)
				this.list.add(device);
		}
		this.list.add(data1);
		this.list.add(data2);
	}

	@Override
	public int getCount()
	{
		// Four tiles per row, rounded up: for example 5 enabled devices plus 2 fixed tiles give 7
		// entries, 7 % 4 = 3 > 0, so 7 / 4 + 1 = 2 rows.
		return list.size() % 4 > 0 ? list.size() / 4 + 1 : list.size() / 4;// 每行四个，行数向上取整
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the row index itself, not a device, since a row stands for up to four entries.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Sets the label, the icon (bound or unbound when the tile is a device) and a click listener
	 * chosen by strType; device is final because the listeners capture it to pass strid as the
	 * "ID" extra.
	 */
	private void SetValues(ImageView img, TextView txt, final DeviceData device)
	{
		System.err.println("SetValues");
		txt.setText(device.strname);
		System.out.println("LifeListdevice.strType==" + device.strType);
		System.out.println("device.str_deviceWifiName==" + device.str_deviceWifiName);
		System.out.println("device.wifi_module_model==" + device.wifi_module_model);
		System.out.println("device.strNetState==" + device.strNetState);
		// A missing type is filled in on the device object itself; that value lacks the trailing
		// space the next check requires, so it reaches the last branch, which opens the same
		// control screen.
		if (device.strType == null)
		{
			device.strType = "TCL空气净化器";
		}
		if (device.strType.contains("TCL空气净化器 "))
		{
			if (device.bindOK)
			{
				img.setImageResource(R.drawable.life_bedroom);
			} 
			else
			{
				img.setImageResource(R.drawable.lift_airpuir_icon);
			}
			img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, ControlDeviceActivity.class);
					intent.putExtra("ID", device.strid);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.fade_right, R.anim.fade);
				}
			});
		}
		else if (device.strType.equals("Add"))
		{
			img.setImageResource(R.drawable.life_add);
			img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Logged-in users go straight to device setup; others open the loading screen
					// with TYPE "life" and request code 150, so the hosting activity receives the
					// result.
					if (ConfigData.isUserLogIn)
					{
						Intent intent = new Intent(LifeListAdapter.this.context, ConfigDeviceActivity.class);
						LifeListAdapter.this.context.startActivity(intent);
						((Activity) LifeListAdapter.this.context).overridePendingTransition(R.anim.fade_right, R.anim.fade);
					}
					else
					{
						Intent intent = new Intent(LifeListAdapter.this.context, LoadingActivity.class);
						intent.putExtra("TYPE", "life");
						// 这里要注意的是 startActivityForResult，requestCode可以根据业务需求自己编号
						((Activity) LifeListAdapter.this.context).startActivityForResult(intent, 150);
					}
				}
			});
		}
		else if (device.strType.equals("Manager"))
		{
			img.setImageResource(R.drawable.life_housekeeper);
			img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
				}
			});
		}
		else if (device.strType.equals("Device"))
		{
			// 设备体验中心
			img.setImageResource(R.drawable.life_experience);
			img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					context.startActivity(new Intent(context, ExperienceCenterActivity.class));
					((Activity) context).overridePendingTransition(R.anim.fade_right, R.anim.fade);
				}
			});
		}
		else if (device.strType.equals("6"))
		{
			if (device.bindOK)
			{
				img.setImageResource(R.drawable.life_bedroom);
			}
			else
			{
				img.setImageResource(R.drawable.lift_airpuir_icon);
			}

			// 300空气系列设备
			img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, ControlDeviceActivity300.class);
					intent.putExtra("ID", device.strid);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.fade_right, R.anim.fade);
				}
			});
		}
		else
		{
			if (device.bindOK)
			{
				img.setImageResource(R.drawable.life_bedroom);
			}
			else
			{
				img.setImageResource(R.drawable.lift_airpuir_icon);
			}

			img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, ControlDeviceActivity.class);
					intent.putExtra("ID", device.strid);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.fade_right, R.anim.fade);
				}
			});

		}

	}

	private void SetViewGone(ImageView img, TextView txt)
	{
		// INVISIBLE rather than GONE keeps the empty slot's space, so the tiles of a partial last
		// row stay in their columns.
		img.setVisibility(View.INVISIBLE);
		txt.setVisibility(View.INVISIBLE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		System.err.println("getView");
		// A new row is inflated on every call and convertView is ignored, so no listeners or
		// visibility carry over from a recycled row.
		View lay = inflater.inflate(R.layout.lifelist, null);

		ImageView img1 = (ImageView) lay.findViewById(R.id.lifelist_img1);
		TextView txt1 = (TextView) lay.findViewById(R.id.lifelist_txt1);

		ImageView img2 = (ImageView) lay.findViewById(R.id.lifelist_img2);
		TextView txt2 = (TextView) lay.findViewById(R.id.lifelist_txt2);

		ImageView img3 = (ImageView) lay.findViewById(R.id.lifelist_img3);
		TextView txt3 = (TextView) lay.findViewById(R.id.lifelist_txt3);

		ImageView img4 = (ImageView) lay.findViewById(R.id.lifelist_img4);
		TextView txt4 = (TextView) lay.findViewById(R.id.lifelist_txt4);
		// 判断是否有第一个数据
		if (position * 4 < list.size())
		{
			SetValues(img1, txt1, list.get(position * 4));
		}
		// 判断是否有第二个数据
		if (position * 4 + 1 < list.size())
		{
			SetValues(img2, txt2, list.get(position * 4 + 1));
		}
		else
		{
			SetViewGone(img2, txt2);
		}
		// 判断是否有第三个数据
		if (position * 4 + 2 < list.size())
		{
			SetValues(img3, txt3, list.get(position * 4 + 2));
		}
		else
		{
			SetViewGone(img3, txt3);
		}
		// 判断是否有第四个数据
		if (position * 4 + 3 < list.size())
		{
			SetValues(img4, txt4, list.get(position * 4 + 3));
		}
		else
		{
			SetViewGone(img4, txt4);
		}

		return lay;
	}
}
