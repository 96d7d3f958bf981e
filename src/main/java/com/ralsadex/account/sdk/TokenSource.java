/*
 * Names where a token came from, each flagged with whether that source lets the token be extended,
 * read through canExtendToken.
 */
package com.ralsadex.account.sdk;

public enum TokenSource
{
  NONE(false),
  TCL_APPLICATION_WEB(true),
  TCL_APPLICATION_NATIVE(true),
  TCL_APPLICATION_SERVICE(true),
  WEB_VIEW(false),
  TEST_USER(true),
  CLIENT_TOKEN(true);

  private final boolean canExtendToken;

  private TokenSource(boolean canExtendToken)
  {
    this.canExtendToken = canExtendToken;
  }

  final boolean canExtendToken()
  {
    return this.canExtendToken;
  }
}
