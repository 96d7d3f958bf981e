package com.ralsadex.account.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsadex.account.sdk.LoginEndpoints;
import com.ralsadex.account.sdk.Logger2;
import com.ralsadex.account.sdkapi.Setting;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosts the account web pages in a WebView and turns page events and back presses into an activity
 * result. The back handling pairs webAction 1 with reg, 2 with forgot, 3 with verify_active and 4
 * with active.
 */
public class WebActivity
  extends Activity
{
  int accountType;
  String accessToken;
  String authType = "AUTH";
  int bindType = -1;
  String packageName = null;
  boolean popupShown = false;
  private boolean paused = false;
  String page;
  
  private String appId = null;
  String transferredUsername;
  String username; WebView webView;
  int webAction;
  
  /**
   * Teardown is posted to the UI thread because the JS bridge calls finish from its own thread,
   * and WebView methods must run on the UI thread. The bridge and chrome client are detached
   * before the real finish.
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
          if (Build.VERSION.SDK_INT >= 11) {
            WebActivity.this.webView.removeJavascriptInterface("androidaccountsdk");
          }
          WebActivity.this.webView.clearHistory();
          WebActivity.this.webView.clearCache(true);
          WebActivity.this.webView.stopLoading();
        }
        WebActivity.this.superFinish();
      }
    });
  }
  
  /**
   * Reaches Activity.finish directly. Calling the overridden finish here would post the teardown
   * again and never end.
   */
  private void superFinish()
  {
    super.finish();
  }
  
  public void onBackPressed()
  {
    // Without a URL there is nothing to navigate back to, so back always cancels.
    String currentUrl = this.webView.getUrl();
    if (TextUtils.isEmpty(currentUrl))
    {
      setResult(RESULT_CANCELED);
      this.page = null;
      finish();
    }
    else
    {
      if (this.popupShown)
      {
        // Let the page close its own popup first
        this.webView.loadUrl("javascript:$(\"#close_bg\").trigger('click')");
        this.popupShown = false;
        return;
      }
      String currentPage = null;
      // Takes the first "name.html" in the URL, e.g. ".../login.html?x=1" gives "login.html".
      // Without a match currentPage stays null and only the history rule below applies.
      Pattern p = Pattern.compile("\\w+.html");
      Matcher m = p.matcher(currentUrl);
      if (m.find()) {
        currentPage = m.group(0);
      }
      // Back on a flow's entry page cancels the whole flow. Login and authorize count as entry
      // pages in every flow.
      if (("login.html".equals(currentPage)) || ("authorize.html".equals(currentPage)) || (("reg.html".equals(currentPage)) && (this.webAction == 1)) || (("forgot.html".equals(currentPage)) && (this.webAction == 2)) || (("verify_active.html".equals(currentPage)) && (this.webAction == 3)) || (("active.html".equals(currentPage)) && (this.webAction == 4)))
      {
        setResult(RESULT_CANCELED);
        finish();
      }
      else if (("success.html".equals(currentPage)) || ("reset.html".equals(currentPage)))
      {
        // In the forgot flow (2), success or reset ends it with OK. Any other flow restarts at its
        // start URL.
        if (this.webAction == 2)
        {
        	Intent localIntent1 = new Intent();
            Intent inIntent = getIntent();
            // The caller gets back every extra it sent. USERNAME is then overwritten with the name
            // the page passed through transferUsername.
            if (inIntent != null) {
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
        // Registration result pages end flow 1 with OK and restart flow 0. Any other flow falls
        // through to history navigation.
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
        // Leaves when there is no history or the page is off the account base URL, so outside
        // pages are never walked back through.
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
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    
    requestWindowFeature(1);
    
    Setting.sdkInitialize(getApplicationContext());
    

    Intent localIntent = getIntent();
    if (localIntent != null)
    {
      // Defaults when extras are absent: webAction 0, bindType -1, accountType 1. A missing
      // AUTH_TYPE sets authType to null, replacing "AUTH".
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
    // ProgressWebView installs its own chrome client, which finish later clears.
    this.webView = new ProgressWebView(this);
    if (Build.VERSION.SDK_INT >= 11) {
      this.webView.setLayerType(0, null);
    }
    this.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    setContentView(this.webView);
    
    WebSettings localWebSettings = this.webView.getSettings();
    
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setSaveFormData(true);
    localWebSettings.setSavePassword(false);
    
    localWebSettings.setCacheMode(-1);
    localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    try
    {
      // Hidden API, only reachable through reflection
      Method localMethod = WebSettings.class.getMethod("setNavDump", new Class[] { Boolean.TYPE });
      
      localMethod.setAccessible(true);
      localMethod.invoke(localWebSettings, new Object[] { Boolean.valueOf(true) });
    }
    catch (Exception localException)
    {
      // A failure is only logged, and setup continues.
      Logger2.log("WebActivity", localException);
    }
    localWebSettings.setDomStorageEnabled(true);
    // 8388608 bytes is 8 MiB.
    localWebSettings.setAppCacheMaxSize(8388608L);
    String str = getApplicationContext().getCacheDir().getAbsolutePath();
    localWebSettings.setAppCachePath(str);
    localWebSettings.setAllowFileAccess(true);
    localWebSettings.setAppCacheEnabled(true);
    // Cookies are wiped, so each launch starts without earlier web session cookies.
    CookieSyncManager.createInstance(this);
    CookieManager.getInstance().removeAllCookie();
    this.webView.setOnKeyListener(new WebViewKeyListener(this));
    
    this.webView.setWebViewClient(new AccountWebViewClient(this));
    // This name must match the one removed in finish and the one the pages call.
    this.webView.addJavascriptInterface(new WebActivity$JSInterface(this), "androidaccountsdk");
    
    Logger2.log("WebActivity", LoginEndpoints.buildWebUrl(this.webAction, this.bindType, this.authType, this.accessToken, this.username, this.accountType), new Object[0]);
    this.webView.loadUrl(LoginEndpoints.buildWebUrl(this.webAction, this.bindType, this.authType, this.accessToken, this.username, this.accountType));
  }
  
  /**
   * The view is detached before destroy. Nulling it makes later finish, onPause and onResume calls
   * skip it.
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
  
  protected void onPause()
  {
    super.onPause();
    // Called through reflection, so a failing lookup is logged instead of thrown. paused records
    // that onResume has something to undo.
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
  
  protected void onResume()
  {
    super.onResume();
    try
    {
      // Resumes only what onPause paused.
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
}
