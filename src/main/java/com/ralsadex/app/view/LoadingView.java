package com.ralsadex.app.view;

import android.content.Context;
import android.util.AttributeSet;

/** The loading indicator of the list, page and dialog layouts: TempLoadingView's frame player under this name. */
public class LoadingView extends TempLoadingView {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
