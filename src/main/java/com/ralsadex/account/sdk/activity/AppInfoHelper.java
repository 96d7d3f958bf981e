/*
 * Reads the host application's label, launcher icon and version name from PackageManager for the
 * page-script bridge, logging each result, and tells whether an activity is still usable. Name and
 * icon come back as null when the lookup fails. The version comes back as an empty string when the
 * lookup fails or the value is blank. The icon is turned into a bitmap, compressed as PNG and
 * returned as a base64 data URI that page script can use directly as an image source.
 */
package com.ralsadex.account.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsadex.account.sdk.Logger2;

import java.io.ByteArrayOutputStream;

public final class AppInfoHelper
{
  public static String getAppName(Context context)
  {
    PackageManager pm = context.getPackageManager();
    String packageName = context.getPackageName();
    String name = null;
    try
    {
      CharSequence label = pm.getApplicationInfo(packageName, 8192).loadLabel(pm);
      // A null label leaves name as null rather than an empty string.
      if (label != null) {
        name = label.toString();
      }
    }
    catch (PackageManager.NameNotFoundException e) {}
    Logger2.log("JSInterfaceDummy", "get3rdAppName() return %s", new Object[] { name });
    return name;
  }
  
  static boolean isActivityAlive(Activity activity)
  {
    // isDestroyed only exists from API 17, so older devices are judged by isFinishing alone.
    return (!activity.isFinishing()) && ((Build.VERSION.SDK_INT < 17) || (!activity.isDestroyed()));
  }
  
  public static String getAppIconPath(Context context)
  {
    PackageManager pm = context.getPackageManager();
    String packageName = context.getPackageName();
    String path = null;
    try
    {
      Drawable icon = pm.getApplicationIcon(packageName);
      Bitmap bitmap;
      if (icon instanceof BitmapDrawable) {
        bitmap = ((BitmapDrawable)icon).getBitmap();
      } else {
        // Drawables that are not bitmaps are drawn onto a new canvas. Each side is clamped to at
        // least 1 because a drawable with no intrinsic size reports -1 and a bitmap side cannot be
        // 0 or less, so a plain colour drawable becomes a 1x1 image.
        bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
      }
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value 40 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 40, bos);
      byte[] bitmapBytes = bos.toByteArray();
      path = "data:image/png;base64," + Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
      Logger2.log("JSInterfaceDummy", "get3rdAppIconPath() return %s", new Object[] { path });
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
      Logger2.log("JSInterfaceDummy", "get3rdAppIconPath() return %s", new Object[] { "null" });
      path = null;
    }
    return path;
  }
  
  public static String getAppVersion(Context context)
  {
    String version = "";
    PackageManager pm = context.getPackageManager();
    String packageName = context.getPackageName();
    try
    {
      // A null versionName also reaches the empty check below and yields an empty string.
      version = pm.getPackageInfo(packageName, 0).versionName;
      Logger2.log("JSInterfaceDummy", "get3rdVersion() return %s", new Object[] { version });
      if (TextUtils.isEmpty(version)) {
        return "";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Logger2.log("JSInterfaceDummy", "get3rdVersion() return %s", new Object[] { version });
    return version;
  }
}
