/*
 * Holds the device-type tag strings and a changeable global flag that starts as true.
 */
package com.ralsadex.thome.manager;

public class DevicePType {
	
	// 设备类型
	public static final String TCL2_0 = "tcl2.0";
	public static final String TCL3_0 = "tcl3.0";

	public static boolean isTCL3_0 = true;
}
