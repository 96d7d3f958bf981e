/*
 * Runnable that calls onBackPressed on the given activity. onBack posts it with runOnUiThread
 * because bridge calls arrive off the UI thread.
 */
package com.ralsadex.account.sdk.activity;

import android.app.Activity;

final class BackPressTask implements Runnable
{
  final AppInfoHelper helper;
  private final Activity activity;
  
  BackPressTask(AppInfoHelper helper, Activity activity)
  {
    this.helper = helper;
    this.activity = activity;
  }
  
  public final void run()
  {
    this.activity.onBackPressed();
  }
}
