/*
 * Callback that receives a control reply's result code and a Device, with errors handled through
 * ErrorInterface.
 */
package com.ralsadex.thome.data;

import com.ralsadex.thome.manager.ErrorInterface;

public interface DeviceControlListenner extends ErrorInterface {
	public void Devicecontrol(RespAtomData respatomdata,String result,Device dev);
}
