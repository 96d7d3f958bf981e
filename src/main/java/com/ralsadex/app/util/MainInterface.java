/*
 * Callback contract: refresh takes a code and a string; init takes no arguments.
 */
package com.ralsadex.app.util;

public interface MainInterface {

	void refresh(int code, String couple);
	
	void init();
}
