package com.ralsadex.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.account.sdk.activity.SignInPage;
import com.ralsadex.account.sdk.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way the host does: the stand-ins first, then the manifest's MAIN/LAUNCHER activity
 * (or the activity named by -Dactivity=fully.qualified.Name, with -Dextras=key=value,key=value), under
 * Robolectric; runs the looper until the screen settles and prints what the screen shows, following the
 * activities that each screen starts; -Dtap=id,id taps those views in turn, as a user would. Robolectric needs its JUnit runner to build the Android sandbox, so
 * main() hands this class to JUnitCore; `mvn test` skips it (the name does not end in Test).
 *   mvn -q test -Dtest=AppLauncher [-Dactivity=...] [-Dextras=...] [-Dtap=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(AppLauncher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		StandIns.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent;
		String name = System.getProperty("activity", "");
		if (name.isEmpty()) {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		} else {
			intent = new Intent().setClassName(context, name);
			for (String pair : System.getProperty("extras", "").split(",")) {
				if (pair.contains("=")) {
					intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			}
		}
		System.out.println("application: " + context.getClass().getName());
		// -Dtap=id,id...: taps those views in turn, as a user would, following the screens they start
		java.util.ArrayDeque<String> taps = new java.util.ArrayDeque<String>();
		for (String id : System.getProperty("tap", "").split(",")) {
			if (!id.trim().isEmpty()) {
				taps.add(id.trim());
			}
		}
		// the screens started so far, the newest on top; a finished one hands its result back to the one below
		java.util.ArrayDeque<ActivityController<? extends Activity>> stack =
				new java.util.ArrayDeque<ActivityController<? extends Activity>>();
		Activity activity = null;
		for (int hop = 0; hop < 20 && intent != null; hop++) {
			Class<? extends Activity> cls =
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity caller = activity;
			if (caller != null && !caller.isFinishing()) {
				stack.peek().pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			stack.push(controller);
			activity = controller.get();
			settle(3000);
			System.out.println("started: " + activity.getClass().getName());
			if (activity instanceof WebActivity && caller != null) {
				// Its WebView runs no script: play the sign-in page (-Dusername, -Dpassword) and go back
				SignInPage.play(caller, (WebActivity) activity);
				settle(5000);
			}
			intent = nextActivity(activity);
			while (intent == null) {
				if (!taps.isEmpty()) {
					String id = taps.poll();
					View view = activity.findViewById(id.matches("\\d+") ? Integer.parseInt(id)
							: activity.getResources().getIdentifier(id, "id", context.getPackageName()));
					System.out.println("tap: " + id);
					view.performClick();
					settle(3000);
				} else if (activity.isFinishing() && stack.size() > 1) {
					// back to the screen below, as the host does when the top one finishes
					Activity finished = stack.pop().get();
					activity = stack.peek().get();
					if (!(finished instanceof WebActivity)
							&& Shadows.shadowOf(activity).getNextStartedActivityForResult() != null) {
						Shadows.shadowOf(activity).receiveResult(finished.getIntent(),
								Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
					}
					stack.peek().resume();
					settle(3000);
					System.out.println("back to: " + activity.getClass().getName());
				} else {
					break;
				}
				intent = nextActivity(activity);
			}
			if (intent != null && activity.isFinishing()) {
				stack.pop();
			}
		}
		dump(activity.getWindow().getDecorView(), "");
		ShadowLooper.idleMainLooper();
	}

	private final java.util.Map<String, ServiceController<? extends Service>> services =
			new java.util.HashMap<String, ServiceController<? extends Service>>();

	/** Settles, then plays the system's part: runs the services the app started and the downloads it queued. */
	private void settle(long millis) throws Exception {
		StandIns.settle(millis);
		Intent started;
		for (int n = 0; n < 20 && (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; n++) {
			String name = started.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
				services.put(name, service);
			} else {
				service.withIntent(started);
			}
			System.out.println("service: " + name + (started.getAction() == null ? "" : " " + started.getAction()));
			service.startCommand(0, n + 1);
			StandIns.settle(1000);
		}
		AppHost.runDownloads();
	}

	private static Intent nextActivity(Activity activity) {
		Intent next;
		do {
			next = Shadows.shadowOf(activity).getNextStartedActivity();
		} while (next != null && next.getComponent() == null);
		return next;
	}

	/** The adapter position of a pager's page (ViewPager keeps it in a private record). */
	private static int pageOf(ViewPager pager, View page) {
		try {
			java.lang.reflect.Method info = ViewPager.class.getDeclaredMethod("infoForChild", View.class);
			info.setAccessible(true);
			Object item = info.invoke(pager, page);
			java.lang.reflect.Field position = item.getClass().getDeclaredField("position");
			position.setAccessible(true);
			return position.getInt(item);
		} catch (Exception e) {
			return pager.getCurrentItem();
		}
	}

	private static void dump(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		Class<?> cls = view.getClass();
		while (cls.getSimpleName().isEmpty()) {
			cls = cls.getSuperclass(); // an anonymous view: its named base
		}
		String line = indent + cls.getSimpleName();
		if (view.getId() != View.NO_ID) {
			try {
				line += " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException ignored) {
				// id without a resource name
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// of a pager's pages, only the one on screen
				if (!(group instanceof ViewPager) || pageOf((ViewPager) group, group.getChildAt(i)) == ((ViewPager) group).getCurrentItem()) {
					dump(group.getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
