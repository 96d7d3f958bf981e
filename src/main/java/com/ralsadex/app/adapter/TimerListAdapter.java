/*
 * Binds TimerItemData items to item_timerlist_data rows showing the time, the repeat text, a power
 * label and a switch image. Tapping the switch flips the item's isopen flag and updates only that
 * image, then calls ConfigData.refresh when one is set. setData replaces the list, addData appends
 * to it or adopts the given list, and clearData empties it; each then redraws.
 */
package com.ralsadex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.airpurifier.TimerListActivity;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.thome.data.TimerItemData;

import java.util.ArrayList;

public class TimerListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TimerItemData> mDataList;

    public TimerListAdapter(Context mContext, ArrayList<TimerItemData> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list is held; an empty list still fails in get.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null root, so the layout's own root layout parameters are not
            // applied.
            convertView = View.inflate(mContext, R.layout.item_timerlist_data, null);
            holder = new ViewHolder();
            holder.iv_execute = (ImageView) convertView.findViewById(R.id.iv_execute);
            holder.tv_repeat = (TextView) convertView.findViewById(R.id.tv_repeat);
            holder.tv_switch = (TextView) convertView.findViewById(R.id.tv_switch);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }
        notifySwitch(mDataList.get(position).isopen, holder.iv_execute);
        // The image is updated in place rather than through notifyDataSetChanged, so the other
        // rows are not rebound.
        holder.iv_execute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDataList.get(position).isopen = !mDataList.get(position).isopen;
                notifySwitch(mDataList.get(position).isopen, holder.iv_execute);
                if (ConfigData.refresh != null) {
                    ConfigData.refresh.refresh();
                }
            }
        });
        // TextUtils.isEmpty treats both null and "" as empty, and either result shows "仅一次".
        holder.tv_repeat.setText(TextUtils.isEmpty((ConfigData.Getrepeatvalue(mDataList.get(position).repeattime))) ? "仅一次"
                : ConfigData.Getrepeatvalue(mDataList.get(position).repeattime));
        // Only the first command decides the power label. With no commands, the label is
        // cleared.
        if (null != mDataList.get(position).command && mDataList.get(position).command.size() > 0) {
            // The first command passes through TimerListActivity.getPass and then
            // ConfigData.getPower; true shows "开机" and false shows "关机".
            holder.tv_switch.setText(ConfigData.getPower(
                    TimerListActivity.getPass(mDataList.get(position).command.get(0))) ? "开机" : "关机");
        } else {
            holder.tv_switch.setText("");
        }
        holder.tv_time.setText(mDataList.get(position).time);
        return convertView;
    }

    private void notifySwitch(boolean execute, ImageView iv_execute) {
        if (execute) {
            iv_execute.setImageResource(R.drawable.switch_on);
        } else {
            iv_execute.setImageResource(R.drawable.switch_off);
        }
    }

    private static class ViewHolder {
        ImageView iv_execute;
        TextView tv_switch;
        TextView tv_repeat;
        TextView tv_time;
    }

    public void setData(ArrayList<TimerItemData> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the same list object that setData or addData supplied, so its holder sees it
        // empty too.
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void addData(ArrayList<TimerItemData> mDataList) {
        // With no list held, the given list itself is adopted, so later addData calls append into
        // that caller's list.
        if (this.mDataList == null) {
            this.mDataList = mDataList;
        } else {
            this.mDataList.addAll(mDataList);
        }
        notifyDataSetChanged();
    }
}
