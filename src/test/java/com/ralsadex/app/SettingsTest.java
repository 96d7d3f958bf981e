package com.ralsadex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.service.ZQJSerivce;
import com.ralsadex.app.util.FileUtil;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.standin.AppServer;
import com.ralsadex.standin.AppServerMarket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Settings from the personal center: cache, version check and upgrade, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Static state in ConfigData outlives a test, so the download flags and the login result are
	 * cleared here.
	 */
	@Before
	public void setUp() throws Exception {
		NewsTests.reset();
		AppServerMarket.reset();
		ConfigData.isDownloadings.clear();
		ConfigData.loginresult = null;
	}

	/** The main tab, its personal center's settings icon tapped, and the settings page it opens. */
	private static AppSetUpActivity openSettings() throws Exception {
		return openSettings(null);
	}

	/** As above, with the user of that account signed in (when not null) once the main tab is up. */
	private static AppSetUpActivity openSettings(String account) throws Exception {
		// Selects the third tab, then taps its settings icon; sign-in happens between so the page
		// opens as that user.
		MainTabActivity main = NewsTests.startMainTab();
		((RadioButton) ((RadioGroup) main.findViewById(R.id.sub_radios)).getChildAt(2)).setChecked(true);
		if (account != null) {
			NewsTests.signIn(account);
		}
		main.findViewById(R.id.iv_setup_personal_center).performClick();
		return NewsTests.follow(main, AppSetUpActivity.class);
	}

	/**
	 * Taps a button in the newest dialog, failing first if that dialog is not showing.
	 */
	private static void confirm(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		// 1536 bytes in the files directory is 1536 / 1024 = 1.50 KB, the size that settings
		// should report.
		File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cached.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[1536]);
		}
		AppSetUpActivity settings = openSettings();
		TextView size = (TextView) settings.findViewById(R.id.tv_chacesize);
		assertEquals("1.50KB", size.getText().toString());
		settings.findViewById(R.id.rl_cleancache).performClick();
		confirm(R.id.btn_confirm_alert_dlg);
		// Clearing runs off the main thread, so the test waits for its toast before checking the
		// file and the label.
		AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(cached.exists());
		// The size label drops to zero once the file is gone.
		assertEquals("0B", size.getText().toString());
		assertEquals("共释放1.50KB内存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckOffersTheUpgradeThatIsDownloadedAndInstalled() throws Exception {
		AppSetUpActivity settings = openSettings();
		settings.findViewById(R.id.rl_checkversion).performClick();
		// The version check answers asynchronously; the wait ends once the latest dialog has a
		// confirm button.
		AppHost.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_alert_dlg) != null);
		confirm(R.id.btn_confirm_alert_dlg);
		Intent download = AppHost.startedService(ZQJSerivce.class, null);
		assertEquals(AppServer.FILES + "apk/tclzqj.apk", download.getStringExtra("apkurl"));
		AppHost.run(ZQJSerivce.class, download);
		// The service only queues the download; this lets it complete, which then starts the
		// install.
		AppHost.runDownloads();

		Intent install = AppHost.startedActivity(Intent.ACTION_VIEW);
		File apk = new File(FileUtil.getSdcardPath("tclzqj.apk"));
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download holds the real archive: an apk is a ZIP file, whose bytes begin with "PK".
		assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
	}

	@Test
	public void versionCheckWithNoNewerVersionSaysSo() throws Exception {
		AppServer.version.version = "1.0";
		AppSetUpActivity settings = openSettings();
		settings.findViewById(R.id.rl_checkversion).performClick();
		AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.iv_newviersion_logo).getVisibility());
		// No download service is started when there is nothing newer.
		assertNull(AppHost.startedService(ZQJSerivce.class, null));
	}

	@Test
	public void startOffersAForcedUpgradeThatClosesTheAppWhenRefusedOrDone() throws Exception {
		AppServer.version.type = "F";
		AppSetUpActivity settings = openSettings();
		// Opening settings started the service with the version-check action; running it sends the
		// check.
		Intent check = AppHost.startedService(ZQJSerivce.class, ConfigData.bg_getappversion_info);
		ZQJSerivce service = AppHost.run(ZQJSerivce.class, check).get();
		// The service starts the dialog activity itself once the answer arrives.
		AppHost.await(() -> shadowOf(service).peekNextStartedActivity() != null);
		DlgActivity refused = AppHost.follow(DlgActivity.class);
		assertTrue(refused.getIntent().getBooleanExtra("forcedUpdate", false));
		// Refusing a forced upgrade finishes the open activity and kills the process.
		refused.findViewById(R.id.btn_cancle_alert_dlg).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// After the kill, a new settings page and a new dialog are built from the same intent so
		// that the accept path can be tried.
		settings = Robolectric.buildActivity(AppSetUpActivity.class).setup().get();
		DlgActivity dlg = Robolectric.buildActivity(DlgActivity.class, refused.getIntent()).setup().get();
		dlg.findViewById(R.id.btn_confirm_alert_dlg).performClick();
		Intent download = AppHost.startedService(ZQJSerivce.class, null);
		assertTrue(download.getBooleanExtra("forcedUpgrade", false));
		// The already-created service is handed the download intent as a second start (start id
		// 2).
		service.onStartCommand(download, 0, 2);
		AppHost.runDownloads();
		assertTrue(AppHost.startedActivity(Intent.ACTION_VIEW) != null);
		// Once the install starts, the forced path finishes the settings page again.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void failedDownloadInstallsNothingAndCanBeRetried() throws Exception {
		// A path that the file server does not have, so the download fails.
		Intent download = new Intent().putExtra("apkurl", AppServer.FILES + "missing/tclzqj.apk");
		AppHost.run(ZQJSerivce.class, download);
		AppHost.runDownloads();
		assertNull(AppHost.startedActivity(Intent.ACTION_VIEW));
		// The flag for this file name ends as false, not left set, so a new download of it can
		// start; no partial file is kept.
		assertEquals(Boolean.FALSE, ConfigData.isDownloadings.get("tclzqj.apk"));
		assertFalse(new File(FileUtil.getSdcardPath("tclzqj.apk")).exists());
	}

	@Test
	public void logoutForgetsTheUserAndASecondTapOffersSignIn() throws Exception {
		// A stored token that logout must overwrite.
		SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), ConfigData.MIE_TOKEN, "token");
		AppSetUpActivity settings = openSettings("reader");
		Button logoff = (Button) settings.findViewById(R.id.btn_logoff);
		assertEquals("退出登录", logoff.getText().toString());
		logoff.performClick();
		assertFalse(ConfigData.isUserLogIn);
		// Logout sets the user id and the stored token to a single space.
		assertEquals(" ", AppAtomData.uid);
		assertEquals(" ", SharePrefUtil.getString(settings, ConfigData.MIE_TOKEN, ""));
		assertEquals("登录", logoff.getText().toString());
		// Once signed out, the same button leads to the sign-in activity instead.
		logoff.performClick();
		assertEquals(LoadingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAndAboutOpens() throws Exception {
		AppSetUpActivity settings = openSettings();
		settings.findViewById(R.id.rl_info_feedback).performClick();
		CommentFeedBackActivity feedback = NewsTests.follow(settings, CommentFeedBackActivity.class);
		TextView send = (TextView) feedback.findViewById(R.id.tv_send_commentfeedback);
		EditText msg = (EditText) feedback.findViewById(R.id.et_comment_feedback_msg);
		// Send stays disabled while the message is empty or only blanks.
		assertFalse(send.isEnabled());
		msg.setText("   ");
		assertFalse(send.isEnabled());
		msg.setText("The timer page is great");
		((EditText) feedback.findViewById(R.id.et_comment_feedback_email)).setText("me@example.com");
		assertTrue(send.isEnabled());
		send.performClick();
		AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		String[] sent = AppServerMarket.feedback.get(0);
		assertArrayEquals(new String[] { "The timer page is great", "me@example.com" }, new String[] { sent[1], sent[2] });

		settings.findViewById(R.id.rl_about).performClick();
		AboutActivity about = NewsTests.follow(settings, AboutActivity.class);
		about.findViewById(R.id.iv_back_about).performClick();
		assertTrue(about.isFinishing());
	}
}
