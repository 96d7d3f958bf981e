/*
 * Single-method callback with one no-argument refresh call.
 */
package com.ralsadex.app.data;

public interface refresh {
	void refresh();
}
