/*
 * Names seven session states; no behaviour is attached to them here.
 */
package com.ralsadex.account.sdk;

public enum SessionState
{
  CREATED,
  CREATED_TOKEN_LOADED,
  OPENING,
  OPENED,
  OPENED_TOKEN_UPDATED,
  CLOSED_LOGIN_FAILED,
  CLOSED
}
