package com.ralsadex.account.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cached account (User.toString) read back as JSON.
 */
public class AccountJson
  extends JSONObject
{
  public AccountJson(String json)
    throws JSONException
  {
    super(json);
  }
}
