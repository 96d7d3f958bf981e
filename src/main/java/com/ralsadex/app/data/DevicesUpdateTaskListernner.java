/*
 * Callback for a device update: it receives the response and the device id, and inherits error
 * reporting from ErrorInterface.
 */
package com.ralsadex.app.data;

import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.manager.ErrorInterface;

public interface DevicesUpdateTaskListernner extends ErrorInterface{
	void DevicesUpdateTask(RespAtomData data, String strid);
}
