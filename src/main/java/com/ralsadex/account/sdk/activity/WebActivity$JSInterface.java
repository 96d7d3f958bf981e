package com.ralsadex.account.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.JavascriptInterface;

import com.ralsadex.account.sdk.Logger2;
import com.ralsadex.account.sdkapi.Setting;
import com.ralsadex.account.sdkapi.User;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Bridge exposed to page scripts as "androidaccountsdk". Its methods run on a WebView background
 * thread, so view work is posted or handed to finish.
 */
final class WebActivity$JSInterface
{
  private static final String TAG = "JSInterface";
  final WebActivity webActivity;
  AppInfoHelper helper;
  
  WebActivity$JSInterface(WebActivity activity)
  {
    this.webActivity = activity;
    this.helper = new AppInfoHelper();
  }
  
  @JavascriptInterface
  public final void configureUA(int type)
  {
    String ua = null;
    // Only type 5 sets this user agent. Any other type passes null, which restores the WebView
    // default.
    if (5 == type) {
      ua = "Mozilla/5.0 (X11; Linux i586; rv:31.0) Gecko/20100101 Firefox/31.0";
    }
    // Posted because WebSettings must be changed on the UI thread.
    this.webActivity.webView.post(new UserAgentTask(this, ua));
  }
  
  @JavascriptInterface
  final public String get3rdAppIconPath()
  {
    Logger2.log("JSInterface", "get3rdAppIconPath()", new Object[0]);
    return AppInfoHelper.getAppIconPath(this.webActivity);
  }
  
  @JavascriptInterface
  final public String get3rdAppId()
  {
    Logger2.log("JSInterface", "get3rdAppId()", new Object[0]);
    // Read from Setting, not from the APP_ID extra stored in the activity.
    String str = Setting.APP_ID;
    Logger2.log("JSInterfaceDummy", "get3rdAppId() return %s", new Object[] { str });
    return str;
  }
  
  @JavascriptInterface
  final public String get3rdAppName()
  {
    Logger2.log("JSInterface", "get3rdAppName()", new Object[0]);
    return AppInfoHelper.getAppName(this.webActivity);
  }
  
  @JavascriptInterface
  final public String get3rdVersion()
  {
    Logger2.log("JSInterface", "get3rdVersion()", new Object[0]);
    return AppInfoHelper.getAppVersion(this.webActivity);
  }
  
  @JavascriptInterface
  final public String getAccessToken()
  {
    Logger2.log("JSInterface", "getAccessToken()", new Object[0]);
    // String getters return "" instead of null to the page.
    return this.webActivity.accessToken == null ? "" : this.webActivity.accessToken;
  }
  
  @JavascriptInterface
  final public int getAccountType()
  {
    Logger2.log("JSInterface", "getAccountType() return %d", new Object[] { "" + this.webActivity.accountType });
    return this.webActivity.accountType;
  }
  
  @JavascriptInterface
  final public String getAuthType()
  {
    Logger2.log("JSInterface", "getAuthType() return %s", new Object[] { "" + this.webActivity.authType });
    return this.webActivity.authType == null ? "" : this.webActivity.authType;
  }
  
  @JavascriptInterface
  final public int getBindType()
  {
    Logger2.log("JSInterface", "getBindType()", new Object[0]);
    return this.webActivity.bindType;
  }
  
  @JavascriptInterface
  final public String getLocale()
  {
    Logger2.log("JSInterface", "getLocale()", new Object[0]);
    // Example: en_US gives "en-us". A locale without a country gives "en-".
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage();
    String country = locale.getCountry();
    language = language == null ? "" : language;
    country = country == null ? "" : country;
    language = language.toLowerCase();
    country = country.toLowerCase();
    language = language + "-" + country;
    Logger2.log("JSInterfaceDummy", "getLocale() return %s", new Object[] { language });
    return language;
  }
  
  @JavascriptInterface
  final public String getUsername()
  {
    Logger2.log("JSInterface", "getUsername() return %s", new Object[] { "" + this.webActivity.username });
    return this.webActivity.username == null ? "" : this.webActivity.username;
  }
  
  @JavascriptInterface
  final public int getWebAction()
  {
    Logger2.log("JSInterface", "getWebAction()", new Object[0]);
    return this.webActivity.webAction;
  }
  
  @JavascriptInterface
  final public boolean isNetworkConnected()
  {
    Logger2.log("JSInterface", "isNetworkConnected()", new Object[0]);
    // Reports false when there is no active network.
    if (this.webActivity != null)
    {
      NetworkInfo localNetworkInfo = ((ConnectivityManager)this.webActivity.getSystemService("connectivity")).getActiveNetworkInfo();
      if (localNetworkInfo != null) {
        return localNetworkInfo.isAvailable();
      }
    }
    return false;
  }
  
  /**
   * Runs the activity's back handling on the UI thread, and only while the activity is alive.
   */
  @JavascriptInterface
  final public void onBack()
  {
    Logger2.log("JSInterface", "onBack()", new Object[0]);
    AppInfoHelper helper = this.helper;
    final Activity activity = this.webActivity;
    
    Logger2.log("JSInterfaceDummy", "onBack() return", new Object[0]);
    if (AppInfoHelper.isActivityAlive(activity)) {
      activity.runOnUiThread(new BackPressTask(helper, this.webActivity));
    }
  }
  
  /**
   * WebActivity.finish posts its teardown to the UI thread, so calling it from here is allowed.
   */
  @JavascriptInterface
  public final void onCancel()
  {
    Logger2.log("JSInterface", "onCancel()", new Object[0]);
    
    Activity activity = this.webActivity;
    if (AppInfoHelper.isActivityAlive(activity))
    {
      activity.setResult(Activity.RESULT_CANCELED);
      activity.finish();
    }
  }
  
  @Deprecated
  @JavascriptInterface
  public final void onPage(String page)
  {
    Logger2.log("JSInterface", "onPage %s" + page, new Object[0]);
    this.webActivity.page = page;
  }
  
  @JavascriptInterface
  public final void onPopup(boolean shown)
  {
    Logger2.log("JSInterface", "onPopup popupWindow = %b", new Object[] { Boolean.valueOf(shown) });
    this.webActivity.popupShown = shown;
  }
  
  /**
   * Each success callback acts only in its own flow: 1 registration, 3 activation, 4 bind, 2
   * forgot password. Calls in other flows are ignored.
   */
  @JavascriptInterface
  public final void onRegSuccess(String username)
  {
    Logger2.log("JSInterface", "onRegSuccess username = %s" + username, new Object[0]);
    
    Activity activity = this.webActivity;
    if ((this.webActivity.webAction == 1) && (AppInfoHelper.isActivityAlive(activity)))
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("USERNAME", username);
      activity.setResult(Activity.RESULT_OK, localIntent);
      activity.finish();
    }
  }
  
  @Deprecated
  @JavascriptInterface
  public final void onSuccess(String token, String username)
  {
    Logger2.log("JSInterface", "onSuccess username = %s", new Object[] { username });
    Logger2.warn("JSInterfaceDummy", "onSuccess is %s", new Object[] { "deprecated" });
  }
  
  @JavascriptInterface
  public final void onSuccess4Activate(String paramName)
  {
    Logger2.log("JSInterface", "onSuccess4Activate username = %s", new Object[] { paramName });
    Activity activity = this.webActivity;
    if ((this.webActivity.webAction == 3) && (AppInfoHelper.isActivityAlive(activity)))
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("USERNAME", paramName);
      activity.setResult(Activity.RESULT_OK, localIntent);
      activity.finish();
    }
  }
  
  @JavascriptInterface
  public final void onSuccess4Auth(String authJsonStr)
  {
    Logger2.log("JSInterface", "onSuccess4Auth()", new Object[0]);
    Activity activity = this.webActivity;
    if (AppInfoHelper.isActivityAlive(activity)) {
      try
      {
        // Every key is required. A missing or mistyped one throws, and the exception is only
        // logged, so the activity stays open with no result set.
        JSONObject json = new JSONObject(authJsonStr);
        String token = json.getString("ssotoken");
        String account = json.getString("username");
        int accountType = json.getInt("accountType");
        String email = json.getString("email");
        String phone = json.getString("phone");
        int emailVerifyState = json.getInt("verifyStatus");
        long expirationDate = json.getLong("expirationDate");
         
        // verifyStatus 1 gives false as the last User argument; any other value gives true.
        User user = new User(account, accountType, email, phone, emailVerifyState != 1);
        
        Intent localIntent = new Intent();
        localIntent.putExtra("com.ralsadex.TokenCachingStrategy.Token", token);
        localIntent.putExtra("com.ralsadex.TokenCachingStrategy.IsSSO", false);
        localIntent.putExtra("com.ralsadex.TokenCachingStrategy.UserAccount", user.toString());
        
        Calendar rightNow = Calendar.getInstance();
        // now becomes LastRefreshDate. expirationDate -1 marks a missing expiry.
        long now = rightNow.getTimeInMillis();
        // No expiration from the server: default to 90 days
        if (expirationDate == -1L)
        {
          rightNow.add(5, 90);
          expirationDate = rightNow.getTimeInMillis();
        }
        localIntent.putExtra("com.ralsadex.TokenCachingStrategy.ExpirationDate", expirationDate);
        localIntent.putExtra("com.ralsadex.TokenCachingStrategy.LastRefreshDate", now);
        
        activity.setResult(Activity.RESULT_OK, localIntent);
        activity.finish();
      }
      catch (Exception e)
      {
        Logger2.log("JSInterfaceDummy", e);
      }
    }
  }
  
  @JavascriptInterface
  public final void onSuccess4Bind(String paramName, String paramString2)
  {
    Logger2.log("JSInterface", "onSuccess4Bind username = %s, bindInfo = %s", new Object[] { paramName, paramString2 });
    Activity localActivity = this.webActivity;
    // The bind type from the launching intent is echoed back.
    int bindType = this.webActivity.bindType;
    if ((this.webActivity.webAction == 4) && (AppInfoHelper.isActivityAlive(localActivity)))
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("USERNAME", paramName);
      localIntent.putExtra("BIND_TYPE", bindType);
      localIntent.putExtra("BIND_INFO", paramString2);
      localActivity.setResult(Activity.RESULT_OK, localIntent);
      localActivity.finish();
    }
  }
  
  @JavascriptInterface
  public final void onSuccess4ForgetPwd(String paramName)
  {
    Logger2.log("JSInterface", "onSuccess4ForgetPwd username = %s", new Object[] { paramName });
    Activity localActivity = this.webActivity;
    if ((this.webActivity.webAction == 2) && (AppInfoHelper.isActivityAlive(localActivity)))
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("USERNAME", paramName);
      localActivity.setResult(Activity.RESULT_OK, localIntent);
      localActivity.finish();
    }
  }
  
  /**
   * Returns true and cancels only when a calling package exists, differs from the PACKAGE_NAME
   * extra, and the activity is alive. getCallingPackage is null when the activity was not started
   * for a result, which gives false.
   */
  @JavascriptInterface
  public final boolean preClickLogin()
  {
    Logger2.log("JSInterface", "preClickLogin()", new Object[0]);
    boolean bool = false;
    Activity activity = this.webActivity;
    String str1 = this.webActivity.packageName;
    String str2 = activity.getCallingPackage();
    if (str2 != null)
      if ((str2.equals(str1)) || (!AppInfoHelper.isActivityAlive(activity)))
      {
        Logger2.log("JSInterfaceDummy", "preClickLogin() return %s", new Object[] { "false" });
      }
      else
      {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        
        Logger2.log("JSInterfaceDummy", "preClickLogin() return %s", new Object[] { "true" });
        bool = true;
      }
    return bool;
  }
  
  @JavascriptInterface
  public final void transferUsername(String transferredUsername)
  {
    // Read by onBackPressed when a success page ends the forgot or registration flow.
    this.webActivity.transferredUsername = transferredUsername;
  }
}
