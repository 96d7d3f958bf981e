/*
 * Dialog button listener holding a chrome client and a pending JsResult. Whichever button it is
 * attached to, pressing it reports the result as confirmed.
 */
package com.ralsadex.account.sdk.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmAltListener
  implements DialogInterface.OnClickListener
{
  final ProgressChromeClient chromeClient;
  private final JsResult result;
  
  JsConfirmAltListener(ProgressChromeClient chromeClient, JsResult result)
  {
    this.chromeClient = chromeClient;
    this.result = result;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.result.confirm();
  }
}
