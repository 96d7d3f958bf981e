/*
 * Hosts the account web flows in a ProgressWebView. onCreate copies the launching intent's extras
 * into fields, configures the WebView and loads the start URL from LoginEndpoints.buildWebUrl.
 * Page script talks back through JSInterface, registered as androidaccountsdk, which reads those
 * fields and, on success or cancel, sets the activity result and finishes. The WEB_ACTION value
 * decides which success callback and which start page count, pairing 1 with reg.html, 2 with
 * forgot.html, 3 with verify_active.html and 4 with active.html. Bridge methods run off the UI
 * thread, so the WebView is reached through posts, runOnUiThread or the overridden finish.
 */
package com.ralsadex.account.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsadex.account.sdk.LoginEndpoints;
import com.ralsadex.account.sdk.Logger2;
import com.ralsadex.account.sdkapi.Setting;
import com.ralsadex.account.sdkapi.User;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WebActivity
  extends Activity
{
  /**
   * Read from ACCOUNT_TYPE (default 1), passed to buildWebUrl and returned by getAccountType.
   */
  int accountType;
  /**
   * Read from the token extra. The bridge hands it to page script only while the WebView is on a
   * URL under the base URL.
   */
  String accessToken;
  /**
   * The AUTH default survives only a launch with no intent. Otherwise it is replaced by the
   * AUTH_TYPE extra, which may be null, and getAuthType turns null into an empty string.
   */
  String authType = "AUTH";
  /**
   * Read from BIND_TYPE (default -1) and echoed back in the bind success result.
   */
  int bindType = -1;
  /**
   * Compared with getCallingPackage() in preClickLogin to decide whether the login click may go on
   * in the page.
   */
  String packageName = null;
  /**
   * Set from page script through onPopup. While it is true, the next back press closes the popup
   * instead of navigating.
   */
  boolean popupShown = false;
  /**
   * True only after onPause has reached WebView.onPause, so onResume resumes the WebView once and
   * only after a real pause.
   */
  private boolean paused = false;
  String page;
  
  private String appId = null;
  /**
   * Set by page script through transferUsername. It is returned as USERNAME when a back press ends
   * the forgot-password or register flow on its final pages.
   */
  String transferredUsername;
  String username; WebView webView;
  /**
   * Flow selector read from WEB_ACTION (default 0), which decides the page pairings in
   * onBackPressed and which success callbacks are honoured.
   */
  int webAction;
  
  /**
   * Bridge methods call finish() off the UI thread, so the teardown is posted. The WebView loses
   * its chrome client and bridge and is cleared before the activity closes.
   */
  public void finish()
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (WebActivity.this.webView != null)
        {
          WebActivity.this.webView.setWebChromeClient(null);
          // removeJavascriptInterface only exists from API 11, so older devices keep the bridge
          // until the WebView is destroyed.
          if (Build.VERSION.SDK_INT >= 11) {
            WebActivity.this.webView.removeJavascriptInterface("androidaccountsdk");
          }
          WebActivity.this.webView.clearHistory();
          WebActivity.this.webView.clearCache(true);
          WebActivity.this.webView.stopLoading();
        }
        // superFinish goes straight to Activity.finish. Calling finish() here would post this
        // runnable again instead of closing.
        WebActivity.this.superFinish();
      }
    });
  }
  
  private void superFinish()
  {
    super.finish();
  }
  
  /**
   * Uses the current page file and webAction to decide whether a back press cancels, returns
   * success, restarts the flow or steps back in history.
   */
  public void onBackPressed()
  {
    String currentUrl = this.webView.getUrl();
    // A blank URL means nothing has loaded, so the flow is cancelled.
    if (TextUtils.isEmpty(currentUrl))
    {
      setResult(RESULT_CANCELED);
      this.page = null;
      finish();
    }
    else
    {
      // The popup flag is cleared without waiting for the page to report that the popup closed.
      if (this.popupShown)
      {
        // Let the page close its own popup first
        this.webView.loadUrl("javascript:$(\"#close_bg\").trigger('click')");
        this.popupShown = false;
        return;
      }
      String currentPage = null;
      // Takes the first run of word characters followed by any character and html, anywhere in the
      // URL. A URL ending in /reg.html#top gives reg.html, and no match leaves currentPage null,
      // which falls to the history branch.
      Pattern p = Pattern.compile("\\w+.html");
      Matcher m = p.matcher(currentUrl);
      if (m.find()) {
        currentPage = m.group(0);
      }
      // Login and authorize pages always cancel. The register, forgot, verify_active and active
      // pages cancel only when they are the start page of the current webAction.
      if (("login.html".equals(currentPage)) || ("authorize.html".equals(currentPage)) || (("reg.html".equals(currentPage)) && (this.webAction == 1)) || (("forgot.html".equals(currentPage)) && (this.webAction == 2)) || (("verify_active.html".equals(currentPage)) && (this.webAction == 3)) || (("active.html".equals(currentPage)) && (this.webAction == 4)))
      {
        setResult(RESULT_CANCELED);
        finish();
      }
      else if (("success.html".equals(currentPage)) || ("reset.html".equals(currentPage)))
      {
        // In the forgot-password flow (2) these pages end it with success. In any other flow, back
        // restarts at the start URL.
        if (this.webAction == 2)
        {
        	Intent localIntent1 = new Intent();
            Intent inIntent = getIntent();
            if (inIntent != null) {
            	// The caller's own extras are copied into the result, so the caller gets back what
            	// it sent, plus the transferred USERNAME.
            	localIntent1.replaceExtras(inIntent);
            }
            localIntent1.putExtra("USERNAME", this.transferredUsername);
          setResult(RESULT_OK, localIntent1);
          finish();
        }
        else
        {
          this.webView.loadUrl(LoginEndpoints.buildWebUrl(this.webAction, this.bindType, this.authType, this.accessToken, this.username, this.accountType));
        }
      }
      else
      {
        // In the register flow (1) these pages finish with success, and with webAction 0 they
        // restart the flow. Any other action falls through to normal back handling.
        if (("verify_id.html".equals(currentPage)) || ("verify_email_mobile.html".equals(currentPage)) || ("congratulation.html".equals(currentPage)))
        {
          if (this.webAction == 1)
          {
          	Intent localIntent1 = new Intent();
              Intent inIntent = getIntent();
              if (inIntent != null) {
              	localIntent1.replaceExtras(inIntent);
              }
              localIntent1.putExtra("USERNAME", this.transferredUsername);
            setResult(RESULT_OK, localIntent1);
            finish();
            return;
          }
          if (this.webAction == 0)
          {
            this.webView.loadUrl(LoginEndpoints.buildWebUrl(this.webAction, this.bindType, this.authType, this.accessToken, this.username, this.accountType));
            return;
          }
        }
        // Going back in history is allowed only inside the base URL, checked by string prefix.
        // Leaving it, or having no history, cancels the activity.
        if ((!this.webView.canGoBack()) || (!currentUrl.startsWith(LoginEndpoints.getBaseUrl())))
        {
          setResult(RESULT_CANCELED);
          finish();
        }
        else
        {
          this.webView.goBack();
        }
      }
    }
  }
  
  /**
   * Intent extras are read before the WebView is built because buildWebUrl and the bridge depend
   * on them.
   */
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    
    // Window features must be requested before setContentView, which comes later in this method.
    requestWindowFeature(1);
    
    Setting.sdkInitialize(getApplicationContext());
    

    Intent localIntent = getIntent();
    // Without an intent, the fields keep their declared defaults.
    if (localIntent != null)
    {
      this.webAction = localIntent.getIntExtra("WEB_ACTION", 0);
      this.bindType = localIntent.getIntExtra("BIND_TYPE", -1);
      this.authType = localIntent.getStringExtra("AUTH_TYPE");
      this.accessToken = localIntent.getStringExtra("com.ralsadex.TokenCachingStrategy.Token");
      this.appId = localIntent.getStringExtra("APP_ID");
      this.packageName = localIntent.getStringExtra("PACKAGE_NAME");
      this.username = localIntent.getStringExtra("USERNAME");
      this.accountType = localIntent.getIntExtra("ACCOUNT_TYPE", 1);
    }
    getWindow().setSoftInputMode(18);
    this.page = null;
    this.webView = new ProgressWebView(this);
    if (Build.VERSION.SDK_INT >= 11) {
      this.webView.setLayerType(0, null);
    }
    this.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    setContentView(this.webView);
    
    WebSettings localWebSettings = this.webView.getSettings();
    
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setSaveFormData(true);
    // The WebView may save form data but not passwords.
    localWebSettings.setSavePassword(false);
    
    localWebSettings.setCacheMode(-1);
    localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    // If setNavDump is missing or fails, the error is only logged and setup goes on.
    try
    {
      // Hidden API, only reachable through reflection
      Method localMethod = WebSettings.class.getMethod("setNavDump", new Class[] { Boolean.TYPE });
      
      localMethod.setAccessible(true);
      localMethod.invoke(localWebSettings, new Object[] { Boolean.valueOf(true) });
    }
    catch (Exception localException)
    {
      Logger2.log("WebActivity", localException);
    }
    localWebSettings.setDomStorageEnabled(true);
    // 8388608 bytes is an 8 MiB cap on the application cache, which is stored in the app's cache
    // directory.
    localWebSettings.setAppCacheMaxSize(8388608L);
    String str = getApplicationContext().getCacheDir().getAbsolutePath();
    localWebSettings.setAppCachePath(str);
    localWebSettings.setAllowFileAccess(true);
    localWebSettings.setAppCacheEnabled(true);
    CookieSyncManager.createInstance(this);
    // Every launch starts with an empty cookie store, so no earlier web session carries over.
    CookieManager.getInstance().removeAllCookie();
    this.webView.setOnKeyListener(new WebViewKeyListener(this));
    
    this.webView.setWebViewClient(new AccountWebViewClient(this));
    // This name must match the one finish() removes.
    this.webView.addJavascriptInterface(new JSInterface(this), "androidaccountsdk");
    
    // The same URL is built twice, once for the log and once to load.
    Logger2.log("WebActivity", LoginEndpoints.buildWebUrl(this.webAction, this.bindType, this.authType, this.accessToken, this.username, this.accountType), new Object[0]);
    this.webView.loadUrl(LoginEndpoints.buildWebUrl(this.webAction, this.bindType, this.authType, this.accessToken, this.username, this.accountType));
  }
  
  /**
   * The WebView is removed from its parent before it is destroyed. The field is then nulled, which
   * isOnAccountPage treats as not being on an account page.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.webView != null)
    {
      this.webView.setVisibility(8);
      ((ViewGroup)this.webView.getParent()).removeView(this.webView);
      
      this.webView.removeAllViews();
      this.webView.destroy();
      
      this.webView = null;
    }
    this.paused = false;
  }
  
  /**
   * WebView.onPause is invoked by reflection. Any failure is logged and leaves paused false, so
   * onResume then skips the WebView.
   */
  protected void onPause()
  {
    super.onPause();
    try
    {
      if (this.webView != null)
      {
        Method localMethod = this.webView.getClass().getMethod("onPause");
        localMethod.invoke(this.webView, new Object[0]);
        this.paused = true;
      }
    }
    catch (Exception localException)
    {
      Logger2.log("WebActivity", localException);
    }
  }
  
  /**
   * Resumes the WebView only when the matching onPause succeeded, then clears the flag even if the
   * WebView is gone.
   */
  protected void onResume()
  {
    super.onResume();
    try
    {
      if (this.paused)
      {
        if (this.webView != null)
        {
          Method localMethod = WebView.class.getMethod("onResume");
          localMethod.invoke(this.webView, new Object[0]);
        }
        this.paused = false;
      }
    }
    catch (Exception localException)
    {
      Logger2.log("WebActivity", localException);
    }
  }
  
  /**
   * Object exposed to page script. Its annotated methods run on a WebView background thread, so
   * view work is posted to the UI thread and each method checks isActivityAlive before it finishes
   * the activity.
   */
  static final class JSInterface
  {
    private static final String TAG = "JSInterface";
    final WebActivity webActivity;
    AppInfoHelper helper;
  
    JSInterface(WebActivity activity)
    {
      this.webActivity = activity;
      this.helper = new AppInfoHelper();
    }
  
    @JavascriptInterface
    public final void configureUA(int type)
    {
      String ua = null;
      // Type 5 selects a desktop Firefox user agent. Every other type sends null to the settings.
      if (5 == type) {
        ua = "Mozilla/5.0 (X11; Linux i586; rv:31.0) Gecko/20100101 Firefox/31.0";
      }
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
      // Returns the SDK-wide Setting.APP_ID, not the APP_ID intent extra.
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
      // Returns an empty string rather than null, both when the page is off the account site and
      // when no token was passed in.
      if (!isOnAccountPage()) {
        return "";
      }
      return this.webActivity.accessToken == null ? "" : this.webActivity.accessToken;
    }
  
    /**
     * Reads the current URL on the UI thread and tells whether it is under the account base URL.
     */
    private boolean isOnAccountPage()
    {
      // WebView.getUrl must run on the UI thread, so the read is wrapped in a FutureTask.
      FutureTask<String> task = new FutureTask<String>(new Callable<String>()
      {
        public String call()
        {
          WebView view = JSInterface.this.webActivity.webView;
          return view == null ? null : view.getUrl();
        }
      });
      // When this is already the UI thread, runOnUiThread runs the task at once, so the blocking
      // get below cannot wait on itself.
      this.webActivity.runOnUiThread(task);
      try
      {
        String url = task.get();
        // Plain prefix match on the full base URL string, unlike the case-insensitive
        // scheme-and-host check in AccountWebViewClient.
        return (url != null) && (url.startsWith(LoginEndpoints.getBaseUrl()));
      }
      catch (Exception e)
      {
        // An interruption, or a failure inside the task, counts as not being on an account page.
        Logger2.log(TAG, e);
        return false;
      }
    }
  
    @JavascriptInterface
    final public int getAccountType()
    {
      Logger2.log("JSInterface", "getAccountType() return %d", new Object[] { Integer.valueOf(this.webActivity.accountType) });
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
      Locale locale = Locale.getDefault();
      String language = locale.getLanguage();
      String country = locale.getCountry();
      language = language == null ? "" : language;
      country = country == null ? "" : country;
      language = language.toLowerCase();
      country = country.toLowerCase();
      // Both parts are lower-cased and joined with a dash, so en_US gives en-us and a locale with
      // no country gives en-.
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
      if (this.webActivity != null)
      {
        // With no active network this returns false. Otherwise it returns whether the active
        // network is available.
        NetworkInfo localNetworkInfo = ((ConnectivityManager)this.webActivity.getSystemService("connectivity")).getActiveNetworkInfo();
        if (localNetworkInfo != null) {
          return localNetworkInfo.isAvailable();
        }
      }
      return false;
    }
  
    @JavascriptInterface
    final public void onBack()
    {
      Logger2.log("JSInterface", "onBack()", new Object[0]);
      AppInfoHelper helper = this.helper;
      final Activity activity = this.webActivity;
    
      Logger2.log("JSInterfaceDummy", "onBack() return", new Object[0]);
      // Back handling is posted to the UI thread through BackPressTask, and skipped once the
      // activity is finishing or destroyed.
      if (AppInfoHelper.isActivityAlive(activity)) {
        activity.runOnUiThread(new BackPressTask(helper, this.webActivity));
      }
    }
  
    @JavascriptInterface
    public final void onCancel()
    {
      Logger2.log("JSInterface", "onCancel()", new Object[0]);
    
      Activity activity = this.webActivity;
      if (AppInfoHelper.isActivityAlive(activity))
      {
        // This finish() reaches the overridden version, which posts the teardown to the UI thread.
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
      // Plain field write from the bridge thread. onBackPressed reads it on the UI thread.
      this.webActivity.popupShown = shown;
    }
  
    @JavascriptInterface
    public final void onRegSuccess(String username)
    {
      Logger2.log("JSInterface", "onRegSuccess username = %s" + username, new Object[0]);
    
      Activity activity = this.webActivity;
      // Honoured only in the register flow. The result carries just USERNAME, without the caller's
      // extras that the back-press path copies.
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
      // Only logs a warning: no result is set and the activity stays open.
      Logger2.warn("JSInterfaceDummy", "onSuccess is %s", new Object[] { "deprecated" });
    }
  
    @JavascriptInterface
    public final void onSuccess4Activate(String paramName)
    {
      Logger2.log("JSInterface", "onSuccess4Activate username = %s", new Object[] { paramName });
      Activity activity = this.webActivity;
      // Honoured only when webAction is 3, and the result carries just USERNAME.
      if ((this.webActivity.webAction == 3) && (AppInfoHelper.isActivityAlive(activity)))
      {
        Intent localIntent = new Intent();
        localIntent.putExtra("USERNAME", paramName);
        activity.setResult(Activity.RESULT_OK, localIntent);
        activity.finish();
      }
    }
  
    /**
     * Turns the page's login JSON into token-cache extras and closes with success. Unlike the
     * other success callbacks, it does not check webAction.
     */
    @JavascriptInterface
    public final void onSuccess4Auth(String authJsonStr)
    {
      Logger2.log("JSInterface", "onSuccess4Auth()", new Object[0]);
      Activity activity = this.webActivity;
      if (AppInfoHelper.isActivityAlive(activity)) {
        try
        {
          // Every key is required. A missing key or malformed JSON throws, is logged below, and
          // leaves the activity open with no result.
          JSONObject json = new JSONObject(authJsonStr);
          String token = json.getString("ssotoken");
          String account = json.getString("username");
          int accountType = json.getInt("accountType");
          String email = json.getString("email");
          String phone = json.getString("phone");
          int emailVerifyState = json.getInt("verifyStatus");
          long expirationDate = json.getLong("expirationDate");
         
          // The last argument is true for every verifyStatus other than 1.
          User user = new User(account, accountType, email, phone, emailVerifyState != 1);
        
          Intent localIntent = new Intent();
          localIntent.putExtra("com.ralsadex.TokenCachingStrategy.Token", token);
          // IsSSO is always false for logins completed in this page.
          localIntent.putExtra("com.ralsadex.TokenCachingStrategy.IsSSO", false);
          localIntent.putExtra("com.ralsadex.TokenCachingStrategy.UserAccount", user.toString());
        
          Calendar rightNow = Calendar.getInstance();
          // now is captured before any 90-day shift, so LastRefreshDate records the real time of
          // this login.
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
      int bindType = this.webActivity.bindType;
      // Honoured only when webAction is 4. The result echoes the launch bindType together with the
      // page's bind info.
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
      // Honoured only when webAction is 2.
      if ((this.webActivity.webAction == 2) && (AppInfoHelper.isActivityAlive(localActivity)))
      {
        Intent localIntent = new Intent();
        localIntent.putExtra("USERNAME", paramName);
        localActivity.setResult(Activity.RESULT_OK, localIntent);
        localActivity.finish();
      }
    }
  
    /**
     * Returns true only when the calling package is non-null, differs from packageName, and the
     * activity is still alive, in which case it also cancels and finishes. A null calling package,
     * as with a plain startActivity launch, returns false.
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
      // Stored without posting to the UI thread. It is read only when onBackPressed ends a flow
      // with success.
      this.webActivity.transferredUsername = transferredUsername;
    }
  }
}
