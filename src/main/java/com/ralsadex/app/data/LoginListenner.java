/*
 * Callback for login success or failure; every implementation is Serializable by inheritance.
 */
package com.ralsadex.app.data;

import java.io.Serializable;

public interface LoginListenner extends Serializable {
	public void onSucess();
	public void onError();
}
