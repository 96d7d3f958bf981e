package com.ralsadex.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.app.MyApplication;

/**
 * The application context, view inflation, dp sizes and the main thread, for code that holds no
 * context of its own. MyApplication sets up the context; SplashActivity sets displayMetrics.
 */
public class UIUtils {
	public static DisplayMetrics displayMetrics;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return MyApplication.getApplication();
	}

	public static View inflate(int resId) {
		return LayoutInflater.from(getContext()).inflate(resId, null);
	}

	public static int dip2px(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/** Runs the task at once on the main thread, else posts it there. */
	public static void runInMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}
}
