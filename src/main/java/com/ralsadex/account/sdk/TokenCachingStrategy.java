package com.ralsadex.account.sdk;

import android.os.Bundle;

import java.util.Date;

/**
 * Where a session keeps its token between runs (a Bundle in Token.toCacheBundle's keys). Dates are
 * stored as milliseconds.
 */
public abstract class TokenCachingStrategy
{
  public abstract Bundle load();

  public abstract void save(Bundle bundle);

  public abstract void clear();

  public static void putDate(Bundle bundle, String key, Date date)
  {
    if (date != null)
      bundle.putLong(key, date.getTime());
  }

  public static Date getDate(Bundle bundle, String key)
  {
    return bundle != null && bundle.containsKey(key) ? new Date(bundle.getLong(key)) : null;
  }
}
