/*
 * WebView that overlays a thin ProgressBar on its top edge and installs a ProgressChromeClient
 * built around itself. The bar is a child view placed by absolute coordinates, so each scroll
 * moves it to follow the visible area.
 */
package com.ralsadex.account.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public final class ProgressWebView
  extends WebView
{
  ProgressBar progressBar;
  
  @SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public ProgressWebView(Context context)
  {
    super(context);
    
    this.progressBar = new ProgressBar(context, null, 16842872);
    // AbsoluteLayout params place a bar 5 pixels high at x 0, y 0 in the WebView's content
    // coordinates.
    this.progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, 5, 0, 0));
    this.progressBar.setBackgroundColor(-1);
    addView(this.progressBar);
    setWebChromeClient(new ProgressChromeClient(this));
  }
  
  @SuppressWarnings("deprecation")
@SuppressLint("NewApi")
protected final void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    // Keep the progress bar pinned to the top of the visible area
    AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)this.progressBar.getLayoutParams();
    // The scroll offsets become the bar's position, so after scrolling down 300 pixels the bar
    // sits at y 300, the top of what is shown.
    lp.x = l;
    lp.y = t;
    this.progressBar.setLayoutParams(lp);
    super.onScrollChanged(l, t, oldl, oldt);
  }
}
