/*
 * Timer item data extended with one boolean flag, isPoweron.
 */
package com.ralsadex.app.data;

import com.ralsadex.thome.data.TimerItemData;

public class TimerItemAllData extends TimerItemData {
	public boolean isPoweron;
}
