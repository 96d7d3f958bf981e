/*
 * Network callback that delivers either a keyword list with its response or an error code.
 */
package com.ralsadex.app.data;

import com.ralsadex.thome.data.RespAtomData;

public interface GetKeyWordsListener {
	public void onSuccess(RespAtomData respAtomData,KeyWordList keyWordList);
	public void onError(int errorCode);
}
