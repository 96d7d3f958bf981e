/*
 * Holds a sign-in token string with its expiry, last refresh time, source and user, and moves it
 * to and from an Android Bundle for caching. toCacheBundle writes each field under fixed keys,
 * storing the user as the JSON text from User.toString, and createFromCache reads the same keys
 * back and rebuilds the user with User.createFrom. The factory methods fill in defaults for a
 * missing expiry, refresh time or source, and isInvalid decides whether the token can still be
 * used.
 */
package com.ralsadex.account.sdkapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.account.sdk.TokenCachingStrategy;
import com.ralsadex.account.sdk.TokenSource;
import com.ralsadex.account.sdk.util.AccountJson;
import com.ralsadex.account.sdk.util.Validate;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;

/**
 * This class represents an immutable access token for authorizing API calls.
 */
public final class Token implements Serializable { 
    /**
     * The extreme dates serve as markers: MIN_DATE means already expired and MAX_DATE means never
     * expires.
     */
    private final static Date MIN_DATE = new Date(Long.MIN_VALUE);
    private final static Date MAX_DATE = new Date(Long.MAX_VALUE);
    private final static Date DEFAULT_EXPIRATION_TIME = MAX_DATE;
    /**
     * Set once when the class loads, so every token that takes this default shares that load time,
     * not its own creation time.
     */
    private final static Date DEFAULT_LAST_REFRESH_TIME = new Date();
    private final static TokenSource DEFAULT_ACCESS_TOKEN_SOURCE = TokenSource.TCL_APPLICATION_WEB;
    private final static Date ALREADY_EXPIRED_EXPIRATION_TIME = MIN_DATE;
    private static final long serialVersionUID = 1L;
    
    private final Date expires;
    private final String token;
    private final TokenSource source;
    private final Date lastRefresh;
    private final User user;


    /**
     * Stores the given Date objects without copying them, so getExpires and getLastRefresh return
     * those same objects.
     */
    Token(String accessToken, Date expires, TokenSource source, Date lastRefresh, User user) {
        this.expires = expires;
        this.token = accessToken;
        this.source = source;
        this.lastRefresh = lastRefresh;
        this.user = user;
    }
    
    /**
     * The date when this Token expires.
     */
    public final Date getExpires() {
        return expires;
    }
    
    /**
     * Token最后一次刷新的时间
     */
    public final Date getLastRefresh() {
        return lastRefresh;
    }
    
    /**
     * The Source enum representing the mechanism by which this Token was authorized.
     */
    public final TokenSource getSource() {
        return source;
    }
    
    public final String getToken() {
        return token;
    }
    
    public final User getUser() {
        return user;
    }
    
    /**
     * 检查Token是否无效
     */
    public final boolean isInvalid() {
    	// Invalid when any one fails: a nonempty token, a user, a nonempty account name, and now
    	// not past expires. An empty token from createEmptyToken fails on all four. Expires must
    	// be non-null here, since Date.after throws on null.
    	return TextUtils.isEmpty(token) || user == null || TextUtils.isEmpty(user.accountName) || new Date().after(expires);
    }
    
    /**
     * 将token数据放入cache
     */
    public final Bundle toCacheBundle() {
        return toCacheBundle(null);
    }
    
    
    /**
     * 将token数据放入cache
     */
    final Bundle toCacheBundle(Bundle bundle) {
        // With a caller's bundle, entries are added to it and overwrite the same keys.
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("com.ralsadex.TokenCachingStrategy.Token", token);
        TokenCachingStrategy.putDate(bundle, "com.ralsadex.TokenCachingStrategy.ExpirationDate", expires);
        bundle.putSerializable("com.ralsadex.TokenCachingStrategy.TokenSource", source);
        TokenCachingStrategy.putDate(bundle, "com.ralsadex.TokenCachingStrategy.LastRefreshDate", lastRefresh);
        
        // With no user, the key is left out, and createFromCache then yields a null user.
        if (user != null) {
        	bundle.putString("com.ralsadex.TokenCachingStrategy.UserAccount", user.toString());
        }
        return bundle;
    }
    
    /**
     * 用于缓存的token构建成token对象
     */
    public static Token createFromCache(Bundle bundle) {
        User user = null;
        String userAccount = bundle.getString("com.ralsadex.TokenCachingStrategy.UserAccount");
        if (!TextUtils.isEmpty(userAccount)) {
			// A user string that is not valid JSON is ignored and leaves user null; createFrom
			// also returns null for an empty name or an out-of-range type.
			try {
				user = User.createFrom(new AccountJson(userAccount));
			} catch (JSONException e) {
			}
        }
        String token = bundle.getString("com.ralsadex.TokenCachingStrategy.Token");
        Date expires = TokenCachingStrategy.getDate(bundle, "com.ralsadex.TokenCachingStrategy.ExpirationDate");
        Validate.notNull(bundle, "bundle");
        
        // The source is picked in order: the stored TokenSource if that key exists, otherwise the
        // IsSSO flag, native when true and WEB_VIEW when false or absent.
        return new Token(token, expires,
        		bundle.containsKey("com.ralsadex.TokenCachingStrategy.TokenSource") ? (TokenSource) bundle.getSerializable("com.ralsadex.TokenCachingStrategy.TokenSource") : 
        					(bundle.getBoolean("com.ralsadex.TokenCachingStrategy.IsSSO") ? TokenSource.TCL_APPLICATION_NATIVE : TokenSource.WEB_VIEW) ,
                TokenCachingStrategy.getDate(bundle, "com.ralsadex.TokenCachingStrategy.LastRefreshDate"),
                user);
    }
    
    
    /**
     * Expired at MIN_DATE, with source NONE and no user, so isInvalid is always true for it.
     */
    public static Token createEmptyToken() {
    	return new Token("", ALREADY_EXPIRED_EXPIRATION_TIME, TokenSource.NONE, DEFAULT_LAST_REFRESH_TIME, null);
    }

    /**
     * A null expiry becomes MAX_DATE, so the token never expires by time; the token string and
     * user are not defaulted.
     */
    public static Token createFromExistingAccessToken(String accessToken,
    		User user, Date expirationTime, Date lastRefreshTime, TokenSource source) {

        expirationTime = expirationTime == null ? DEFAULT_EXPIRATION_TIME : expirationTime;
        lastRefreshTime = lastRefreshTime == null ? DEFAULT_LAST_REFRESH_TIME : lastRefreshTime;
        source = source == null ? DEFAULT_ACCESS_TOKEN_SOURCE : source;

        return new Token(accessToken, expirationTime, source, lastRefreshTime, user);
    }
}
