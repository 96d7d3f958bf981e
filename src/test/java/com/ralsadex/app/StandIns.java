package com.ralsadex.app;

import android.os.Looper;

import com.ralsadex.standin.StandInHttp;

import java.time.Duration;

import org.robolectric.Shadows;

/** Test support: starts the stand-ins of stubs/ and lets the app's looper and worker threads settle. */
public class StandIns {

	/** Starts every stand-in the app reaches (idempotent). */
	public static void start() throws Exception {
		StandInHttp.start();
	}

	/**
	 * Runs the main looper for up to {@code millis} of app time, advancing the clock in small steps and
	 * giving background threads (AsyncTasks, sockets) real time to answer in between.
	 */
	public static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
