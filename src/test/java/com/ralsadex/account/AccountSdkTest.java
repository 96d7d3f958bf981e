package com.ralsadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralsadex.account.sdk.AuthorizationRequest;
import com.ralsadex.account.sdk.SharedPrefTokenCachingStrategy;
import com.ralsadex.account.sdk.activity.SignInPage;
import com.ralsadex.account.sdk.activity.WebActivity;
import com.ralsadex.account.sdkapi.AuthConfig;
import com.ralsadex.account.sdkapi.SessionStatusCallback;
import com.ralsadex.account.sdkapi.Token;
import com.ralsadex.account.sdkapi.UiAccountHelper;
import com.ralsadex.account.sdkapi.User;
import com.ralsadex.standin.SignInService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account SDK's public calls and WebActivity's flows against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {

	/** The app's side: passes results on to its UiAccountHelper, as LoadingActivity does. */
	public static class Host extends Activity {
		UiAccountHelper helper;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			helper.onActivityResult(requestCode, resultCode, data);
		}
	}

	private Host caller;
	private UiAccountHelper helper;
	private final List<Object> told = new ArrayList<Object>();
	private final SessionStatusCallback callback = new SessionStatusCallback() {
		public void onSuccess(Token token) {
			told.add(token);
		}

		public void onError(int errorCode) {
			told.add(errorCode);
		}
	};

	@Before
	public void setUp() throws Exception {
		SignInService.start();
		SignInService.reset();
		AuthorizationRequest.setActiveSession(null);
		caller = Robolectric.buildActivity(Host.class).setup().get();
		helper = caller.helper = new UiAccountHelper(caller);
		helper.onCreate(null);
		UiAccountHelper.cleanCache();
	}

	private WebActivity request() {
		helper.requestSSOAuth(new AuthConfig("app"), callback);
		return SignInPage.open(caller);
	}

	/** The page's token JSON, with one key changed, handed to the bridge; WebActivity's result goes back. */
	private void answer(WebActivity web, String key, Object value) throws Exception {
		SignInPage.authorize(web, new JSONObject().put("ssotoken", "t1").put("username", "ann").put("accountType", 0)
				.put("email", "").put("phone", "").put("verifyStatus", 0).put("expirationDate", -1).put(key, value).toString());
		SignInPage.returnTo(caller, web);
	}

	@Test
	public void signInCachesTheTokenAndTellsTheCaller() throws Exception {
		WebActivity web = request();
		assertEquals(SignInService.BASE + "page/1.1/wap/login.html?required=", SignInPage.url(web));
		assertEquals(200, SignInPage.submit(web, "username", "ann", "password", "pw"));
		SignInPage.returnTo(caller, web);

		Token token = (Token) told.get(0);
		assertEquals("ann", token.getUser().accountName);
		assertFalse(token.isInvalid());
		// A new session finds the cached token: open() succeeds without the pages.
		AuthorizationRequest.setActiveSession(null);
		shadowOf(caller).clearNextStartedActivities();
		assertEquals(token.getToken(), UiAccountHelper.getCurrentToken(caller).getToken());
		helper.requestSSOAuth(new AuthConfig("app"), callback);
		assertEquals(token.getToken(), ((Token) told.get(1)).getToken());
		assertNull(shadowOf(caller).getNextStartedActivity());
		// cleanCache drops it, also once the screen that signed in has closed the session.
		helper.onDestroy();
		UiAccountHelper.cleanCache();
		assertTrue(UiAccountHelper.getCurrentToken(caller).isInvalid());
	}

	@Test
	public void invalidOrExpiredTokensAreRefused() throws Exception {
		WebActivity web = request();
		assertEquals(403, SignInPage.submit(web, "username", "ann", "password", ""));
		assertFalse(web.isFinishing());
		answer(web, "username", "");
		answer(request(), "expirationDate", System.currentTimeMillis() - 1000);
		assertEquals(Arrays.asList(AuthorizationRequest.ERROR_INVALID_TOKEN, AuthorizationRequest.ERROR_INVALID_TOKEN), told);
		assertTrue(UiAccountHelper.getCurrentToken(caller).isInvalid());

		// An expired cached token is not restored: the pages are asked again.
		new SharedPrefTokenCachingStrategy(caller).save(Token.createFromExistingAccessToken("old",
				new User("ann", 0, "", "", true), new Date(System.currentTimeMillis() - 1000), null, null).toCacheBundle());
		AuthorizationRequest.setActiveSession(null);
		shadowOf(caller).clearNextStartedActivities();
		helper.requestSSOAuth(new AuthConfig("app"), callback);
		assertEquals(WebActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void abortedSignInTellsTheError() throws Exception {
		request();
		helper.cancel();
		assertEquals(Arrays.asList(AuthorizationRequest.ERROR_ABORTED), told);
		assertFalse(AuthorizationRequest.getActiveSession().isOpening());
	}

	/** WebActivity started for flow {@code action} (1 register, 2 forgot, 3 activate, 4 bind). */
	private WebActivity open(int action, String... extras) {
		Intent intent = new Intent(caller, WebActivity.class).putExtra("WEB_ACTION", action);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void registerForgotActivateAndBindFlowsReturnTheirResults() throws Exception {
		WebActivity web = open(1);
		assertEquals(200, SignInPage.submit(web, "username", "ann", "password", "pw"));
		assertEquals("ann", shadowOf(web).getResultIntent().getStringExtra("USERNAME"));
		web = open(2);
		assertEquals(200, SignInPage.submit(web, "username", "ann", "password", "new"));
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

		web = request();
		assertEquals(403, SignInPage.submit(web, "username", "ann", "password", "pw"));
		SignInPage.submit(web, "username", "ann", "password", "new");
		SignInPage.returnTo(caller, web);
		Token token = (Token) told.get(0);
		assertFalse(token.getUser().isActivated);

		web = open(3, "USERNAME", "ann", "com.ralsadex.TokenCachingStrategy.Token", token.getToken());
		assertEquals(200, SignInPage.submit(web, "username", "ann", "token", token.getToken()));
		assertEquals("ann", shadowOf(web).getResultIntent().getStringExtra("USERNAME"));
		web = open(4, "USERNAME", "ann", "com.ralsadex.TokenCachingStrategy.Token", token.getToken());
		assertEquals(403, SignInPage.submit(web, "username", "ann", "token", "forged", "bindinfo", "a@b.example"));
		assertEquals(200, SignInPage.submit(web, "username", "ann", "token", token.getToken(), "bindinfo", "a@b.example"));
		assertEquals("a@b.example", shadowOf(web).getResultIntent().getStringExtra("BIND_INFO"));

		UiAccountHelper.cleanCache();
		web = request();
		SignInPage.submit(web, "username", "ann", "password", "new");
		SignInPage.returnTo(caller, web);
		User ann = ((Token) told.get(1)).getUser();
		assertTrue(ann.isActivated);
		assertEquals("a@b.example", ann.email);
	}
}
