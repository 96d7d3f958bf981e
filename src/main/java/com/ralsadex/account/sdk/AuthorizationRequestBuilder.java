/*
 * Holds a context, a public appId and a token caching strategy, and build passes all three to a
 * new AuthorizationRequest each time it is called.
 */
package com.ralsadex.account.sdk;

import android.content.Context;

public final class AuthorizationRequestBuilder
{
  private final Context context;
  public String appId;
  private TokenCachingStrategy tokenCachingStrategy;

  public AuthorizationRequestBuilder(Context context)
  {
    this.context = context;
  }

  public final AuthorizationRequest build()
  {
    return new AuthorizationRequest(this.context, this.appId, this.tokenCachingStrategy);
  }
}
