package com.ralsadex.account.sdk.util;

/**
 * Argument checks of the SDK (also named sdk.internal.Validate by the cached-token store).
 */
public final class Validate
{
  public static void notNull(Object arg, String name)
  {
    if (arg == null)
      throw new NullPointerException("Argument '" + name + "' cannot be null");
  }
}
