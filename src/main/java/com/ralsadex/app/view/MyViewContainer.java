/*
 * Lays out three child views side by side as horizontal pages, each as wide as the container and
 * placed one container-width further right. onMeasure caches the first three children in fields
 * that onLayout then reads, so a measure pass must come before layout, and the container needs at
 * least three children.
 */
package com.ralsadex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MyViewContainer extends LinearLayout{
	private View welcome1, welcome2, welcome3;

	public MyViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewContainer(Context context) {
		super(context);
	}

	/**
	 * Measures each of the three children and caches it before the superclass measures itself.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		welcome1 = this.getChildAt(0);
		welcome1.measure(welcome1.getLayoutParams().width, heightMeasureSpec);
		welcome2 = this.getChildAt(1);
		welcome2.measure(widthMeasureSpec, heightMeasureSpec);
		welcome3 = this.getChildAt(2);
		welcome3.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed side by side, each shifted right by the width of the first child.
		r -= l;
		b -= t;
		l = 0;
		t = 0;
		// The first child is laid out before the other offsets are computed, so its getWidth() is
		// already the container width: with width 480, the second page spans 480–960 and the third
		// 960–1440.
		welcome1.layout(l, t, r, b);

		int welcome2_l = l + welcome1.getWidth();
		int welcome2_t = t;
		int welcome2_r = r + welcome1.getWidth();
		int welcome2_b = b;

		int welcome3_l = l + welcome1.getWidth() * 2;
		int welcome3_t = t;
		int welcome3_r = r + welcome1.getWidth() * 2;
		int welcome3_b = b;

		welcome2.layout(welcome2_l, welcome2_t, welcome2_r, welcome2_b);
		welcome3.layout(welcome3_l, welcome3_t, welcome3_r, welcome3_b);
	}
}
