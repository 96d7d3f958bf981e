package com.ralsadex.account.sdk.activity;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Drives ProgressWebView's bar and shows the page's alert and confirm dialogs; each dialog is
 * answered once through the Js*Listener classes.
 */
final class ProgressChromeClient
  extends WebChromeClient
{
  final ProgressWebView webView;
  
  ProgressChromeClient(ProgressWebView webView)
  {
    this.webView = webView;
  }
  
  public final void onProgressChanged(WebView view, int newProgress)
  {
    // The bar shows while a page loads and hides when it is complete.
    this.webView.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
    this.webView.progressBar.setProgress(newProgress);
    super.onProgressChanged(view, newProgress);
  }
  
  public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
  {
    new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(false)
      .setPositiveButton(android.R.string.ok, new JsConfirmListener(this, result)).show();
    return true;
  }
  
  public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
  {
    new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(false)
      .setPositiveButton(android.R.string.ok, new JsConfirmAltListener(this, result))
      .setNegativeButton(android.R.string.cancel, new JsCancelListener(this, result)).show();
    return true;
  }
}
