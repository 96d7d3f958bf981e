package com.ralsadex.account.sdk.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Test and launcher support: plays the part of the sign-in page's script, which Robolectric's
 * WebView does not run. It opens the WebActivity a caller started for a result, fetches the page
 * it loaded from the sign-in stand-in, posts the page's form and hands the answer to the
 * androidaccountsdk bridge, then returns WebActivity's result to the caller.
 */
public class SignInPage {

	/** Builds the WebActivity that {@code caller} started for a result. */
	public static WebActivity open(Activity caller) {
		Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	/** Submits the loaded page's form with name/value pairs; calls the bridge on 200. Returns the HTTP status. */
	public static int submit(WebActivity web, String... fields) throws Exception {
		String url = url(web);
		if (read((HttpURLConnection) new URL(url).openConnection()) == null) {
			throw new IOException("page not served: " + url);
		}
		String action = url.substring(0, url.indexOf(".html"));
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection post = (HttpURLConnection) new URL(action).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		String answer = read(post);
		if (answer != null) {
			JSONObject j = new JSONObject(answer);
			WebActivity.JSInterface bridge = bridge(web);
			String page = action.substring(action.lastIndexOf('/') + 1);
			if (page.equals("login")) {
				authorize(web, answer);
			} else if (page.equals("reg")) {
				bridge.onRegSuccess(j.getString("username"));
			} else if (page.equals("forgot")) {
				bridge.onSuccess4ForgetPwd(j.getString("username"));
			} else if (page.equals("verify_active")) {
				bridge.onSuccess4Activate(j.getString("username"));
			} else {
				bridge.onSuccess4Bind(j.getString("username"), j.getString("bindinfo"));
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return post.getResponseCode();
	}

	/** The page on show (after a link or back, the one it went to). */
	public static String url(WebActivity web) {
		return web.webView.getUrl();
	}

	static WebActivity.JSInterface bridge(WebActivity web) {
		return (WebActivity.JSInterface) shadowOf(web.webView).getJavascriptInterface("androidaccountsdk");
	}

	/** The app id that the page asks the bridge for. */
	public static String appId(WebActivity web) {
		return bridge(web).get3rdAppId();
	}

	/** What the login page does with the token JSON it was given. */
	public static void authorize(WebActivity web, String tokenJson) {
		bridge(web).onSuccess4Auth(tokenJson);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int signIns;

	/**
	 * The launcher's sign-in: the page on show submitted with -Dusername/-Dpassword (default demo); when that
	 * ends the page, its result goes back to the caller (a refused form or a page of the login flow stays).
	 * With names (and passwords) a,b,... the n-th sign-in takes the n-th, the last one after.
	 */
	public static Activity play(Activity caller, WebActivity web) throws Exception {
		String[] users = System.getProperty("username", "demo").split(","), passwords = System.getProperty("password", "demo").split(",");
		int n = signIns++;
		String user = users[Math.min(n, users.length - 1)];
		System.out.println("sign-in page " + url(web) + " as " + user + ": "
				+ submit(web, "username", user, "password", passwords[Math.min(n, passwords.length - 1)]));
		if (web.isFinishing()) {
			returnTo(caller, web);
		}
		return caller;
	}

	/** Hands WebActivity's result back to the activity that started it. */
	public static void returnTo(Activity caller, Activity web) {
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The body of a 200 reply, else null. */
	static String read(HttpURLConnection c) throws IOException {
		if (c.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
