/*
 * Wraps a styled Dialog with a title, a message, a cancel button and a confirm button. The
 * constructor builds the whole dialog at once, so the setters can be called before show(). A
 * button tap calls the listener's onCancel or onConfirm first. Then, if autoDissmiss is true, the
 * dialog is closed.
 */
package com.ralsadex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.MyAlertDialogListener;

public class MyAlertDialog implements View.OnClickListener {
	private Context mContext;
	private Dialog mDialog;
	private static MyAlertDialog mAlertDialog;

	private TextView mTitle;
	private TextView mContentText;
	private Button mBtnConfirm;
	private Button mBtnCancle;
	/**
	 * With false, a button tap leaves the dialog open, and the listener must call dissmiss()
	 * itself.
	 */
	private boolean autoDissmiss = true;

	private MyAlertDialogListener mlistener;

	public MyAlertDialog(Context context) {
		mContext = context;
		initDialog();
	}

	private void initDialog() {
		// Tapping outside the dialog never closes it; setCancelable only controls the back key.
		mDialog = new Dialog(mContext, R.style.dialog);
		View contetnview = View.inflate(mContext, R.layout.alert_dlg,
				null);
		mDialog.setContentView(contetnview);
		mDialog.setCanceledOnTouchOutside(false);
		mTitle = (TextView) contetnview.findViewById(R.id.tv_type_alert_dlg);
		mContentText = (TextView) contetnview
				.findViewById(R.id.tv_msgcontent_alert_dlg);
		mBtnCancle = (Button) contetnview
				.findViewById(R.id.btn_cancle_alert_dlg);
		mBtnCancle.setOnClickListener(this);
		mBtnConfirm = (Button) contetnview
				.findViewById(R.id.btn_confirm_alert_dlg);
		mBtnConfirm.setOnClickListener(this);
	}

	public void setCancelable(boolean boo) {
		mDialog.setCancelable(boo);
	}

	public void autoDissmiss(boolean boo) {
		this.autoDissmiss = boo;
	}

	/**
	 * true hides cancel and gives confirm the single-button background. false only makes cancel
	 * visible again; confirm keeps whatever background it has at that point.
	 */
	public void NoCancleBtn(boolean boo) {
		if (boo) {
			mBtnCancle.setVisibility(View.GONE);
			mBtnConfirm.setBackgroundDrawable(new ColorDrawable(0));
			mBtnConfirm.setBackgroundResource(R.drawable.popup_btn_single);
		} else {
			mBtnCancle.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setContentText(String contentText) {
		mContentText.setText(contentText);
	}

	/**
	 * The left text goes on cancel and the right text goes on confirm.
	 */
	public void setBtnText(String l_btnText, String r_btntext) {
		mBtnCancle.setText(l_btnText);
		mBtnConfirm.setText(r_btntext);
	}

	/**
	 * The isShowing checks make repeated show or dissmiss calls do nothing.
	 */
	public void show() {

		if (mDialog != null) {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
	}

	public void dissmiss() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	/**
	 * Rejects null with a NullPointerException. If no listener is ever set, taps only close the
	 * dialog, when autoDissmiss allows.
	 */
	public void setBtnClickListener(MyAlertDialogListener listener) {
		if (listener == null) {
			throw new NullPointerException("NULL POINTER");
		} else {
			this.mlistener = listener;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle_alert_dlg:
			if (mlistener != null) {
				mlistener.onCancel();
			}
			if (autoDissmiss)
				dissmiss();
			break;
		case R.id.btn_confirm_alert_dlg:
			if (mlistener != null) {
				mlistener.onConfirm();
			}
			if (autoDissmiss)
				dissmiss();
			break;

		default:
			break;
		}
	}

}
