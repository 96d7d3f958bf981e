/*
 * Callback that delivers a status reply header and its Device, with errors coming through
 * ErrorInterface.
 */
package com.ralsadex.thome.data;

import com.ralsadex.thome.manager.ErrorInterface;

public interface GetDeviceStatusListenner extends ErrorInterface {
	public void GetDeviceStatus(RespAtomData respatomdata,Device devs);
}
