/*
 * Implements a pull-to-refresh list: a header inflated on construction is hidden by a negative top
 * padding equal to its measured height, and touch moves change that padding and step currentState
 * through pull, release and refreshing. When the finger lifts past the threshold, HideHeaderAnim
 * eases the padding to zero, then sets REFRESHING and calls the OnRefreshListener. The caller ends
 * a refresh with onRefreshFinish, which stores the time in default SharedPreferences when the
 * refresh succeeded and starts HideHeaderTask to slide the header back up. The "updated" label is
 * rebuilt from that stored timestamp.
 */
package com.ralsadex.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView {

	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	/**
	 * A month counts as 30 days and a year as 12 such months, so ONE_YEAR is 360 days.
	 */
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_YEAR = 12 * ONE_MONTH;
	private static final String UPDATED_AT = "updated_at";

	private int mId = -1;
	private SharedPreferences preferences;
	/**
	 * -1 marks that no touch start has been recorded yet.
	 */
	private int downY = -1;
	private int headerViewHeight;
	private OnRefreshListener mOnRefreshListener;
	private View mPullDownHeaderView;
	/**
	 * Screen Y of the list, measured on the first call to isDisplaySecondHeaderView and cached; -1
	 * means not yet measured.
	 */
	private int mListViewYOnScreen = -1;
	private View secondHeaderView;
	/**
	 * The three values of currentState; a refresh moves through them in the order 0 to 1 to 2.
	 */
	private final int PULL_DOWN_REFRESH = 0;
	private final int RELEASE_REFRESH = 1;
	private final int REFRESHING = 2;
	private int currentState = PULL_DOWN_REFRESH;
	private RotateAnimation upAnima;
	private RotateAnimation downAnima;
	private LinearLayout headerView;
	private long lastUpdateTime;
	private ImageView ivArrow;
	private LoadingView pbProgress;
	private TextView tvState;
	private TextView tvLastUpdateTime;
	private int actionupY;
	/**
	 * Frame drawables handed to the progress view in initHeaderView.
	 */
	int[] ids = { R.drawable.recommended_blackloding1, R.drawable.recommended_blackloding2, R.drawable.recommended_blackloding3, R.drawable.recommended_blackloding4,
			R.drawable.recommended_blackloding5, R.drawable.recommended_blackloding6, R.drawable.recommended_blackloding7, R.drawable.recommended_blackloding8,
			R.drawable.recommended_blackloding9, R.drawable.recommended_blackloding10, R.drawable.recommended_blackloding11, R.drawable.recommended_blackloding12 };
	/**
	 * Pixels the header moves per 10 ms step in HideHeaderTask.
	 */
	private int SCROLL_SPEED = 5;

	public RefreshListView(Context context) {
		super(context);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		initHeaderView();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		initHeaderView();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		initHeaderView();
	}

	private void initHeaderView() {
		// The header views must be looked up before refreshUpdatedAtValue runs, because that
		// method writes into tvLastUpdateTime.
		headerView = (LinearLayout) View.inflate(getContext(), R.layout.pull_to_refresh, null);
		ivArrow = (ImageView) headerView.findViewById(R.id.arrow);
		pbProgress = (LoadingView) headerView.findViewById(R.id.progress_bar);
		pbProgress.setImageResources(ids);
		tvState = (TextView) headerView.findViewById(R.id.description);
		tvLastUpdateTime = (TextView) headerView.findViewById(R.id.updated_at);
		refreshUpdatedAtValue();
		mPullDownHeaderView = headerView.findViewById(R.id.pull_to_refresh_head);
		// The header is not attached yet, so it is measured with a zero (UNSPECIFIED) spec to get
		// its natural height, and then it is hidden by a top padding of minus that height.
		mPullDownHeaderView.measure(0, 0);
		headerViewHeight = mPullDownHeaderView.getMeasuredHeight();
		mPullDownHeaderView.setPadding(0, -headerViewHeight, 0, 0);
		this.addHeaderView(headerView);
		initAnimation();
	}

	private void initAnimation() {
		upAnima = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		upAnima.setFillAfter(true);
		upAnima.setDuration(500);

		// Starts at -180 so that it continues from where upAnima stopped. fillAfter on both
		// animations keeps the arrow in its final rotation.
		downAnima = new RotateAnimation(-180f, -360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		downAnima.setFillAfter(true);
		downAnima.setDuration(500);
	}

	/**
	 * Puts view at index 1 of the header, replacing any view already there.
	 * isDisplaySecondHeaderView uses this view to decide whether pulling is allowed.
	 */
	public void addSecondHeaderView(View view) {
		secondHeaderView = view;

		if (headerView.getChildCount() > 1) {
			headerView.removeViewAt(1);
		}
		headerView.addView(view, 1);
	}

	public int getCurrentState() {
		return currentState;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive without a prior down event reaching this list, so the first move
			// becomes the start point.
			if (-1 == downY) {
				downY = (int) ev.getY();
			}

			int nowY = (int) ev.getY();
			int diffY = nowY - downY;

			if (currentState == REFRESHING) {
				break;
			}

			boolean isDisplay = isDisplaySecondHeaderView();

			if (isDisplay && diffY > 0) {
				// With a header height of 100 and a drag of 150, paddingTop is 50, so the state
				// becomes RELEASE_REFRESH. The padding actually applied is (int)(50 / 1.7) = 29. A
				// drag of exactly 100 gives 0, which leaves the state unchanged.
				int paddingTop = -headerViewHeight + diffY;

				if (paddingTop > 0 && currentState != RELEASE_REFRESH) {
					currentState = RELEASE_REFRESH;
					refreshHeaderViewState();
				} else if (paddingTop < 0 && currentState != PULL_DOWN_REFRESH) {
					currentState = PULL_DOWN_REFRESH;
					refreshHeaderViewState();
				}

				mPullDownHeaderView.setPadding(0, (int) (paddingTop / 1.7), 0, 0);
				// Returns without calling the superclass, so the list itself does not scroll while
				// the header is being pulled.
				return result;
			}

			break;
		case MotionEvent.ACTION_UP:
			actionupY = (int) (ev.getY() - downY);
			downY = -1;

			if (currentState == PULL_DOWN_REFRESH) {
				mPullDownHeaderView.setPadding(0, -headerViewHeight, 0, 0);
			} else if (currentState == RELEASE_REFRESH) {
				// The animation runs on the list, but its transformation changes the header's
				// padding. When it finishes, it starts the refresh.
				startAnimation(new HideHeaderAnim(mPullDownHeaderView, actionupY));
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture hides the header at once and drops a pending release state so
			// that the arrow turns back.
			mPullDownHeaderView.setPadding(0, -headerViewHeight, 0, 0);
			if (currentState == RELEASE_REFRESH) {
				currentState = PULL_DOWN_REFRESH;
				refreshHeaderViewState();
			}
			break;
		default:
			break;
		}
		result = super.onTouchEvent(ev);
		return result;
	}

	private void refreshHeaderViewState() {
		refreshUpdatedAtValue();

		switch (currentState) {
		case PULL_DOWN_REFRESH:
			ivArrow.startAnimation(downAnima);
			// The labels read "pull down to refresh", "release to refresh" and "refreshing".
			tvState.setText("下拉刷新");
			break;
		case RELEASE_REFRESH:
			ivArrow.startAnimation(upAnima);
			tvState.setText("松开刷新");
			break;
		case REFRESHING:
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.INVISIBLE);
			pbProgress.setVisibility(View.VISIBLE);
			tvState.setText("正在刷新中..");
			break;

		}
	}

	/**
	 * Returns true when the second header (or, if none has been set, the first visible child) is
	 * at or below the list's top edge on screen, meaning the list is scrolled to its top.
	 */
	private boolean isDisplaySecondHeaderView() {
		boolean isDisplay;
		int[] location = new int[2];

		if (-1 == mListViewYOnScreen) {
			getLocationOnScreen(location);
			mListViewYOnScreen = location[1];
		}

		if (null == secondHeaderView) {
			secondHeaderView = getChildAt(0);
		}

		secondHeaderView.getLocationOnScreen(location);
		int mSecondHeaderViewYOnScreen = location[1];

		if (mListViewYOnScreen > mSecondHeaderViewYOnScreen) {
			isDisplay = false;
		} else {
			isDisplay = true;
		}

		return isDisplay;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public interface OnRefreshListener {

		public void onPullDownRefresh();
	}

	public void onRefreshFinish(boolean success) {
		if (success) {
			// Only a successful refresh stores a new timestamp. commit writes it synchronously
			// before the label is rebuilt.
			preferences.edit().putLong(UPDATED_AT, System.currentTimeMillis()).commit();
			refreshUpdatedAtValue();
		}
		new HideHeaderTask().execute();
		// The state and views are reset at once, while HideHeaderTask keeps moving the header on
		// its own.
		currentState = PULL_DOWN_REFRESH;
		pbProgress.setVisibility(View.INVISIBLE);
		ivArrow.setVisibility(View.VISIBLE);
		tvState.setText("下拉刷新");
	}

	private class HideHeaderAnim extends Animation {
		private View target;
		private int height;

		HideHeaderAnim(View view, int actionUpY) {
			target = view;
			// Starts from the header's padding at the moment of release. With a starting padding
			// of 29 and interpolatedTime 0.5, the padding becomes (int)14.5 = 14.
			height = view.getPaddingTop();
			setInterpolator(new DecelerateInterpolator(1.0F));
			setDuration(400L);
		}

		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			target.setPadding(0, (int) (height - height * interpolatedTime), 0, 0);
			target.requestLayout();
			// Only the final frame, where interpolatedTime reaches 1, switches to REFRESHING and
			// notifies the listener.
			if (interpolatedTime == 1.0F) {
				mPullDownHeaderView.setPadding(0, 0, 0, 0);
				currentState = REFRESHING;
				refreshHeaderViewState();
				if (mOnRefreshListener != null)
					mOnRefreshListener.onPullDownRefresh();
			}
		}
	}

	class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Steps from 0 down by SCROLL_SPEED every 10 ms on a background thread, publishing
			// each value to the UI thread. With a height of 100 it publishes -5 through -95, and
			// onPostExecute sets -100.
			int topMargin = 0;
			while (true) {
				topMargin = topMargin - SCROLL_SPEED;
				if (topMargin <= -headerViewHeight) {
					topMargin = -headerViewHeight;
					break;
				}
				publishProgress(topMargin);
				sleep(10);
			}
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			mPullDownHeaderView.setPadding(0, topMargin[0], 0, 0);
		}

		@Override
		protected void onPostExecute(Integer topMargin) {
			mPullDownHeaderView.setPadding(0, topMargin, 0, 0);
		}

	}

	class HideHeaderTask2 extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Starts from the recorded release distance and steps down by 15 every 10 ms until it
			// reaches 0. onPostExecute then enters REFRESHING and calls the listener.
			int topMargin = 0 + actionupY;
			while (true) {
				topMargin = topMargin - 15;
				if (topMargin <= 0) {
					topMargin = 0;
					break;
				}
				publishProgress(topMargin);
				sleep(10);
			}
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			mPullDownHeaderView.setPadding(0, topMargin[0], 0, 0);
		}

		@Override
		protected void onPostExecute(Integer topMargin) {
			mPullDownHeaderView.setPadding(0, topMargin, 0, 0);
			currentState = REFRESHING;
			refreshHeaderViewState();
			if (mOnRefreshListener != null)
				mOnRefreshListener.onPullDownRefresh();
		}

	}

	public void hideHeader() {
		mPullDownHeaderView.setPadding(0, -headerViewHeight, 0, 0);
	}

	public String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	private void refreshUpdatedAtValue() {
		// -1 is the default when no time has been stored, which shows the "not updated yet" text.
		lastUpdateTime = preferences.getLong(UPDATED_AT, -1);
		long currentTime = System.currentTimeMillis();
		long timePassed = currentTime - lastUpdateTime;
		String updateAtValue;
		if (lastUpdateTime == -1) {
			updateAtValue = getResources().getString(R.string.not_updated_yet);
		} else if (timePassed < 0) {
			updateAtValue = getResources().getString(R.string.time_error);
		} else if (timePassed < ONE_MINUTE) {
			updateAtValue = getResources().getString(R.string.updated_just_now);
		} else if (timePassed < ONE_HOUR) {
			// For example, 150,000 ms passed gives 150000 / 60000 = 2, so "2分钟" (minutes) is put
			// into the updated_at format string. The other branches use hours, days, months and
			// years in the same way.
			long timeIntoFormat = timePassed / ONE_MINUTE;
			String value = timeIntoFormat + "分钟";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		} else if (timePassed < ONE_DAY) {
			long timeIntoFormat = timePassed / ONE_HOUR;
			String value = timeIntoFormat + "小时";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		} else if (timePassed < ONE_MONTH) {
			long timeIntoFormat = timePassed / ONE_DAY;
			String value = timeIntoFormat + "天";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		} else if (timePassed < ONE_YEAR) {
			long timeIntoFormat = timePassed / ONE_MONTH;
			String value = timeIntoFormat + "个月";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		} else {
			long timeIntoFormat = timePassed / ONE_YEAR;
			String value = timeIntoFormat + "年";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		}
		tvLastUpdateTime.setText(updateAtValue);
	}

	private void sleep(int time) {
		try {
			// An interrupt is printed and ignored, so the calling loop continues.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
