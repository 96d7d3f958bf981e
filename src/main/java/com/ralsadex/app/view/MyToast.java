/*
 * The dialog and its text view are built once in the constructor; show and dismiss check isShowing
 * first, so repeated calls do nothing extra and a dismiss before any show is ignored.
 */
package com.ralsadex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.app.R;

/** A small waiting dialog: an optional spinner and a line of text, shown until dismissed. */
public class MyToast {
	private final Dialog mDialog;
	private final TextView mText;

	public MyToast(Context context, boolean showProgress) {
		mDialog = new Dialog(context, R.style.dialog);
		View view = View.inflate(context, R.layout.dialog_loging, null);
		// With showProgress false the spinner is GONE, so it takes no space and only the text
		// shows.
		view.findViewById(R.id.pb_loadingdialog).setVisibility(showProgress ? View.VISIBLE : View.GONE);
		mText = (TextView) view.findViewById(R.id.tv_msg_loadingdialog);
		mDialog.setContentView(view);
	}

	public void setContentText(String text) {
		mText.setText(text);
	}

	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
