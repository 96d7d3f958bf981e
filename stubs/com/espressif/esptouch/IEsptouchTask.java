package com.espressif.esptouch;

/**
 * Stand-in for Espressif's ESP-TOUCH task interface (smart config of ESP Wi-Fi modules); only the
 * call the app makes.
 */
public interface IEsptouchTask {
	/** Stops a running configuration. */
	void interrupt();
}
