/*
 * A FrameLayout that stacks a loading view, an error view, an empty view and a lazily built
 * success view, and shows only the one that matches mState. show() moves the page from unloaded to
 * loading and calls the subclass's load(). The subclass later reports the outcome through
 * setLoadingState, which switches the visible child. Tapping the error view, or its text, calls
 * show() again to retry.
 */
package com.ralsadex.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.app.R;
import com.ralsadex.app.util.UIUtils;

public abstract class LoadingPage extends FrameLayout {
	/**
	 * Each value equals the matching STATE_ constant, so setLoadingState can copy getValue()
	 * straight into mState.
	 */
	public static enum LoadResult {
		EMPTY(2), ERROR(3), SUCCEED(4);

		int value;

		private LoadResult(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	/**
	 * States from 0 to 4. Views are stacked in the order they are added: loading, error, empty,
	 * then success on top.
	 */
	private static final int STATE_UNLOADED = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_EMPTY = 2;
	private static final int STATE_ERROR = 3;
	private static final int STATE_SUCCESS = 4;

	private ImageView mEmptyIcon;
	
	private TextView mEnptyText;
	private View mSucceedView;
	private View mErrorView;
	private View mEmptyView;
	private View mLoadingView;

	private int mState;

	public LoadingPage(Context context) {
		super(context);
		init();
	}

	/**
	 * Builds and adds the three fixed views, then posts the first showPage, which shows the
	 * loading view while the state is unloaded.
	 */
	private void init() {
		mState = STATE_UNLOADED;
		mLoadingView = createLoadingView();
		mpbbar = (LoadingView)mLoadingView.findViewById(R.id.refresh_bar);
		// Passes the 12 frames in ids to the loading animation.
		mpbbar.setImageResources(ids);
		if (mLoadingView != null) {
			addView(mLoadingView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		

		mErrorView = createErrorView();
		TextView mtv = (TextView) mErrorView.findViewById(R.id.loadfailed_info);
		mtv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadingPage.this.show();
				
			}
		});
		mErrorView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadingPage.this.show();
				
			}
		});
		if (mErrorView != null) {
			
			LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT, Gravity.CENTER);
			addView(mErrorView, params);
		}

		mEmptyView = createEmptyView();
		mEnptyText = (TextView) mEmptyView.findViewById(R.id.loading_text_empty);
		
		if (mEmptyView != null) {
			addView(mEmptyView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

		showPageSafe();
	}
	public void setEmptyMsg(String text){
		if(this.mEnptyText!=null){
			mEnptyText.setText(text);
		}
	}
	
	private void showPageSafe() {
		UIUtils.runInMainThread(new Runnable() {

			@Override
			public void run() {
				showPage();
			}
		});
	}

	/**
	 * Hides the views that don't match with INVISIBLE, so they keep their layout. The success view
	 * is built by createLoadedView only the first time the state is success, and then reused.
	 */
	protected void showPage() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(((mState == STATE_UNLOADED) || (mState == STATE_LOADING)) ? View.VISIBLE
					: View.INVISIBLE);
		}
		if (mErrorView != null) {
			mErrorView
					.setVisibility((mState == STATE_ERROR) ? View.VISIBLE
							: View.INVISIBLE);
		}
		if (mEmptyView != null) {
			mEmptyView.setVisibility((mState == STATE_EMPTY) ? View.VISIBLE
					: View.INVISIBLE);
		}

		if ((mState == STATE_SUCCESS) && (mSucceedView == null)) {
			mSucceedView = createLoadedView();
			addView(mSucceedView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (mSucceedView != null) {
			mSucceedView
					.setVisibility((mState == STATE_SUCCESS) ? View.VISIBLE
							: View.INVISIBLE);
		}
	}

	/**
	 * From error or empty, resets to unloaded so load() runs again. When already loading or
	 * succeeded, it only refreshes which view is visible. This means load() is not called twice
	 * while a load is in progress.
	 */
	public void show() {
		if((mState == STATE_ERROR) || (mState == STATE_EMPTY)){
			mState = STATE_UNLOADED;
		}
		if(mState == STATE_UNLOADED){
			mState = STATE_LOADING;
			load();
		}
		showPageSafe();
	}

	/**
	 * Calls showPage directly, not through UIUtils.runInMainThread, so the view switch runs on the
	 * calling thread.
	 */
	public void setLoadingState(LoadResult loadResult) {
		mState = loadResult.getValue();
		showPage();
	}

	public abstract View createLoadedView();

	public abstract void load();

	public interface LoaddataListenner {
		public void onLoadCompleted();
	}

	private View createEmptyView() {
		return UIUtils.inflate(R.layout.page_loadempty);
	}

	private View createErrorView() {
		return UIUtils.inflate(R.layout.page_loadfailed);
	}

	private LoadingView mpbbar;
	private View createLoadingView() {
		return UIUtils.inflate(R.layout.page_loading);
	}
	int[]ids={R.drawable.recommended_blackloding_a1,
			R.drawable.recommended_blackloding_a2,
			R.drawable.recommended_blackloding_a3,
			R.drawable.recommended_blackloding_a4,
			R.drawable.recommended_blackloding_a5,
			R.drawable.recommended_blackloding_a6,
			R.drawable.recommended_blackloding_a7,
			R.drawable.recommended_blackloding_a8,
			R.drawable.recommended_blackloding_a9,
			R.drawable.recommended_blackloding_a10,
			R.drawable.recommended_blackloding_a11,
			R.drawable.recommended_blackloding_a12,};

	public void showEmptyIcon(boolean isShow) {
	}
}
