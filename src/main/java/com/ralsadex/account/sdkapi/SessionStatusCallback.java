package com.ralsadex.account.sdkapi;

/**
 * Told how a sign-in ends: the token of an opened session, or an error code
 * (see AuthorizationRequest.ERROR_*).
 */
public interface SessionStatusCallback {
	void onSuccess(Token token);

	void onError(int errorCode);
}
