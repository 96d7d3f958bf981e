/*
 * Runs the app from its splash screen along two start-up paths, keyed on the saved
 * "is_complete_user_guide" flag. The first run goes to the four-page guide, whose start button
 * saves that flag and opens the main tab. A later run with the flag set goes straight to the main
 * tab, and with the notification flag off it does not start the push service. The second test also
 * checks that the tab buttons and the pager follow each other.
 */
package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralsadex.app.service.TCLPushService;
import com.ralsadex.app.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: a first run goes through the guide, a later run straight to the main tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainTab() throws Exception {
		// The splash screen waits before moving on, so the looper is run for two seconds.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StandIns.settle(2000);
		Intent guideIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(UserGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Without a saved notification flag, the splash screen starts the push service.
		assertNotNull(AppHost.startedService(TCLPushService.class, null)); // the notifications' switch is on by default

		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_user_guide);
		assertEquals(4, pager.getAdapter().getCount());
		// Goes to the guide's last page, where the start button is tapped.
		pager.setCurrentItem(3);
		guide.findViewById(R.id.btn_start).performClick();
		// The start button saves the flag that the next test sets up by hand.
		assertTrue(SharePrefUtil.getBoolean(guide, "is_complete_user_guide", false));
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void laterRunGoesToTheMainTabAndItsPagesSwitch() throws Exception {
		SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "is_complete_user_guide", true);
		// Notifications off, so the splash screen should not start the push service.
		SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "notifaction_flag", false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StandIns.settle(3000);
		assertNull(AppHost.startedService(TCLPushService.class, null));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The splash screen may start other activities first; the loop skips them until it reaches
		// the main tab.
		while (next != null && next.getComponent() != null
				&& !next.getComponent().getClassName().equals(MainTabActivity.class.getName())) {
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpage1);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.sub_radios);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Me", ((RadioButton) tabs.getChildAt(2)).getText().toString());
		((RadioButton) tabs.getChildAt(2)).setChecked(true);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
		assertFalse(((RadioButton) tabs.getChildAt(2)).isChecked());
	}
}
