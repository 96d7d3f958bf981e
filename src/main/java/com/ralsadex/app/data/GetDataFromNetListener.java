/*
 * Generic network callback that delivers either the response with typed data or an integer error
 * code.
 */
package com.ralsadex.app.data;

import com.ralsadex.thome.data.RespAtomData;

public interface GetDataFromNetListener<T> {
	public void onSuccess(RespAtomData respAtomData,T data);
	public void onError(int errorCode);
}
