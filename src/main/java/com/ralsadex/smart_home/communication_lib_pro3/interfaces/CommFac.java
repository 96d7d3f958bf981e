/*
 * Holds one Android Context in a public static field so any code can reach it.
 */
package com.ralsadex.smart_home.communication_lib_pro3.interfaces;

import android.content.Context;

public class CommFac {
	public static Context app;
}
