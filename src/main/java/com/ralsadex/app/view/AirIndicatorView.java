/*
 * Rotates this image view to a target angle at a constant rate of 20 ms per degree, using a view
 * rotation animation. toDegress works out the time from the current angle, and rotate starts the
 * animation. While the animation runs, the update listener writes each frame's angle back into
 * degress. A new target set mid-turn therefore starts from wherever the view has reached, not from
 * the old target.
 */
package com.ralsadex.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class AirIndicatorView extends ImageView {
	/**
	 * Target angles in degrees, 92 apart; callers pass them to setAirIndicator.
	 */
	public final static float GOOD = 276;
	public final static float MIDDLE = 184;
	public final static float BAD = 92;
	/**
	 * Current angle, kept up to date by updateListener on every animation frame.
	 */
	private float degress;
	/**
	 * Last requested target; a repeat request for the same target is ignored. It starts at 0, so
	 * toDegress(0) does nothing on a fresh view.
	 */
	private float lastDegress;
	/**
	 * Milliseconds per degree of travel.
	 */
	private long duration = 20;
	private ObjectAnimator oa;
	private LinearInterpolator timeInterpolator = new LinearInterpolator();
	private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			degress = (Float) animation.getAnimatedValue();
		}
	};

	public AirIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AirIndicatorView(Context context) {
		this(context, null);
	}

	public AirIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 1);
	}

	public void setAirIndicator(float indicator) {
		toDegress(indicator);
	}

	public void toDegress(float endDegress) {
		if (lastDegress != endDegress) {
			lastDegress = endDegress;
			// For example, going from BAD to GOOD gives |92 - 276| * 20 = 3680 ms.
			long mDuration = (long) (Math.abs(degress - endDegress) * duration);
			rotate(degress, endDegress, mDuration);
		}

	}

	/**
	 * Cancels any running animation first, so two animators never drive rotation at once.
	 */
	private void rotate(float startDegress, float endDegress, long duration) {
		if (oa != null) {
			if (oa.isRunning()) {
				oa.cancel();
			}
		}
		oa = ObjectAnimator.ofFloat(this, "rotation", startDegress,
				endDegress).setDuration(duration);
		oa.setInterpolator(timeInterpolator);
		oa.addUpdateListener(updateListener);
		oa.start();
	}

}
