/*
 * Adapts a list of TimerItemData into list rows with two modes chosen by modetype. In mode 0 each
 * row shows a switch image that flips the item's isopen flag. In any other mode each row shows a
 * left image that slides a delete button in or out, and that button removes the item. The field
 * view1 holds the one revealed button, so the next tap on any left image hides it instead of
 * revealing another. Row taps store the row index in ConfigData and open SetupTimerActivity unless
 * mDeviceType is "AirCon_Simulate", and list or switch changes call ConfigData.refresh when it is
 * set.
 */
package com.ralsadex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.aircondition.SetupTimerActivity;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.thome.data.TimerItemData;

import java.util.ArrayList;

public class TimeListAdapter extends BaseAdapter{
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Kept as the caller's own list object, so RemoveAll and the delete button also change the
	 * caller's list.
	 */
	ArrayList<TimerItemData> mList;

	Animation mShowAction;
	Animation mHiddenAction;
	Animation mHiddenAction1;
	/**
	 * Null while no button is revealed; onclic sets and clears it, and onclic2 clears it when a
	 * row is deleted.
	 */
	public Button view1;//当前显示关闭、删除的键
	/**
	 * Starts at 0; SetType changes it and redraws, and getView treats every nonzero value as
	 * delete mode.
	 */
	private int modetype;//0普通类型 1删除类型
	private String mDeviceType;
	private String name="Acme空调";
	public TimeListAdapter(Context context,
			ArrayList<TimerItemData> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		// Only items present at construction pass through ConfigData.ChangeCommand1; lists handed
		// to setList later do not.
		for (TimerItemData timeriTemdata: mList )
		{
			ConfigData.ChangeCommand1(timeriTemdata);
		}
		System.out.println("mList.size==="+mList.size());
		// X moves from -1.0 to 0.0 of the view's own width over 500 ms, so the view slides in from
		// its left; mHiddenAction slides in from the right (1.0 to 0.0), and mHiddenAction1 slides
		// out to the right (0.0 to 1.0).
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		mHiddenAction1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mHiddenAction1.setDuration(500);
	}
	public TimeListAdapter(String _mDeviceType,Context context,
			ArrayList<TimerItemData> list) {
		this(context,list);
		// Set only by this constructor; the first constructor leaves mDeviceType null, and getView
		// and viewonclic read it.
		mDeviceType = _mDeviceType;

	}
	@Override
	public int getCount() {
		System.err.println("=====count:"+(mList == null ? 0 : mList.size()));
		return mList == null ? 0 : mList.size();
	}
	public void  RemoveAll()
	{
		mList.clear();
	}
	@Override
	public TimerItemData getItem(int position) {
		// Returns null for an empty or null list; any other out-of-range position fails in
		// ArrayList.get.
		return mList == null || mList.size() == 0 ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Trace: tapping row A's left image with nothing revealed slides A's button in and stores it
	 * in view1. A later tap on row B then hides A's button and clears view1, and only a further
	 * tap reveals B's.
	 */
	public void onclic(View view1,final ViewHolde holder){
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TimeListAdapter.this.view1 != null){
					System.out.println("1111111111111111");
					TimeListAdapter.this.view1.startAnimation(mHiddenAction1);
					TimeListAdapter.this.view1.setVisibility(View.GONE);
					TimeListAdapter.this.view1 = null;
				}
				else{
					System.out.println("22222222222222222");
					holder.right.startAnimation(mHiddenAction);
					holder.right.setVisibility(View.VISIBLE);
					TimeListAdapter.this.view1 = holder.right;
				}
			}
		});
	}

	/**
	 * The position is captured when the row is bound; notifyDataSetChanged rebinds every row, so
	 * later taps get the shifted indices.
	 */
	public void onclic2(View view1,final int position){
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first because the revealed button belongs to the row being removed.
				TimeListAdapter.this.view1 = null;
				mList.remove(position);
				if (ConfigData.refresh != null) {
					ConfigData.refresh.refresh();
				}
				notifyDataSetChanged();
			}
		});
	}
	public class ViewHolde{
		public TextView labe1;//定时时间
		public TextView labe2;//定时开关
		public ImageView labe5;//当前开关状态
		public TextView labe6;//重复类型
		public TextView labe7;
		public ImageView left;
		public Button right;//按钮
		public ImageView right1;
	}
	/**
	 * Flips isopen on the shared item itself, then redraws so getView picks the matching switch
	 * drawable.
	 */
	void switchonclick( ImageView image1,final TimerItemData data){
		image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				data.isopen = !data.isopen;
				TimeListAdapter.this.notifyDataSetChanged();
				System.out.println("data.isopen==="+data.isopen);
				if (ConfigData.refresh != null) {
					ConfigData.refresh.refresh();
				}
			}
		});
	}
	void viewonclic(View image1,final int position){
		image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The edit screen is opened from ConfigData.TimerData.timeritemDatas at this
					// same index, so that list must be in the same order as mList.
					if(!mDeviceType.equals("AirCon_Simulate"))
					{
					ConfigData.timersetType = 2;
					ConfigData.timeritemDatas_select = position;
					ConfigData.edittimer = ConfigData.TimerData.timeritemDatas
							.get(ConfigData.timeritemDatas_select);
					Intent mInten = new Intent(mContext, SetupTimerActivity.class);
					mInten.putExtra("devicetype", mDeviceType);
					mContext.startActivity(mInten);
					((Activity)mContext).overridePendingTransition(R.anim.fade_right, R.anim.fade);
				}
			}
			
		});
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TimerItemData data = mList.get(position);
		final ViewHolde holder ;
		if (convertView == null) {
			holder = new ViewHolde();
			convertView = mInflater.inflate(R.layout.item_timerlist, parent,
					false);
			
			holder.labe1 = (TextView) convertView.findViewById(R.id.timerlist_time1);
			holder.labe2 = (TextView) convertView.findViewById(R.id.timerlist_time2);
			holder.labe6 = (TextView) convertView.findViewById(R.id.timerlist_time6);
			holder.labe7 = (TextView) convertView.findViewById(R.id.timerlist_time7);
			holder.left = (ImageView) convertView.findViewById(R.id.timerlist_left);
			holder.labe5 = (ImageView) convertView.findViewById(R.id.timerlist_time5);
			holder.right1 = (ImageView) convertView.findViewById(R.id.timerlist_Right1);
			holder.right = (Button) convertView.findViewById(R.id.timerlist_Right);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolde) convertView.getTag();
		}
		holder.labe1.setText(data.time);
		holder.labe2.setText(data.isopen?"ON":"OFF");
		String labe6 = new String();
		String labe7 = new String();
		// AirCleaner rows hide labe7, show either the repeat text or "仅一次", and fix the row height
		// at 150 pixels; other types prefix the repeat text with "重复".
		if("AirCleaner".equals(mDeviceType)){
			holder.labe7.setVisibility(View.GONE);
			if(data.isrepeat){
				labe6 = ConfigData.Getrepeatvalue(data.repeattime);
			}else{
				labe6 = "仅一次";
			}
            AbsListView.LayoutParams lp  =(AbsListView.LayoutParams) convertView.getLayoutParams();
            lp.height = 150;
            convertView.setLayoutParams(lp);
		}else{
			if(data.isrepeat){
				labe6 = "重复"+"         " +ConfigData.Getrepeatvalue(data.repeattime);
			}else{
				labe6 = "不重复";
			}
			holder.labe7.setVisibility(View.VISIBLE);
			holder.labe7.setText(labe7);
		}
		holder.labe6.setText(labe6);
		
		if(modetype == 0){
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.GONE);
			holder.right1.setVisibility(View.GONE);
			holder.labe5.setVisibility(View.VISIBLE);
			// Listeners are reattached on every bind, so a recycled row acts on its current item
			// and position.
			switchonclick(holder.labe5, data);
			if(data.isopen ){
				holder.labe5.setImageResource(R.drawable.switch_on);
			}else{
				holder.labe5.setImageResource(R.drawable.switch_off);
			}
				
		}
		else {
			
			// In delete mode the left image replays its slide-in on each bind, and the delete
			// button starts hidden until onclic reveals it.
			holder.left.startAnimation(mShowAction);
			holder.left.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.GONE);
			onclic(holder.left, holder);
			onclic2(holder.right, position);
			holder.labe5.setVisibility(View.GONE);
			holder.right1.setVisibility(View.VISIBLE);
		}
		// The whole row opens the editor in both modes.
		viewonclic(convertView, position);
		return convertView;
	}

	public void SetType(int type) {
		modetype = type;
		notifyDataSetChanged();
	}
	public int GetType() {
		return modetype;
	}
	public void setList(ArrayList <TimerItemData> list){
		// The new list is used as given, without notifyDataSetChanged being preceded by
		// ChangeCommand1.
		this.mList = list;
		notifyDataSetChanged();
	}

}
