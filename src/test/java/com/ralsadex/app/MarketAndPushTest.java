/*
 * Drives the Life tab's app market, the hourly news notifications of TCLPushService, pushed news
 * and the Life tab's camera picture. Services run by taking their started intent through
 * AppHost.startedService and AppHost.run, and activities the app launches are picked up with
 * AppHost.follow. Pushed news shows a dialog or a notification depending on the running-task list
 * that inFront sets. The "notifaction_flag" preference gates the notifications.
 */
package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.News;
import com.ralsadex.app.receiver.ZQJReciever;
import com.ralsadex.app.service.TCLPushService;
import com.ralsadex.app.service.ZQJSerivce;
import com.ralsadex.app.util.FileUtil;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;
import com.ralsadex.standin.AppServer;
import com.ralsadex.standin.AppServerMarket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The app market on the Life tab, the hourly news notifications and pushed news. */
@RunWith(RobolectricTestRunner.class)
public class MarketAndPushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		NewsTests.reset();
		AppServerMarket.reset();
		ConfigData.isDownloadings.clear();
		CommFac.app = app; // the app-wide context kept in a static outlives the last test's application
	}

	private List<Notification> notifications() {
		// All notifications posted so far, as the shadow NotificationManager records them.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** What the running-tasks list says is in front: this app's main tab, or the home screen. */
	private void inFront(boolean thisApp) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The base activity of the only running task decides: the main tab means the app is in
		// front, the launcher's home activity means it is in the background.
		task.baseActivity = thisApp ? new ComponentName(app, MainTabActivity.class)
				: new ComponentName("com.android.launcher", "com.android.launcher.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void marketListsAppsAndDownloadsInstallsOne() throws Exception {
		MainTabActivity main = NewsTests.startMainTab();
		// Running ZQJSerivce with the app-list action fills the market; the page is then awaited
		// until more_app_list is visible.
		AppHost.run(ZQJSerivce.class, AppHost.startedService(ZQJSerivce.class, ConfigData.bg_getapplist_info));
		View page = main.getWindow().getDecorView();
		AppHost.await(() -> page.findViewById(R.id.more_app_list).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.more_app_list).getVisibility());
		// Market views are found by tag: "t" plus an index for names and "i" plus an index for
		// icons, and index 3's icon must be INVISIBLE.
		assertEquals("Home Remote", ((TextView) page.findViewWithTag("t0")).getText().toString());
		assertEquals("Sleep Helper", ((TextView) page.findViewWithTag("t2")).getText().toString());
		assertEquals(View.INVISIBLE, page.findViewWithTag("i3").getVisibility());

		page.findViewWithTag("i0").performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.tv_msgcontent_alert_dlg)).getText().toString().contains("Home Remote"));
		ask.findViewById(R.id.btn_confirm_alert_dlg).performClick();
		// Confirming starts ZQJSerivce again without an action. Running it and then
		// AppHost.runDownloads completes the download, which opens InstallDlgActivity.
		ZQJSerivce service = AppHost.run(ZQJSerivce.class, AppHost.startedService(ZQJSerivce.class, null)).get();
		AppHost.runDownloads();
		InstallDlgActivity install = AppHost.follow(InstallDlgActivity.class);
		install.findViewById(R.id.btn_confirm_alert_dlg).performClick();
		File apk = new File(FileUtil.getSdcardPath("com.example.homeremote.apk"));
		// Confirming the install opens the downloaded apk with ACTION_VIEW at its sdcard path.
		assertEquals(apk.getPath(), AppHost.startedActivity(Intent.ACTION_VIEW).getData().getPath());
		assertTrue(apk.exists());

		// the installer adds the package and the system tells the manifest's receiver (Robolectric
		// registers manifest receivers without their data schemes, so it is handed over directly)
		PackageInfo added = new PackageInfo();
		added.packageName = "com.example.homeremote";
		added.applicationInfo = new ApplicationInfo();
		added.applicationInfo.packageName = added.packageName;
		shadowOf(app.getPackageManager()).installPackage(added);
		new ZQJReciever().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.homeremote")));
		// Once the receiver hears that the package was added, the downloaded apk is deleted.
		assertFalse(apk.exists());
	}

	@Test
	public void pushServiceNotifiesEachNewItemHourlyWhileTheSwitchIsOn() throws Exception {
		// Starting with the switch off means the click below turns it on, which the switch_on
		// background confirms.
		SharePrefUtil.saveBoolean(app, "notifaction_flag", false);
		AppSetUpActivity settings = Robolectric.buildActivity(AppSetUpActivity.class).setup().get();
		settings.findViewById(R.id.iv_swithc_btn).performClick();
		assertEquals(R.drawable.switch_on, shadowOf(settings.findViewById(R.id.iv_swithc_btn).getBackground()).getCreatedFromResId());
		ServiceController<TCLPushService> push = AppHost.run(TCLPushService.class,
				AppHost.startedService(TCLPushService.class, null));
		// The first run notifies once, for the item with id "25".
		AppHost.await(() -> notifications().size() == 1);
		assertEquals(1, notifications().size());
		assertEquals(AppServer.newsById("25").title, shadowOf(notifications().get(0)).getContentTitle());

		AppServer.News fresh = new AppServer.News();
		fresh.id = "26";
		fresh.title = "Winter tips for the purifier";
		fresh.publishtime = "2026-12-14 09:00:00";
		AppServer.news.add(fresh);
		// An hour later, the new item "26" gives a second notification; a further hour with
		// nothing new adds none.
		hour();
		AppHost.await(() -> notifications().size() == 2);
		assertEquals(2, notifications().size());
		hour();
		assertEquals(2, notifications().size());

		// Switching off stops the service and destroy mirrors that. An item added afterwards must
		// not give a notification an hour later.
		settings.findViewById(R.id.iv_swithc_btn).performClick();
		assertEquals(TCLPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		push.destroy();
		AppServer.News later = new AppServer.News();
		later.id = "27";
		later.title = "Spring cleaning";
		later.publishtime = "2026-12-15 09:00:00";
		AppServer.news.add(later);
		hour();
		assertEquals(2, notifications().size());
	}

	private static void hour() throws InterruptedException {
		// idleFor moves the main looper's clock an hour ahead so delayed tasks run, and settle
		// lets the work they start finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		StandIns.settle(1000);
	}

	@Test
	@Config(shadows = AppHost.NoMediaScanner.class)
	public void photosTakesAPictureForTheLifeTabsWall() throws Exception {
		MainTabActivity main = NewsTests.startMainTab();
		main.findViewById(R.id.life_camera).performClick();
		Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera saves its picture in the file the app named.
		Files.write(Paths.get(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), PersonalCenterTest.png());
		// The result carries no data: the app reads the picture from the file it named and sets it
		// as life_ceter's background.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(main.findViewById(R.id.life_ceter).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void pushedNewsAsksInFrontAndNotifiesInTheBackground() throws Exception {
		MainTabActivity main = NewsTests.startMainTab();
		AppServer.News news = AppServer.newsById("3");
		// In front, a push asks with a dialog titled by the news item, and confirming opens its
		// h5url in the detail's WebView.
		inFront(true);
		app.sendBroadcast(new Intent(ConfigData.NetPush_NEWS).putExtra("PushNews", AppServerMarket.pushMessage(news, " ")));
		StandIns.settle(200);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(news.title, ((TextView) ask.findViewById(R.id.tv_msgcontent_alert_dlg)).getText().toString());
		ask.findViewById(R.id.btn_confirm_alert_dlg).performClick();
		InfomationDetailsActivity detail = AppHost.follow(InfomationDetailsActivity.class);
		assertEquals(news.h5url(), shadowOf((WebView) detail.findViewById(R.id.infodetsil_webview)).getLastLoadedUrl());

		// In the background, the same push posts a notification whose content intent carries a
		// News with that h5url under "data".
		inFront(false);
		app.sendBroadcast(new Intent(ConfigData.NetPush_NEWS).putExtra("PushNews", AppServerMarket.pushMessage(news, " ")));
		StandIns.settle(200);
		assertEquals(1, notifications().size());
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(news.h5url(), ((News) open.getSerializableExtra("data")).h5url);
		// A later news item replaces the notification, and tapping it opens that item.
		AppServer.News later = AppServer.newsById("2");
		// Notification 0 is read again, so a later item must leave its own News in that intent.
		app.sendBroadcast(new Intent(ConfigData.NetPush_NEWS).putExtra("PushNews", AppServerMarket.pushMessage(later, " ")));
		StandIns.settle(200);
		open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(later.h5url(), ((News) open.getSerializableExtra("data")).h5url);

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// With notifications cleared and the flag off, a push must post nothing.
		SharePrefUtil.saveBoolean(app, "notifaction_flag", false);
		app.sendBroadcast(new Intent(ConfigData.NetPush_NEWS).putExtra("PushNews", AppServerMarket.pushMessage(news, " ")));
		StandIns.settle(200);
		assertEquals(0, notifications().size());
	}
}
