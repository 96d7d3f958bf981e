package com.ralsadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralsadex.account.sdk.AuthorizationRequest;
import com.ralsadex.account.sdk.activity.SignInPage;
import com.ralsadex.account.sdk.activity.WebActivity;
import com.ralsadex.account.sdkapi.AuthConfig;
import com.ralsadex.account.sdkapi.SessionStatusCallback;
import com.ralsadex.account.sdkapi.Token;
import com.ralsadex.account.sdkapi.UiAccountHelper;
import com.ralsadex.standin.SignInService;

import java.util.ArrayList;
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
		// cleanCache drops it.
		UiAccountHelper.cleanCache();
		assertTrue(UiAccountHelper.getCurrentToken(caller).isInvalid());
	}
}
