/*
 * Callback pair a dialog calls when the user confirms or cancels.
 */
package com.ralsadex.app.data;

public interface MyAlertDialogListener {
	public void onConfirm();
	public void onCancel();
}
