/*
 * Builds URLs for the account web pages from a static base URL that initDomain chooses. initDomain
 * reads a domain version from the app settings and lets a properties file override it. It maps
 * that version to one of three hosts and then passes the host through DomainSettings.resolve.
 * buildWebUrl works out a "required" query value from authType, activateType and requiredType,
 * then picks the page for the given webAction. URLs built before initDomain runs use the default
 * host below.
 */
package com.ralsadex.account.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ralsadex.account.sdk.internal.DomainSettings;
import com.ralsadex.account.sdk.internal.SettingsReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class LoginEndpoints
{
  /**
   * Shared by every URL built here; only initDomain replaces it.
   */
  private static String baseUrl = "https://login.accounts.example/";

  private static String buildPageUrl(String page)
  {
    return baseUrl + "page/1.1/wap/" + page;
  }

  // webAction: 0 login, 1 register, 2 forgot password, 3 verify activation, 4 activate
  public static String buildWebUrl(int webAction, int requiredType, String authType, String token, String userName, int activateType)
  {
    // Plain "AUTH", null or an unknown authType leaves required empty.
    String required = "";
    if (!"AUTH".equals(authType))
    {
      if ("EMAIL_ONLY_AUTH".equals(authType))
      {
        required = "email";
      }
      else if ("PHONE_ONLY_AUTH".equals(authType))
      {
        required = "phone";
      }
      else
      {
        if ("EMAIL_PHONE_ONLY_AUTH".equals(authType))
          throw new IllegalArgumentException("authType == EMAIL_PHONE_ONLY_AUTH");
        if ("ACTIVATE_AUTH".equals(authType))
        {
          // Example: ACTIVATE_AUTH with activateType 2 gives "email", 3 gives "phone", and any
          // other value gives "active".
          if (activateType == 2)
            required = "email";
          else if (activateType == 3)
            required = "phone";
          else
            required = "active";
        }
      }
    }
    // requiredType 1 or 2 overrides whatever authType chose; other values leave it as is.
    if (requiredType == 1)
      required = "email";
    else if (requiredType == 2)
      required = "phone";
    switch (webAction)
    {
    case 0:
      // Only login carries required, and unencoded; with authType "AUTH" and requiredType 0 this
      // ends in "login.html?required=" with an empty value.
      return buildPageUrl("login.html") + "?required=" + required;
    case 1:
      return buildPageUrl("reg.html");
    case 2:
      return buildPageUrl("forgot.html");
    case 3:
    {
      // Each value is URI-encoded before it goes into the query; the parameter order differs from
      // the activate page below.
      String query = String.format("?username=%s&token=%s&required=%s", Uri.encode(userName), Uri.encode(token), Uri.encode(required));
      return buildPageUrl("verify_active.html") + query;
    }
    case 4:
    {
      String query = String.format("?username=%s&required=%s&token=%s", Uri.encode(userName), Uri.encode(required), Uri.encode(token));
      return buildPageUrl("active.html") + query;
    }
    default:
      throw new IllegalArgumentException("unknown web action");
    }
  }

  public static String getBaseUrl()
  {
    return baseUrl;
  }

  public static void initDomain(Context context)
  {
    InputStream stream = null;
    Context applicationContext = context.getApplicationContext();
    // An empty or missing setting falls back to CHINA before the properties file is read.
    String domainVersion = SettingsReader.read(applicationContext, "TCL_SDK_DOMAIN_VERSION");
    if (TextUtils.isEmpty(domainVersion))
      domainVersion = "CHINA";
    try
    {
      // A properties file on external storage takes precedence over the bundled asset
      String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tcl_sdk_domain_version.properties";
      File file = new File(path);
      if (file.exists())
        stream = new FileInputStream(file);
      else
        stream = applicationContext.getAssets().open("tcl_sdk_domain_version.properties");
      // The stream is opened before this point so the finally block can close it whichever source
      // was used.
      InputStreamReader reader = new InputStreamReader(stream, "utf-8");
      Properties properties = new Properties();
      properties.load(reader);
      // A file without domain_version yields "CHINA", which then replaces a GLOBAL read from the
      // settings.
      String property = properties.getProperty("domain_version", "CHINA");
      if (!TextUtils.isEmpty(property))
        domainVersion = property;
    }
    catch (Exception e)
    {
      // keep the configured domain version
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    // Matching ignores case; any version other than GLOBAL or CHINA selects the third host.
    if ("GLOBAL".equalsIgnoreCase(domainVersion))
      baseUrl = "https://login.global-accounts.example/";
    else if ("CHINA".equalsIgnoreCase(domainVersion))
      baseUrl = "https://login.accounts.example/";
    else
      baseUrl = "https://safe.accounts.example/";
    // DomainSettings is switched on only around this resolve and reset afterwards, so the final
    // baseUrl is whatever resolve returns for the chosen host.
    DomainSettings.enabled = true;
    DomainSettings.load(null);
    baseUrl = DomainSettings.resolve(baseUrl);
    DomainSettings.reset();
    DomainSettings.enabled = false;
  }
}
