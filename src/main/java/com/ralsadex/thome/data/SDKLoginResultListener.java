/*
 * Login outcome: success gives a reply header and a response stream, and failure gives an integer
 * code.
 */
package com.ralsadex.thome.data;

import java.io.InputStream;

/**
 * 
 * 登录回调，包含登录成功和登录失败回调。
 *
 */
public interface SDKLoginResultListener {
    public void onSuccess(RespAtomData cmd,InputStream inuputStream);
    public void onError(int errorCode);
}
