/*
 * Routes every navigation that starts inside the account WebView. Mailto links go to a mail app,
 * and links on the same scheme and host as LoginEndpoints.getBaseUrl() are loaded in the WebView.
 * Every other link opens in an external app, and pages with SSL errors are not loaded. WebActivity
 * installs it in onCreate.
 */
package com.ralsadex.account.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsadex.account.sdk.LoginEndpoints;

final class AccountWebViewClient
  extends WebViewClient
{
  final WebActivity activity;
  
  AccountWebViewClient(WebActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
  }
  
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
  }
  
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    handler.cancel();
  }
  
  /**
   * Always returns true, so the WebView never navigates by itself: account URLs are loaded
   * explicitly below and all other links leave the WebView.
   */
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    if (url.startsWith("mailto:"))
    {
      Uri mailAddress = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.SENDTO", mailAddress);
      // If the intent cannot be started, for example because no app handles it, the exception is
      // swallowed and the page stays where it is.
      try
      {
        this.activity.startActivity(intent);
      }
      catch (Exception localException) {}
    }
    else if (isAccountPage(url))
    {
      view.loadUrl(url);
    }
    else
    {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      try
      {
        this.activity.startActivity(intent);
      }
      catch (Exception localException) {}
    }
    return true;
  }
  
  private static boolean isAccountPage(String url)
  {
    Uri base = Uri.parse(LoginEndpoints.getBaseUrl());
    Uri target = Uri.parse(url);
    // Scheme and authority must both match, ignoring case. A base URL lacking either makes every
    // link external, and a target with no scheme never matches.
    return (base.getScheme() != null) && (base.getEncodedAuthority() != null)
        && base.getScheme().equalsIgnoreCase(target.getScheme())
        && base.getEncodedAuthority().equalsIgnoreCase(target.getEncodedAuthority());
  }
}
