package com.ralsadex.account.sdkapi;

import android.content.Context;

import com.ralsadex.account.sdk.LoginEndpoints;
import com.ralsadex.account.sdk.internal.SettingsReader;

/**
 * The SDK's settings: the app id from the manifest meta-data TCL_SDK_APP_ID and the sign-in
 * domain (LoginEndpoints.initDomain).
 */
public final class Setting {
	public static String APP_ID;

	public static void sdkInitialize(Context context) {
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		APP_ID = SettingsReader.read(app, "TCL_SDK_APP_ID");
		LoginEndpoints.initDomain(app);
	}
}
