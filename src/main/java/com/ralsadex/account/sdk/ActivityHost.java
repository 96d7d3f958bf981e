package com.ralsadex.account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.account.sdkapi.SessionAuthorizationType;
import com.ralsadex.account.sdkapi.SessionStatusCallback;

/**
 * One sign-in request (AuthorizationRequest.newRequest): what to ask WebActivity for, who is told
 * the outcome, and the launcher that starts WebActivity for a result from the calling activity.
 */
public final class ActivityHost
{
  final SessionAuthorizationType authType;
  final String appId;
  final SessionStatusCallback callback;
  final ActivityLauncher launcher;

  ActivityHost(Context context, SessionAuthorizationType authType, String appId, SessionStatusCallback callback)
  {
    this.authType = authType == null ? SessionAuthorizationType.AUTH : authType;
    this.appId = appId;
    this.callback = callback;
    if (context instanceof Activity)
    {
      final Activity activity = (Activity)context;
      this.launcher = new ActivityLauncher()
      {
        public Activity getActivity()
        {
          return activity;
        }

        public void startActivityForResult(Intent intent, int requestCode)
        {
          activity.startActivityForResult(intent, requestCode);
        }
      };
    }
    else
    {
      this.launcher = new FallbackLauncher(this);
    }
  }
}
