/*
 * Single-method callback that receives an action string together with an untyped data object.
 */
package com.ralsadex.thome.data;

public interface ReciverInterface {
	public void OnReciver(String action,Object data);
}
