/*
 * Callback that returns a reply header and a status string after a user control request.
 */
package com.ralsadex.thome.data;

import com.ralsadex.thome.manager.ErrorInterface;

public interface UserControlListenner extends ErrorInterface {

	public void UserControlBack(RespAtomData respatomdata,	 String status );
}
