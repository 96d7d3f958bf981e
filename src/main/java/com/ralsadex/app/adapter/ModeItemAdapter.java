/*
 * Supplies mode buttons as image views for a Gallery. addAll replaces the whole list and
 * refreshes, while addItem appends without refreshing. getView sizes each image to 90 by 100
 * pixels and picks its background from the mode data.
 */
package com.ralsadex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.ModeSetData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ModeItemAdapter extends BaseAdapter
{
	private List<ModeSetData> mList = new ArrayList<ModeSetData>();
	private LayoutInflater mInflater;

	public ModeItemAdapter(Context c)
	{
		mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public ModeSetData getItem(int position)
	{
		System.out.println("position==" + position);
		int positionIndex = position % mList.size();
		System.out.println("positionIndex==" + positionIndex);
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void addItem(ModeSetData item)
	{
		mList.add(item);
	}

	public void addAll(Collection<ModeSetData> data)
	{
		// Clears first, so the call replaces the list rather than adding to it;
		// notifyDataSetChanged makes the gallery redraw.
		mList.clear();
		mList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused; only the image's size, selection and background are reset
		// below.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.modebtnitem, null);
		}

		ImageView imageview = (ImageView) convertView.findViewById(R.id.advlistimage);

		int iMaxHeight = 140;
		int iMaxwidht = 198;

		if (ConfigData.iScreenWitch == 240)
		{
			iMaxHeight = iMaxHeight / 2;
			iMaxwidht = iMaxwidht / 2;
		}
		else if (ConfigData.iScreenWitch == 320)
		{
			iMaxHeight = iMaxHeight * 2 / 3;
			iMaxwidht = iMaxwidht * 2 / 3;
		}

		imageview.setMaxHeight(100);
		imageview.setMaxWidth(90);
		imageview.setAdjustViewBounds(true);
		imageview.setLayoutParams(new Gallery.LayoutParams(90, 100));
		imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Mode type "3" is drawn as selected with resImgId; every other mode uses resId and is
		// marked unselected, so a reused view never keeps a stale selection.
		if (getItem(position).modeType.equals("3"))
		{
			imageview.setSelected(true);
			imageview.setBackgroundResource(getItem(position).resImgId);
		}
		else
		{
			imageview.setSelected(false);
			imageview.setBackgroundResource(getItem(position).resId);
		}
		return convertView;
	}

}
