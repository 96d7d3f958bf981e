package com.ralsadex.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities, until they are destroyed, so that they can be
 * closed together, and sets up the image loader, UIUtils' context and the database helper.
 */
public class MyApplication extends Application {

	private static MyApplication mApplication;
	private final List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ConfigData.mDBHelper = DBHelper.getInstance(this);
		// A destroyed activity leaves the list, so that it and its views are not kept.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				mActivityList.remove(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static MyApplication getApplication() {
		return mApplication;
	}

	public void AddActivity(Activity activity) {
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	/** Finishes every activity that was added. */
	public void CloseAllActivity() {
		for (Activity activity : mActivityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}

	/** Closes every activity and ends the process. */
	public void ExitApp() {
		CloseAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
