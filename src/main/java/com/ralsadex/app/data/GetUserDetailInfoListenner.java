/*
 * Callback for fetching user details; error reporting comes from ErrorInterface.
 */
package com.ralsadex.app.data;

import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.manager.ErrorInterface;

public interface GetUserDetailInfoListenner extends ErrorInterface {
	void onSuccess(RespAtomData respAtomData,UserInfo userInfo);
}
