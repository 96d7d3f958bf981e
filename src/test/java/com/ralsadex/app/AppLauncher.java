package com.ralsadex.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralsadex.account.sdk.activity.SignInPage;
import com.ralsadex.account.sdk.activity.WebActivity;
import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.standin.AppServer;
import com.ralsadex.standin.AppServerMarket;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way the host does: the stand-ins first, then the manifest's MAIN/LAUNCHER activity
 * (or the activity named by -Dactivity=fully.qualified.Name, with -Dextras=key=value,key=value), under
 * Robolectric; runs the looper until the screen settles and prints what the screen shows, following the
 * activities that each screen starts; -Dtap=step,step takes the user's steps in turn (see step()); -Dlocation=lat,lng
 * gives the phone a network position.
 * Robolectric needs its JUnit runner to build the Android sandbox, so main() hands this class to JUnitCore;
 * `mvn test` skips it (the name does not end in Test).
 *   mvn -q test -Dtest=AppLauncher [-Dactivity=...] [-Dextras=...] [-Dtap=...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHost.NoGallery.class, AppHost.NoMediaScanner.class })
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
		System.out.println("application: " + context.getClass().getName());
		String[] fix = System.getProperty("location", "").split(",");
		if (fix.length == 2) {
			// -Dlocation=lat,lng: the phone's network position, as the host's location service gives it
			LocationManager places = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Shadows.shadowOf(places).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
			Location place = new Location(LocationManager.NETWORK_PROVIDER);
			place.setLatitude(Double.parseDouble(fix[0]));
			place.setLongitude(Double.parseDouble(fix[1]));
			Shadows.shadowOf(places).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, place);
		}
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty() ? launchIntent() : named(name, System.getProperty("extras", "").split(","));
		// -Dtap=step,step...: the user's steps, in turn, following the screens they start
		java.util.ArrayDeque<String> steps = new java.util.ArrayDeque<String>();
		for (String step : System.getProperty("tap", "").split(",")) {
			if (!step.trim().isEmpty()) {
				steps.add(step.trim());
			}
		}
		java.util.ArrayDeque<Intent> started = new java.util.ArrayDeque<Intent>();
		for (int hop = 0; hop < 500; hop++) {
			if (intent != null) {
				open(intent);
				playSignIn(steps.peek());
			}
			started.addAll(startedActivities());
			intent = started.poll();
			if (intent != null) {
				if (activity.isFinishing()) {
					close(stack.pop());
				}
			} else if (activity.isFinishing() && stack.size() > 1) {
				back();
			} else if (steps.isEmpty()) {
				break;
			} else {
				String step = steps.poll();
				System.out.println("tap: " + step);
				if (activity.isFinishing() && !step.equals("relaunch")) {
					System.out.println("the app is closed");
					break;
				}
				intent = step(step);
				settle(3000);
				if (step.equals("back") || step.startsWith("link=")) {
					playSignIn(step.equals("back") ? steps.peek() : null); // the page it went to; a linked one at once
				}
			}
		}
		for (View window : windows()) {
			dump(window, "");
		}
		ShadowLooper.idleMainLooper();
	}

	/** The screens started so far, the newest on top; a finished one hands its result back to the one below. */
	private final java.util.ArrayDeque<ActivityController<? extends Activity>> stack =
			new java.util.ArrayDeque<ActivityController<? extends Activity>>();
	private Activity activity;
	private int toasts;
	private String copied;

	private static Intent launchIntent() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/** A named activity with string extras (key=value), as the host's am start gives them. */
	private static Intent named(String name, String[] extras) {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		for (String pair : extras) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		return intent;
	}

	/** Starts the activity on top of the current one, which pauses. */
	private void open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (activity != null && !activity.isFinishing()) {
			stack.peek().pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.push(controller);
		activity = controller.get();
		settle(3000);
		System.out.println("started: " + activity.getClass().getName());
	}

	/**
	 * Its WebView runs no script: the sign-in page on show is played (-Dusername, -Dpassword), unless the
	 * user's next step is on the page (back, link=); a page that ends goes back to the screen below with its result.
	 */
	private void playSignIn(String next) throws Exception {
		if (activity instanceof WebActivity && !activity.isFinishing() && stack.size() > 1
				&& !"back".equals(next) && !String.valueOf(next).startsWith("link=")) {
			SignInPage.play(below(), (WebActivity) activity);
			settle(5000);
		}
	}

	private Activity below() {
		java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator();
		it.next();
		return it.next().get();
	}

	/** Back to the screen below, as the host does when the top one finishes, with its result. */
	private void back() throws Exception {
		ActivityController<? extends Activity> top = stack.pop();
		Activity finished = top.get();
		activity = stack.peek().get();
		if (Shadows.shadowOf(activity).getNextStartedActivityForResult() != null) {
			Shadows.shadowOf(activity).receiveResult(finished.getIntent(),
					Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
		}
		close(top);
		stack.peek().resume();
		settle(3000);
		System.out.println("back to: " + activity.getClass().getName());
	}

	/** The host destroys a screen that finished or that the app's new start closes, with its windows. */
	private void close(ActivityController<? extends Activity> controller) {
		if (controller.get() == activity) {
			controller.pause();
		}
		controller.stop().destroy();
	}

	/**
	 * One user step; returns the activity it asks the host to start (am=, relaunch), else null.
	 *   back | relaunch | wait | am=Name?key=value&key=value | picture=N (the news page's picture N, as its script hands it on)
	 *   | link=word (the sign-in page's link of that word, as its WebView follows it) | push=N (the app server pushes
	 *   news item N, as the push channel, which is not in the tree, would deliver it) | photo (the host's
	 *   gallery/camera/crop hands back a picture)
	 *   [~]view | [~]list#N | [~]list#N/view | list#end | pager#N | view=text    (~ presses long; view=text types, or sets a
	 *   time HH:mm or a picker's number). A view is an id name (of an id or the drawable the code gives as id), a
	 *   number, a tag, the word it shows, or its class as the screen dump names it (e.g. ListView#1, a list without
	 *   an id); a hidden or disabled one takes no tap; a list, also a word in it; a row N counts from 0 as the
	 *   list's adapter does, headers included.
	 */
	private Intent step(String step) throws Exception {
		if (step.equals("back")) {
			View top = windows().get(windows().size() - 1);
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return null;
		}
		if (step.equals("relaunch")) {
			// the app's start again, in the same process: its screens close, its preferences stay
			while (!stack.isEmpty()) {
				close(stack.pop());
			}
			activity = null;
			return launchIntent();
		}
		if (step.startsWith("am=")) {
			String[] parts = step.substring(3).split("[?&]");
			return named(parts[0], parts);
		}
		if (step.equals("photo")) {
			// the host's gallery, camera or crop answers the app's last request: a picture (the crop's own, else a
			// new one) in the file the app named, and OK
			Intent asked = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
			java.io.File out = new java.io.File(((android.net.Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			java.nio.file.Files.write(out.toPath(), asked.getData() != null
					? java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(asked.getData().getPath())) : PersonalCenterTest.png());
			Shadows.shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
			return null;
		}
		if (step.equals("wait")) {
			// the user waits 5 s for what answers in real time (a LAN scan listens 3 s, a device joins the Wi-Fi)
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
				settle(500);
			}
			return null;
		}
		if (step.startsWith("picture=")) {
			playPage(Integer.parseInt(step.substring(8)));
			return null;
		}
		if (step.startsWith("link=")) {
			followLink(step.substring(5));
			return null;
		}
		if (step.startsWith("push=")) {
			push(step.substring(5));
			return null;
		}
		boolean longPress = step.startsWith("~");
		String[] typed = step.substring(longPress ? 1 : 0).split("=", 2);
		String[] path = typed[0].split("/", 2);
		String[] row = path[0].split("#", 2);
		View view = find(windows(), row[0]);
		if (view instanceof ViewPager && row.length > 1) {
			((ViewPager) view).setCurrentItem(Integer.parseInt(row[1])); // swipes to that page
			return null;
		}
		if (row.length > 1) {
			while (!(view instanceof AdapterView)) {
				view = (View) view.getParent(); // a list without an id, named by a word in it
			}
			AdapterView<?> list = (AdapterView<?>) view;
			int position = row[1].equals("end") ? list.getCount() - 1 : Integer.parseInt(row[1]);
			if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
				list.setSelection(position); // scrolls the row into view
				settle(500);
			}
			view = list.getChildAt(position - list.getFirstVisiblePosition());
			if (row[1].equals("end")) {
				return null;
			}
			if (path.length > 1) {
				view = find(java.util.Collections.singletonList(view), path[1]);
			}
		}
		if (typed.length > 1) {
			type(view, typed[1]);
		} else if (!view.isShown() || !view.isEnabled()) {
			System.out.println("(hidden or disabled: nothing happens)");
		} else {
			tap(view, longPress);
		}
		return null;
	}

	/** The view of that id name, number, tag or word in the windows, the top one first. */
	private View find(java.util.List<View> windows, String name) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		int id = name.matches("\\d+") ? Integer.parseInt(name) : res.getIdentifier(name, "id", pkg);
		id = id != 0 ? id : res.getIdentifier(name, "drawable", pkg);
		id = id != 0 ? id : res.getIdentifier(name, "id", "android");
		for (int i = windows.size() - 1; i >= 0; i--) {
			View root = windows.get(i);
			View view = id != 0 ? showing(root, null, id) : null; // of a pager, on its page on screen first
			view = view != null ? view : id != 0 ? root.findViewById(id) : null;
			view = view != null ? view : root.findViewWithTag(name);
			view = view != null ? view : showing(root, name, 0);
			if (view != null) {
				return view;
			}
		}
		for (View window : windows) {
			dump(window, "");
		}
		throw new IllegalStateException("nothing on the screen is " + name);
	}

	/** The shown view of that id, or whose text, description or class is that word (of a pager, the page on screen). */
	private static View showing(View view, String word, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((id != 0 && view.getId() == id) || (view instanceof TextView && ((TextView) view).getText().toString().equals(word))
				|| String.valueOf(view.getContentDescription()).equals(word) || view.getClass().getSimpleName().equals(word)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (!(group instanceof ViewPager) || pageOf((ViewPager) group, group.getChildAt(i)) == ((ViewPager) group).getCurrentItem()) {
					View found = showing(group.getChildAt(i), word, id);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/** A tap lands on the view or the nearest one around it that takes taps; in a list, on its row. */
	private static void tap(View view, boolean longPress) {
		for (int i = 0; view instanceof ViewPager && i < ((ViewPager) view).getChildCount(); i++) {
			if (pageOf((ViewPager) view, ((ViewPager) view).getChildAt(i)) == ((ViewPager) view).getCurrentItem()) {
				view = ((ViewPager) view).getChildAt(i); // a tap on a pager lands on its page on screen
			}
		}
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView && !(v.isClickable() || longPress && v.isLongClickable())) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				if (longPress) {
					list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
				} else {
					list.performItemClick(v, position, list.getItemIdAtPosition(position));
				}
				return;
			}
			if (longPress ? v.isLongClickable() : v.isClickable()) {
				if (longPress) {
					v.performLongClick();
				} else {
					v.performClick();
				}
				return;
			}
		}
		// a view that only follows the finger (held to talk) is touched down and up
		if (!view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0))) {
			System.out.println("(nothing takes the tap)");
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Typing into a field; a time picker takes HH:mm, a number picker its number, as the user turns it. */
	private static void type(View view, String text) throws Exception {
		if (view instanceof TimePicker) {
			((TimePicker) view).setHour(Integer.parseInt(text.split(":")[0]));
			((TimePicker) view).setMinute(Integer.parseInt(text.split(":")[1]));
		} else if (view instanceof NumberPicker) {
			java.lang.reflect.Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
			turn.setAccessible(true);
			turn.invoke(view, Integer.parseInt(text), true);
		} else {
			((TextView) view).setText(text);
		}
	}

	/** The page the WebView on screen shows, as it fetched it. */
	private String page(WebView web) throws Exception {
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(web.getUrl()).openConnection();
		return new String(page.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The news page's own script (which Robolectric's WebView does not run): a tap on its picture N. */
	private void playPage(int picture) throws Exception {
		WebView web = NewsTests.find(activity.getWindow().getDecorView(), WebView.class);
		String html = page(web);
		// the page's picture handler: window.<bridge>.<method>('<pictures>'+i)
		java.util.regex.Matcher script = java.util.regex.Pattern.compile("window\\.(\\w+)\\.(\\w+)\\('([^']*)'\\+i\\)").matcher(html);
		script.find();
		Object bridge = Shadows.shadowOf(web).getJavascriptInterface(script.group(1));
		java.lang.reflect.Method call = bridge.getClass().getMethod(script.group(2), String.class);
		call.setAccessible(true);
		call.invoke(bridge, script.group(3) + picture);
	}

	/** A tap on the page's link of that word: the WebView asks its client, which loads the page; it joins the history. */
	private void followLink(String word) throws Exception {
		WebView web = NewsTests.find(activity.getWindow().getDecorView(), WebView.class);
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\"[^>]*>"
				+ java.util.regex.Pattern.quote(word) + "</a>").matcher(page(web));
		if (!link.find()) {
			throw new IllegalStateException("the page " + web.getUrl() + " has no link " + word);
		}
		String url = new java.net.URL(new java.net.URL(web.getUrl()), link.group(1)).toString();
		if (web.copyBackForwardList().getSize() == 0) {
			Shadows.shadowOf(web).pushEntryToHistory(web.getUrl());
		}
		if (!Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
			web.loadUrl(url);
		}
		Shadows.shadowOf(web).pushEntryToHistory(url);
	}

	/** The push channel delivers news item N as the app server writes it; the host says which app is in front. */
	private void push(String news) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = stack.getLast().get().getComponentName();
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
		app.sendBroadcast(new Intent(ConfigData.NetPush_NEWS)
				.putExtra("PushNews", AppServerMarket.pushMessage(AppServer.newsById(news), AppAtomData.uid)));
	}

	/** The windows on screen: the current activity's and the dialogs and popups over it, the top one last. */
	@SuppressWarnings("unchecked")
	private java.util.List<View> windows() throws Exception {
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
		views.setAccessible(true);
		java.util.List<View> all = new java.util.ArrayList<View>((java.util.List<View>) views.get(global));
		java.util.List<View> shown = new java.util.ArrayList<View>();
		for (View root : all.subList(Math.max(0, all.indexOf(activity.getWindow().getDecorView())), all.size())) {
			if (root.getVisibility() == View.VISIBLE) {
				shown.add(root);
			}
		}
		return shown;
	}

	private final java.util.Set<Notification> notified = new java.util.HashSet<Notification>();
	private final java.util.Map<String, ServiceController<? extends Service>> services =
			new java.util.HashMap<String, ServiceController<? extends Service>>();

	/** Settles, then plays the system's part: runs the services the app started and the downloads it queued; prints toasts and notifications. */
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
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification posted : Shadows.shadowOf(manager).getAllNotifications()) {
			if (notified.add(posted)) {
				System.out.println("notification: " + Shadows.shadowOf(posted).getContentTitle() + ": " + Shadows.shadowOf(posted).getContentText());
			}
		}
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.hasPrimaryClip() && !String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()).equals(copied)) {
			copied = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
			System.out.println("copied: " + copied); // as the host confirms a copy
		}
	}

	/** The app's activities started since last asked, in the order started; what it asks of other apps is printed. */
	private static java.util.List<Intent> startedActivities() {
		java.util.LinkedList<Intent> started = new java.util.LinkedList<Intent>();
		Intent next;
		while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				System.out.println("host: " + next + (next.getData() == null ? "" : " " + next.getData())); // its text hides the data
			} else {
				started.addFirst(next); // the host hands the newest first
			}
		}
		return started;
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
			// an id that the code gives (no resource behind it) shows as its number
			line += " #" + (view.getId() >>> 24 == 0 ? String.valueOf(view.getId()) : view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof Checkable && ((Checkable) view).isChecked()) {
			line += " (checked)";
		}
		if (view instanceof WebView) {
			line += " " + Shadows.shadowOf((WebView) view).getLastLoadedUrl(); // the page it shows
		}
		// a picture that the code put there (a download, a photo), not the art of a resource
		for (Drawable d : new Drawable[] { view instanceof ImageView ? ((ImageView) view).getDrawable() : null, view.getBackground() }) {
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null && Shadows.shadowOf(d).getCreatedFromResId() == -1) {
				line += " (picture " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + ")";
			}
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
