/*
 * Binds a Trace message to a row whose selection checkbox is shown only while the MyMessagePage is
 * in editing state. Toggling the box writes the choice back into the item and asks the page to
 * update its delete state.
 */
package com.ralsadex.app.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.Trace;
import com.ralsadex.app.page.MyMessagePage;
import com.ralsadex.app.util.UIUtils;

public class MyMessageHolder extends BaseHolder<Trace> implements CompoundButton.OnCheckedChangeListener {
	
	private CheckBox mCheckBox;
	
	private TextView mMessageContent;
	
	private ImageView mMessageIcon;
	
	private TextView mMessageType;
	
	private MyMessagePage mPage;



	/**
	 * 构造函数
	 * @param page
	 */
	public MyMessageHolder(MyMessagePage page) {
		mPage = page;
	}

	@Override
	public void refreshView() {
		Trace data = getData();
		// setChecked() fires onCheckedChanged() when the value changes. Binding a recycled row
		// therefore writes this item's own flag back and calls setDelState().
		mCheckBox.setChecked(data.isSelected);
		mMessageType.setText(data.textMsgs.title);
		
		mMessageContent.setText(data.textMsgs.desc);
		
		if (mPage.isEditingState) {
			mCheckBox.setVisibility(View.VISIBLE);
		} else {
			mCheckBox.setVisibility(View.GONE);
		}
		
		// Only these two trace types set an icon; any other keeps the icon of the item the view
		// last showed.
		if ("MSG_COMMENT_DEL".equals(data.tracetype)) {
			mMessageIcon.setImageResource(R.drawable.personal_delete);
		} else if("MSG_COMMENT_HOT".equals(data.tracetype)){
			mMessageIcon.setImageResource(R.drawable.personal_hot);
		}
	}

	@Override
	public View initview() {
		View view = UIUtils.inflate(R.layout.item_list_mymessage);
		mCheckBox = (CheckBox)view.findViewById(R.id.cb_cb_mymessage);
		mCheckBox.setOnCheckedChangeListener(this);
		mMessageIcon = (ImageView) view.findViewById(R.id.iv_msg_icon);
		mMessageType = (TextView) view.findViewById(R.id.tv_msg_type);
		mMessageContent = (TextView) view.findViewById(R.id.tv_msg_content);
		
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((Trace) getData()).isSelected = isChecked;
		mPage.setDelState();
	}

	



}
