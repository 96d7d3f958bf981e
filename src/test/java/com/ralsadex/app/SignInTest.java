package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ralsadex.account.sdk.AuthorizationRequest;
import com.ralsadex.account.sdk.activity.SignInPage;
import com.ralsadex.account.sdk.activity.WebActivity;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.UserInfo;
import com.ralsadex.standin.AppServer;
import com.ralsadex.standin.SignInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: signing in from the personal center (LoadingActivity -> account SDK -> userlogin -> cloud SDK). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private MainTabActivity main;
	/**
	 * Set by each test once it follows the login tap.
	 */
	private LoadingActivity loading;

	@Before
	public void setUp() throws Exception {
		NewsTests.reset();
		SignInService.reset();
		AuthorizationRequest.setActiveSession(null);
		main = NewsTests.startMainTab();
		PersonalCenterTest.openPage(main, 1003);
		main.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void signInFromThePersonalCenterComesBackSignedIn() throws Exception {
		loading = NewsTests.follow(main, LoadingActivity.class);
		WebActivity web = SignInPage.open(loading);
		// The web page's form post must answer with HTTP 200.
		assertEquals(200, SignInPage.submit(web, "username", "ann", "password", "pw"));
		// Hands the web page's result back to LoadingActivity, which then signs in with the app
		// server; the long settle gives that chain time.
		SignInPage.returnTo(loading, web);
		StandIns.settle(5000);

		AppServer.User ann = AppServer.users.values().iterator().next();
		assertEquals("ann", ann.account);
		assertTrue(ConfigData.isUserLogIn);
		assertTrue(loading.isFinishing());
		// Passing LoadingActivity's result back lets the main tab refresh its personal center.
		SignInPage.returnTo(main, loading);
		StandIns.settle(2000);
		// The name field shows the new user's uid.
		assertEquals(ann.uid, ((TextView) main.findViewById(R.id.tv_name_personcenter)).getText().toString());
	}

	@Test
	public void cancelledSignInPutsTheUserBack() throws Exception {
		// A known UserInfo object, so the test can show that cancelling leaves the same instance
		// in place.
		UserInfo before = new UserInfo();
		ConfigData.mUserInfo = before;
		loading = NewsTests.follow(main, LoadingActivity.class);
		WebActivity web = SignInPage.open(loading);
		// Backing out of the web page is the cancel.
		web.onBackPressed();
		SignInPage.returnTo(loading, web);

		assertTrue(loading.isFinishing());
		assertSame(before, ConfigData.mUserInfo);
		assertFalse(ConfigData.isUserLogIn);
	}
}
