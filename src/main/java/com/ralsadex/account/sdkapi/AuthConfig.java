/*
 * Holds the app id and sign-in type for an authorization request; UiAccountHelper.requestSSOAuth
 * reads both through the getters. The two constructors that take a type reject
 * EMAIL_PHONE_ONLY_AUTH and ACTIVATE_AUTH, while the app-id-only constructor keeps the AUTH
 * default.
 */
package com.ralsadex.account.sdkapi;

public class AuthConfig {
    private String mAppID;
    /**
     * AUTH stays in place only when the app-id-only constructor is used.
     */
    private SessionAuthorizationType mSessionAuthorizationType = SessionAuthorizationType.AUTH;

    public AuthConfig(SessionAuthorizationType authType) {
        // Any other value passes, including null, because the check calls equals on the constants.
        if (SessionAuthorizationType.EMAIL_PHONE_ONLY_AUTH.equals(authType) || SessionAuthorizationType.ACTIVATE_AUTH.equals(authType)) {
            throw new IllegalArgumentException("not support the authorization type " + authType);
        }

        this.mSessionAuthorizationType = authType;
    }

    public AuthConfig(SessionAuthorizationType authType, String appId) {
        if (SessionAuthorizationType.EMAIL_PHONE_ONLY_AUTH.equals(authType) || SessionAuthorizationType.ACTIVATE_AUTH.equals(authType)) {
            throw new IllegalArgumentException("not support the authorization type " + authType);
        }
        this.mSessionAuthorizationType = authType;
        this.mAppID = appId;
    }

    public AuthConfig(String appId) {
        this.mAppID = appId;
    }

    public String getAppId() {
        return mAppID;
    }

    public SessionAuthorizationType getSessionAuthorizationType() {
        return this.mSessionAuthorizationType;
    }

    public void setAppId(String appId) {
        this.mAppID = appId;
    }

    /**
     * Stores any value, with none of the checks the constructors make.
     */
    public void setmSessionAuthorizationType(SessionAuthorizationType smSessionAuthorizationType) {
        this.mSessionAuthorizationType = smSessionAuthorizationType;
    }
}
