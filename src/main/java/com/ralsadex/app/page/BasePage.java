/*
 * Wraps a LoadingPage so that each subclass only supplies its loaded view and its loading routine.
 * The anonymous LoadingPage sends createLoadedView and load back to the subclass, and the subclass
 * reports the outcome through setLoadingState, usually with the state that check derives from the
 * fetched data.
 */
package com.ralsadex.app.page;

import android.view.View;

import com.ralsadex.app.util.UIUtils;
import com.ralsadex.app.view.LoadingPage;

import java.util.List;

public abstract class BasePage {

	private LoadingPage mContentView = null;

	public BasePage() {
		mContentView = new LoadingPage(UIUtils.getContext()) {

			@Override
			public View createLoadedView() {
				return BasePage.this.createLoadedView();
			}

			@Override
			public void load() {
				BasePage.this.load();

			}
		};

	}

	public abstract View createLoadedView();

	public abstract void load();

	public void show() {
		if (mContentView != null)
			mContentView.show();
	}

	public void setLoadingState(LoadingPage.LoadResult result) {
		mContentView.setLoadingState(result);
	}

	/**
	 * Null maps to ERROR, an empty List to EMPTY, and a non-empty List or any other object to
	 * SUCCEED; for example, a list of 3 items gives SUCCEED.
	 */
	protected LoadingPage.LoadResult check(Object result) {
		LoadingPage.LoadResult state = null;

		if (result == null) {
			state = LoadingPage.LoadResult.ERROR;
		} else if (result instanceof List) {
			List list = (List) result;

			if (list.size() == 0) {
				state = LoadingPage.LoadResult.EMPTY;
			} else
				state = LoadingPage.LoadResult.SUCCEED;
		} else {
			state = LoadingPage.LoadResult.SUCCEED;
		}
		return state;
	}

	public View getContentView() {
		return mContentView;
	}
	
	public void setEmptyMsg(String msg)
	{
		mContentView.setEmptyMsg(msg);
	}
	public void showEmptyIcon(boolean isShow)
	{
		mContentView.showEmptyIcon(isShow);
	}
	public void refresh()
	{

	}
	

}
