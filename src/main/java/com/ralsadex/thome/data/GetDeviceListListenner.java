package com.ralsadex.thome.data;

import com.ralsadex.thome.manager.ErrorInterface;

import java.util.ArrayList;

public interface GetDeviceListListenner extends ErrorInterface {
	/**
	 * Receives the devices of a bind list or a LAN scan; errors arrive through ErrorInterface instead.
	 */
	public void GetDeviceList(RespAtomData respatomdata,ArrayList<Device> arraylist);
}
