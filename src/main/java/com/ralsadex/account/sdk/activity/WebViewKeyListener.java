package com.ralsadex.account.sdk.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Sends the back key pressed in the WebView through WebActivity's own back handling.
 */
final class WebViewKeyListener
  implements View.OnKeyListener
{
  final WebActivity activity;
  
  WebViewKeyListener(WebActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    if (keyCode != KeyEvent.KEYCODE_BACK)
      return false;
    if (event.getAction() == KeyEvent.ACTION_UP)
      this.activity.onBackPressed();
    return true;
  }
}
