/*
 * Declares what a launcher must offer: the Activity it works for, and a way to start another
 * activity for a result with a request code.
 */
package com.ralsadex.account.sdk;

import android.app.Activity;
import android.content.Intent;

abstract interface ActivityLauncher
{
  public abstract Activity getActivity();

  public abstract void startActivityForResult(Intent intent, int requestCode);
}
