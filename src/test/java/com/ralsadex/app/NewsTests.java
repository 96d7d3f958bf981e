package com.ralsadex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.app.view.RefreshListView;
import com.ralsadex.standin.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Support of the news tests: a fresh app server and app state, the start path, view lookups. */
class NewsTests {

	/** Starts the stand-ins with a fresh store and clears the app's news and sign-in state. */
	static void reset() throws Exception {
		StandIns.start();
		AppServer.reset();
		ConfigData.isUserLogIn = false;
		ConfigData.newslogindata = null;
		ConfigData.topnewslist = null;
		ConfigData.advlist = null;
		ConfigData.categorylist.clear();
		ConfigData.NewsData = null;
		ConfigData.mUserInfo = null;
		AppAtomData.uid = " ";
		SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "user_id", " ");
	}

	/** Signs a user in as the app holds it after the sign-in job: a server user, its uid, the flag. */
	static AppServer.User signIn(String account) {
		AppServer.User user = new AppServer.User();
		user.uid = AppServer.nextId();
		user.account = account;
		AppServer.users.put(user.uid, user);
		AppAtomData.uid = user.uid;
		ConfigData.isUserLogIn = true;
		return user;
	}

	/** A comment stored on the server as if {@code by} had sent it (a reply where replyTo is given). */
	static AppServer.Comment comment(AppServer.User by, String newsid, String content, AppServer.Comment replyTo) {
		AppServer.Comment c = new AppServer.Comment();
		c.id = AppServer.nextId();
		c.newsid = newsid;
		c.userid = by.uid;
		c.content = content;
		c.areaname = " ";
		c.areaid = " ";
		c.publish = AppServer.now();
		c.replyto = replyTo == null ? null : replyTo.id;
		AppServer.comments.add(c);
		return c;
	}

	/** A later run's start: the splash's newslogin, then the main tab it opens. */
	static MainTabActivity startMainTab() throws Exception {
		SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "is_complete_user_guide", true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StandIns.settle(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		while (!MainTabActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(splash).getNextStartedActivity();
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		StandIns.settle(1000);
		return main;
	}

	/** Taps row {@code row} (0 = first news) of the feed and opens the detail page it starts. */
	static InfomationDetailsActivity openNews(MainTabActivity main, int row) throws Exception {
		RefreshListView list = find(main.getWindow().getDecorView(), RefreshListView.class);
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(null, position, position);
		InfomationDetailsActivity detail = follow(main, InfomationDetailsActivity.class);
		StandIns.settle(1000);
		return detail;
	}

	/** Builds the activity that this one started last (of that class). */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (!cls.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(from).getNextStartedActivity();
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The first view of that type under root (depth first), or null. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
