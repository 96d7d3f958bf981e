package com.ralsadex.account.sdkapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.account.sdk.AuthorizationRequest;
import com.ralsadex.account.sdk.AuthorizationRequestBuilder;

/**
 * This class helps with the user interface details of 账号的使用.
 *
 * The onCreate, onResume, onPause, onSaveInstanceState, onActivityResult and onDestroy methods
 * are meant to be called from the activity's corresponding lifecycle methods.
 * The {@link #getCurrentToken(Context)}  can be used to obtain the current token for
 * building requests.
 */
public final class UiAccountHelper {

    /**
     * This is passed to restoreSession, or added to a session built in onCreate. Sessions built by
     * requestSSOAuth never receive it.
     */
    private SessionStatusCallback mCallback;
    private final Context mContext;
    
    /**
     * Constructor. Creates a new 账号的配置, initializing with context.
     *
     * 详细参见{@link #UiAccountHelper(Context, SessionStatusCallback)}
     */
    public UiAccountHelper(Context context) {
        this(context, null);
    }


    /**
     * Constructor. Creates a new 账号的配置, initializing with context and callback.
     *
     *
     * @param context  不能为null
     * @param callback 可以为null
     */
    UiAccountHelper(Context context, SessionStatusCallback callback) {
        // A context is required. Setting.sdkInitialize runs on every construction.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        mContext = context;
        mCallback = callback;
        Setting.sdkInitialize(context);
    }


    /**
     * 关闭账号并清除token信息
     */
    public static void cleanCache(){
    	// Either way the active session ends up null. A closed session (onDestroy closes it) still
    	// has its token cached, so it is cleared too, else the next sign-in reuses that account.
    	AuthorizationRequest activeSession = AuthorizationRequest.getActiveSession();

        if (activeSession == null) {
        	AuthorizationRequest.setActiveSession(null);
        }else{
        	activeSession.closeAndClearTokenInformation();
        	AuthorizationRequest.setActiveSession(null);
        }
        
    }
    
    /**
     * 获取当前的token信息,用来请求
     * 详细参见{@link AuthorizationRequest#getToken()}
     */
    public static Token getCurrentToken(Context context) {
        // With no active session, a new one is built only to read its token. It is not made the
        // active session.
        AuthorizationRequest session = AuthorizationRequest.getActiveSession();
        if (session == null) {
            session = new AuthorizationRequestBuilder(context).build();
        }
        return session.getToken();
    }
    
    /**
     * 取消正在进行的授权请求
     */
    public final void cancel() {
    	AuthorizationRequest session = AuthorizationRequest.getActiveSession();

        // Only a session that is still opening is cancelled.
        if(session != null && session.isOpening()) {
        	session.cancel();
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	AuthorizationRequest session = AuthorizationRequest.getActiveSession();

        if (session != null) {
            session.onActivityResult(mContext, requestCode, resultCode, data);
        }
    }
    
    /**
     * An existing active session is kept, so another helper or a recreated activity reuses it.
     * Otherwise the session is restored from saved state, or else a new one is built, and the
     * result becomes active.
     */
    public final void onCreate(Bundle savedInstanceState) {
    	AuthorizationRequest session = AuthorizationRequest.getActiveSession();

        if (session == null) {
            if (savedInstanceState != null) {
                session = AuthorizationRequest.restoreSession(mContext, null, mCallback, savedInstanceState);
            }
            if (session == null) {
                session = new AuthorizationRequestBuilder(mContext).build();
                session.addCallback(mCallback);
            }

            AuthorizationRequest.setActiveSession(session);
        }
    }

    /**
     * This closes the shared session but leaves it registered as active. The next requestSSOAuth
     * replaces it because it is closed.
     */
    public final void onDestroy() {
    	AuthorizationRequest session = AuthorizationRequest.getActiveSession();
        if (session != null) {
        	session.close();
        }
    }

    public final void onPause() {
    }

    public final void onResume() {
    }
    
    
    public final void onSaveInstanceState(Bundle outState) {
    	
        AuthorizationRequest.saveSession(AuthorizationRequest.getActiveSession(), outState);
    }
    
    /**
     * 请求sso认证，在未关闭取消之前，再请求会报错
     * @param sessionAuthorizationType  认证方式
     */
    public final void requestSSOAuth(SessionAuthorizationType sessionAuthorizationType, String appId,  SessionStatusCallback statusCallback) {
    	
    	// The type is rejected before any session is touched, so the current session stays
    	// unchanged.
    	if (SessionAuthorizationType.EMAIL_PHONE_ONLY_AUTH.equals(sessionAuthorizationType) || SessionAuthorizationType.ACTIVATE_AUTH.equals(sessionAuthorizationType)) {
			throw new IllegalArgumentException("not support the authorization type " + sessionAuthorizationType);
		}
    	
        AuthorizationRequest session = AuthorizationRequest.getActiveSession();
        // A closed or missing session is replaced. Both callbacks are detached from the old
        // session first.
        if (session == null || session.isClosed()) {
            if (session != null && statusCallback != null) {
            	session.removeCallback(statusCallback);
            }
            if (session != null && mCallback != null) {
            	session.removeCallback(mCallback);
            }

            AuthorizationRequestBuilder builder = new AuthorizationRequestBuilder(mContext);
            // An empty appId leaves the builder's own app id in place.
            if (!TextUtils.isEmpty(appId)) {
            	builder.appId = appId;
            }
            session = builder.build();
            AuthorizationRequest.setActiveSession(session);
        }

        // An opened session already holds a token. The caller must call cleanCache first; that
        // drops the active session, so the next call builds a fresh one.
        if (session.isOpened()) {
            throw new IllegalStateException("has valid token, no need to request sso. you should invoke cleanCache method before");
        } else {
            session.open(AuthorizationRequest.newRequest(mContext, sessionAuthorizationType,
            		appId, statusCallback));
        }
    }
    
    /**
     * 请求sso认证，在未关闭取消之前，再请求会报错
     * @param authConfig  认证配置，主要包括appId，登录方式
     */
    public final void requestSSOAuth(AuthConfig authConfig, SessionStatusCallback statusCallback) {
        // Same flow as the other overload, but the type and app id come from authConfig. Its
        // constructors refuse the two unsupported types.
        if (authConfig == null) {
            throw new IllegalArgumentException("authConfig == null");
        }
       
        AuthorizationRequest session = AuthorizationRequest.getActiveSession();
        String appId = authConfig.getAppId();
        if (session == null || session.isClosed()) {
            if (session != null && statusCallback != null) {
            	session.removeCallback(statusCallback);
            }
            if (session != null && mCallback != null) {
            	session.removeCallback(mCallback);
            }

            AuthorizationRequestBuilder builder = new AuthorizationRequestBuilder(mContext);
            if (!TextUtils.isEmpty(appId)) {
            	builder.appId = appId;
            }
            session = builder.build();
            AuthorizationRequest.setActiveSession(session);
        }

        if (session.isOpened()) {
            throw new IllegalStateException("has valid token, no need to request sso. you should invoke cleanCache method before");
        } else {
            session.open(AuthorizationRequest.newRequest(mContext, authConfig.getSessionAuthorizationType(),
            		appId, statusCallback));
        }
    }
}
