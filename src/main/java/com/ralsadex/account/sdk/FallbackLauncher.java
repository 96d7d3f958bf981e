/*
 * Implements ActivityLauncher by throwing UnsupportedOperationException from both methods, so any
 * request that reaches it fails at once instead of running without a host; the host it was built
 * with is kept in a field.
 */
package com.ralsadex.account.sdk;

import android.app.Activity;
import android.content.Intent;

// Used when no Activity or Fragment is available; every call fails.
final class FallbackLauncher
  implements ActivityLauncher
{
  final ActivityHost target;

  FallbackLauncher(ActivityHost host)
  {
    this.target = host;
  }

  @Override
  public final Activity getActivity()
  {
    throw new UnsupportedOperationException("Cannot create an AuthorizationRequest without a valid Activity or Fragment");
  }

  @Override
  public final void startActivityForResult(Intent intent, int requestCode)
  {
    throw new UnsupportedOperationException("Cannot create an AuthorizationRequest without a valid Activity or Fragment");
  }
}
