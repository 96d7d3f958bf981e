/*
 * Callback that hands over a reply header and a list of WeatherData entries, with errors coming
 * through ErrorInterface.
 */
package com.ralsadex.thome.data;

import com.ralsadex.thome.manager.ErrorInterface;

import java.util.ArrayList;

public interface GetWeatherInfoListenner extends ErrorInterface {
	public void WeatherInfo(RespAtomData respatomdata,ArrayList<WeatherData> arraylist);
}
