/*
 * Dialog button listener built from a chrome client and a pending JsResult. Pressing its button
 * confirms the result, letting the page's script continue.
 */
package com.ralsadex.account.sdk.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener
  implements DialogInterface.OnClickListener
{
  final ProgressChromeClient chromeClient;
  private final JsResult result;
  
  JsConfirmListener(ProgressChromeClient chromeClient, JsResult result)
  {
    this.chromeClient = chromeClient;
    this.result = result;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.result.confirm();
  }
}
