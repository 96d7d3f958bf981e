/*
 * Callback for a provisioning outcome: BroadLinkDeviceManager passes "1" on success and "-1" on
 * failure or timeout.
 */
package com.ralsadex.thome.manager;

public interface DeviceInterface {
	public void ConfigBack(String result);

}
