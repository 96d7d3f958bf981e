/*
 * Shows a list of drawable ids one by one as frames in an ImageView. Attaching to a window resets
 * the frame index and starts a Handler ticker, and detaching removes it. Each tick shows the next
 * frame and tells the LoadingListener the 1-based count. After the last frame the ticker stops
 * posting, so the sequence plays once per attach.
 */
package com.ralsadex.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Calendar;

public class TempLoadingView extends ImageView {
	protected Handler mHandler;
	protected Runnable mTicker;
	protected boolean mTickerStopped = false;
	Calendar mCalendar;
	int[] resIds;
	long mDuration = 1000;
	int index = 0;
	LoadingListener loadingListener;

	public TempLoadingView(Context context) {
		super(context);
		initCalendar();
	}

	public TempLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCalendar();
	}

	public TempLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCalendar();
	}

	private void initCalendar() {
		if (mCalendar == null)
			mCalendar = Calendar.getInstance();
	}

	@Override
	protected void onAttachedToWindow() {
		mTickerStopped = false;
		super.onAttachedToWindow();
		// Restarts from the first frame each time the view is attached.
		index = 0;
		mHandler = new Handler();

		/**
		 * The runnable that will be executed periodically.
		 */
		mTicker = new Runnable() {
			public void run() {
				if (mTickerStopped)
					return;

				if (resIds != null) {
					TempLoadingView.this.setImageResource(resIds[index++]);
					if (loadingListener != null)
						loadingListener.updateImage(index);
					// After the last frame, the ticker returns without reposting, which ends the
					// sequence.
					if (index == resIds.length)
						return;
				}

				// If no ids are set, the ticker keeps running and only invalidates, so frames set
				// later start showing on a following tick.
				invalidate();

				long now = SystemClock.uptimeMillis();
				// Aligns ticks to multiples of mDuration on the uptime clock: with now 2350 and
				// duration 1000, next is 3000.
				long next = now + (mDuration - now % mDuration);
				mHandler.postAtTime(mTicker, next);
			}
		};

		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the pending post and setting the flag stops any tick that is already queued.
		mHandler.removeCallbacks(mTicker);
		mTickerStopped = true;
	}

	public void setImageResources(int[] res) {
		resIds = res;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public interface LoadingListener {
		void updateImage(int index);
	}

	public void setLoadingListener(LoadingListener l) {
		loadingListener = l;
	}

}
