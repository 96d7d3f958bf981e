/*
 * Runnable that applies a user-agent string to the activity's WebView settings. configureUA posts
 * it through WebView.post so the change runs on the UI thread.
 */
package com.ralsadex.account.sdk.activity;

final class UserAgentTask
  implements Runnable
{
  final WebActivity.JSInterface jsInterface;
  private final String userAgent;
  
  UserAgentTask(WebActivity.JSInterface jsInterface, String userAgent)
  {
    this.jsInterface = jsInterface;
    this.userAgent = userAgent;
  }
  
  public final void run()
  {
    this.jsInterface.webActivity.webView.getSettings().setUserAgentString(this.userAgent);
  }
}
