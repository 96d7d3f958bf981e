/*
 * Looks up one manifest meta-data value for the running package and returns it as a String, so
 * numeric or boolean values come back in their toString form.
 */
package com.ralsadex.account.sdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the SDK's settings from the application's manifest meta-data; null when absent.
 */
public final class SettingsReader
{
  public static String read(Context context, String key)
  {
    try
    {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Object value = info.metaData == null ? null : info.metaData.get(key);
      return value == null ? null : value.toString();
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // Reached only when the package itself cannot be found, which is reported as absent.
      return null;
    }
  }
}
