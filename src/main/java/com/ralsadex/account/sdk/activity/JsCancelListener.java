/*
 * Dialog button listener built from a chrome client and a pending JsResult. Pressing its button
 * reports that result to the page as cancelled.
 */
package com.ralsadex.account.sdk.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelListener
  implements DialogInterface.OnClickListener
{
  final ProgressChromeClient chromeClient;
  private final JsResult result;
  
  JsCancelListener(ProgressChromeClient chromeClient, JsResult result)
  {
    this.chromeClient = chromeClient;
    this.result = result;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.result.cancel();
  }
}
