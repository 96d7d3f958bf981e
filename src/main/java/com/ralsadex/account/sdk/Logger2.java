package com.ralsadex.account.sdk;

import android.util.Log;

/**
 * The SDK's log (Logger.error of the cached-token store is the same log under another name). A
 * message is a format only when arguments are given.
 */
public final class Logger2
{
  public static void log(String tag, Throwable throwable)
  {
    Log.d(tag, "", throwable);
  }
  
  public static void log(String tag, String format, Object... args)
  {
    Log.d(tag, text(format, args));
  }
  
  public static void warn(String tag, String format, Object... args)
  {
    Log.w(tag, text(format, args));
  }
  
  public static void error(String tag, String message)
  {
    Log.e(tag, message);
  }
  
  private static String text(String format, Object[] args)
  {
    return args == null || args.length == 0 ? format : String.format(format, args);
  }
}
