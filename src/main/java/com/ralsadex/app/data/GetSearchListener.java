/*
 * Network callback that delivers either search results with their response or an error code.
 */
package com.ralsadex.app.data;

import com.ralsadex.thome.data.RespAtomData;

public interface GetSearchListener {
	public void onSuccess(RespAtomData respAtomData,SearchList searchList);
	public void onError(int errorCode);
}
