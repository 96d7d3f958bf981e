package com.ralsadex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** The number picker that AirSetActivity's layout names. */
public class CustomNumberPicker extends NumberPicker {

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
