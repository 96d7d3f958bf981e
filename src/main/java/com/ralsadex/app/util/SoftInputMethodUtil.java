/*
 * Both methods ask the activity's input method service; hiding goes through the view's window
 * token, so the view must be attached.
 */
package com.ralsadex.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows or hides the soft keyboard for a view of an activity. */
public class SoftInputMethodUtil {

	public static void hideSoftInputMethod(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInputMethod(Activity activity, View view) {
		// The keyboard is offered to the focused view, so focus is taken first.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
