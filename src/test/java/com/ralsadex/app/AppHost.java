package com.ralsadex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/**
 * Test support: the parts of the device that Robolectric only records, played as the system would:
 * a started service gets created and its intent delivered, and queued downloads are fetched (from
 * the stand-ins, through the JVM's proxy), stored and reported complete.
 */
class AppHost {

	/** Settles the app until the condition holds (at most 10 s of real time: replies come from other threads). */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			StandIns.settle(100);
			Thread.sleep(20);
		}
	}

	/** The next service intent the app started for that class and action (may be null), or null. */
	static Intent startedService(Class<? extends Service> cls, String action) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (cls.getName().equals(intent.getComponent().getClassName())
					&& Objects.equals(action, intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	/** The next activity intent the app started with that action, or null. */
	static Intent startedActivity(String action) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	/** Builds the activity of that class that the app (an activity or a service) started last. */
	static <T extends Activity> T follow(Class<T> cls) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Creates the service and hands it the intent, as the system does for startService. */
	static <T extends Service> ServiceController<T> run(Class<T> cls, Intent intent) {
		return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
	}

	/** The system's download service: fetches each queued request, stores it, broadcasts completion. */
	static void runDownloads() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		for (long id = 0; id <= downloads.getRequestCount(); id++) {
			DownloadManager.Request request = downloads.getRequest(id);
			if (request == null || shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL
					|| shadowOf(request).getStatus() == DownloadManager.STATUS_FAILED) {
				continue;
			}
			int status = DownloadManager.STATUS_FAILED;
			HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
			if (http.getResponseCode() == 200) {
				try (InputStream in = http.getInputStream();
						FileOutputStream out = new FileOutputStream(new File(shadowOf(request).getDestination().getPath()))) {
					in.transferTo(out);
				}
				status = DownloadManager.STATUS_SUCCESSFUL;
			}
			shadowOf(request).setStatus(status);
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		}
		StandIns.settle(200);
	}

	/**
	 * Robolectric's legacy graphics can't decode for MediaStore's gallery insert: this host refuses the
	 * insert, as a device without a gallery does, and the viewer saves the picture to Download/.
	 */
	@Implements(MediaStore.Images.Media.class)
	public static class NoGallery {
		@Implementation
		protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
			return null;
		}
	}

	/**
	 * Robolectric has no media provider to scan the file that an app of an old target SDK names for the camera
	 * (the host's start of the camera scans it): the scan gives the file's own Uri, which the camera then writes.
	 */
	@Implements(MediaStore.class)
	public static class NoMediaScanner extends ShadowMediaStore {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return Uri.fromFile(file);
		}
	}
}
