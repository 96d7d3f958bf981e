/*
 * Holds one sign-in session per instance, and a process-wide active session through a static field
 * and its two accessors. A session's token, app id and state can be nested in an Activity's saved
 * Bundle and rebuilt from it. The host activity must forward results to onActivityResult. A
 * session that has been opened, is opening or is closed refuses open(), so signing in again needs
 * a new instance. Callbacks are kept once each and told in the order they were added.
 */
package com.ralsadex.account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.account.sdk.activity.WebActivity;
import com.ralsadex.account.sdkapi.SessionAuthorizationType;
import com.ralsadex.account.sdkapi.SessionStatusCallback;
import com.ralsadex.account.sdkapi.Setting;
import com.ralsadex.account.sdkapi.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in session. It starts with the valid token of its cache, if any (CREATED_TOKEN_LOADED);
 * open() then opens it at once, or else starts WebActivity for a result (OPENING). The result
 * opens it with the page's token, which is cached, or closes it (CLOSED_LOGIN_FAILED). Callbacks
 * hear onSuccess(token) or onError(ERROR_*).
 */
public class AuthorizationRequest
{
  /**
   * Used both to start WebActivity and to match its result; cancel() also passes it to
   * finishActivity.
   */
  public static final int REQUEST_CODE = 0xAC01;
  /** The user left the sign-in pages. */
  public static final int ERROR_CANCELED = 1;
  /** The pages gave no usable token. */
  public static final int ERROR_INVALID_TOKEN = 2;
  /** cancel() was called while opening. */
  public static final int ERROR_ABORTED = 3;

  /**
   * saveSession nests the session's own Bundle under this key inside the caller's Bundle, and
   * restoreSession looks for it there.
   */
  private static final String SAVE_KEY = "com.ralsadex.account.sdk.AuthorizationRequest";
  private static AuthorizationRequest activeSession;

  private final Context context;
  private final String appId;
  private final TokenCachingStrategy cache;
  /**
   * Registration order is the notification order, and addCallback keeps each callback at most
   * once.
   */
  private final List<SessionStatusCallback> callbacks = new ArrayList<SessionStatusCallback>();
  private SessionState state;
  private Token token;
  /**
   * Set by open() when it starts WebActivity, and cleared by onActivityResult, cancel() and
   * close().
   */
  private ActivityHost pending;

  public AuthorizationRequest(Context context, String appId, TokenCachingStrategy tokenCachingStrategy)
  {
    this.context = context;
    // A null or empty appId falls back to Setting.APP_ID, which stays null until
    // Setting.sdkInitialize has run.
    this.appId = TextUtils.isEmpty(appId) ? Setting.APP_ID : appId;
    this.cache = tokenCachingStrategy == null ? new SharedPrefTokenCachingStrategy(context) : tokenCachingStrategy;
    Bundle cached = this.cache.load();
    // Both the token key and the expiration key must be present before the Bundle is parsed; a
    // Bundle missing either is treated as no cache and cleared below.
    Token loaded = cached != null && cached.containsKey("com.ralsadex.TokenCachingStrategy.Token")
      && cached.containsKey("com.ralsadex.TokenCachingStrategy.ExpirationDate") ? Token.createFromCache(cached) : null;
    if (loaded != null && !loaded.isInvalid())
    {
      this.token = loaded;
      this.state = SessionState.CREATED_TOKEN_LOADED;
    }
    else
    {
      // An invalid or expired cached token is dropped.
      this.cache.clear();
      this.token = Token.createEmptyToken();
      this.state = SessionState.CREATED;
    }
  }

  public static AuthorizationRequest getActiveSession()
  {
    return activeSession;
  }

  public static void setActiveSession(AuthorizationRequest session)
  {
    activeSession = session;
  }

  public static ActivityHost newRequest(Context context, SessionAuthorizationType type, String appId, SessionStatusCallback callback)
  {
    return new ActivityHost(context, type, appId, callback);
  }

  public static void saveSession(AuthorizationRequest session, Bundle bundle)
  {
    if (session == null || bundle == null)
      return;
    // Uses the token cache's own keys plus APP_ID and STATE, so restoreSession can rebuild the
    // token with Token.createFromCache.
    Bundle saved = session.token.toCacheBundle();
    saved.putString("APP_ID", session.appId);
    saved.putString("STATE", session.state.name());
    bundle.putBundle(SAVE_KEY, saved);
  }

  /** Rebuilds a saved session (null when the bundle holds none), told through callback. */
  public static AuthorizationRequest restoreSession(Context context, TokenCachingStrategy strategy, SessionStatusCallback callback, Bundle bundle)
  {
    Bundle saved = bundle == null ? null : bundle.getBundle(SAVE_KEY);
    if (saved == null)
      return null;
    // The constructor first loads the cache and picks a state, then the saved state and token
    // override it, so the restored session follows the Bundle rather than the cache.
    AuthorizationRequest session = new AuthorizationRequest(context, saved.getString("APP_ID"), strategy);
    // Enum.valueOf throws if STATE is missing or is not a SessionState name.
    session.state = SessionState.valueOf(saved.getString("STATE"));
    // Without a saved expiration date, the token the constructor chose (cached or empty) is kept.
    if (saved.containsKey("com.ralsadex.TokenCachingStrategy.ExpirationDate"))
      session.token = Token.createFromCache(saved);
    session.addCallback(callback);
    return session;
  }

  public final void addCallback(SessionStatusCallback callback)
  {
    // Null and already-registered callbacks are skipped, so a callback given to both addCallback
    // and open() is told once.
    if (callback != null && !this.callbacks.contains(callback))
      this.callbacks.add(callback);
  }

  public final void removeCallback(SessionStatusCallback callback)
  {
    this.callbacks.remove(callback);
  }

  public final Token getToken()
  {
    return this.token;
  }

  public final boolean isOpened()
  {
    return this.state == SessionState.OPENED || this.state == SessionState.OPENED_TOKEN_UPDATED;
  }

  public final boolean isOpening()
  {
    return this.state == SessionState.OPENING;
  }

  public final boolean isClosed()
  {
    return this.state == SessionState.CLOSED || this.state == SessionState.CLOSED_LOGIN_FAILED;
  }

  /** Opens with the cached token, or asks WebActivity to sign in. */
  public final void open(ActivityHost request)
  {
    // Only a session that is not yet opened, opening or closed may open; otherwise build a new
    // AuthorizationRequest.
    if (isOpened() || isOpening() || isClosed())
      throw new UnsupportedOperationException("Session: an attempt was made to open a session in state " + this.state);
    addCallback(request.callback);
    // With a valid cached token no page is shown, and callbacks hear onSuccess before open()
    // returns.
    if (this.state == SessionState.CREATED_TOKEN_LOADED)
    {
      finishOpen(this.token);
      return;
    }
    Intent intent = new Intent(this.context, WebActivity.class);
    intent.putExtra("WEB_ACTION", 0);
    intent.putExtra("AUTH_TYPE", request.authType.name());
    // The request's appId wins when it is set; otherwise the session's appId is sent.
    intent.putExtra("APP_ID", TextUtils.isEmpty(request.appId) ? this.appId : request.appId);
    intent.putExtra("PACKAGE_NAME", this.context.getPackageName());
    request.launcher.startActivityForResult(intent, REQUEST_CODE);
    // The session only becomes OPENING after the launch call, and onActivityResult accepts a
    // result only in that state.
    this.pending = request;
    this.state = SessionState.OPENING;
  }

  /** Takes WebActivity's result; false when it was not this session's request. */
  public final boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data)
  {
    // Results with another request code, or arriving when the session is not opening (for example
    // after cancel()), return false and are left to the caller.
    if (requestCode != REQUEST_CODE || !isOpening())
      return false;
    this.pending = null;
    // Any result code other than RESULT_OK, such as RESULT_CANCELED, is reported as
    // ERROR_CANCELED.
    if (resultCode != Activity.RESULT_OK)
    {
      fail(ERROR_CANCELED);
      return true;
    }
    Token result = data == null || data.getExtras() == null ? null : Token.createFromCache(data.getExtras());
    // A token is accepted only if it was built, the extras hold an expiration date, and it is not
    // invalid.
    if (result == null || TokenCachingStrategy.getDate(data.getExtras(), "com.ralsadex.TokenCachingStrategy.ExpirationDate") == null || result.isInvalid())
      fail(ERROR_INVALID_TOKEN);
    else
      finishOpen(result);
    return true;
  }

  /** Stops an opening sign-in: WebActivity is closed and the callbacks hear ERROR_ABORTED. */
  public final void cancel()
  {
    if (!isOpening())
      return;
    // Callbacks hear ERROR_ABORTED before WebActivity is asked to finish.
    ActivityHost request = this.pending;
    this.pending = null;
    fail(ERROR_ABORTED);
    if (request != null)
      request.launcher.getActivity().finishActivity(REQUEST_CODE);
  }

  public final void close()
  {
    // The cache is left untouched, so a later session still loads the cached token. Closing while
    // OPENING sends no callback.
    this.pending = null;
    if (!isClosed())
      this.state = SessionState.CLOSED;
  }

  public final void closeAndClearTokenInformation()
  {
    // With the cache cleared, the next AuthorizationRequest built starts in CREATED.
    this.cache.clear();
    this.token = Token.createEmptyToken();
    close();
  }

  private void finishOpen(Token newToken)
  {
    this.token = newToken;
    // The token is cached on every open, including one opened from the cache itself.
    this.cache.save(newToken.toCacheBundle());
    this.state = SessionState.OPENED;
    // Iterating over a copy lets a callback add or remove callbacks during notification without a
    // ConcurrentModificationException.
    for (SessionStatusCallback callback : new ArrayList<SessionStatusCallback>(this.callbacks))
      callback.onSuccess(newToken);
  }

  private void fail(int errorCode)
  {
    // open() refuses a session in CLOSED_LOGIN_FAILED, so a failed session cannot be retried.
    this.state = SessionState.CLOSED_LOGIN_FAILED;
    for (SessionStatusCallback callback : new ArrayList<SessionStatusCallback>(this.callbacks))
      callback.onError(errorCode);
  }
}
