package com.ralsadex.account.sdk.internal;

import android.text.TextUtils;

/**
 * An override of the sign-in base URL, taken from the JVM system property
 * "ralsadex.account.baseUrl" (a test or the start points it at the sign-in stand-in); resolve
 * keeps the given URL while not enabled or when no override is loaded.
 */
public final class DomainSettings
{
  public static final String PROPERTY = "ralsadex.account.baseUrl";
  public static boolean enabled;
  private static String baseUrl;

  /** Loads the override from the named property (null: the default one). */
  public static void load(String property)
  {
    baseUrl = System.getProperty(property == null ? PROPERTY : property);
  }

  public static String resolve(String url)
  {
    return enabled && !TextUtils.isEmpty(baseUrl) ? baseUrl : url;
  }

  public static void reset()
  {
    baseUrl = null;
  }
}
