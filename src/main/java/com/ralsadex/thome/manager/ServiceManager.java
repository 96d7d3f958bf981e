/*
 * Fetches city and weather data. AtomData turns the arguments into a request string, then
 * HttpCommand sends it asynchronously. Its parser reports to the given listener, or the listener
 * gets Error(0) or Error(1) when networking fails.
 */
package com.ralsadex.thome.manager;

import com.ralsadex.thome.data.GetCityInfoListenner;
import com.ralsadex.thome.data.GetWeatherInfoListenner;
import com.ralsadex.thome.manager.http.HttpCommand;
import com.ralsadex.thome.manager.socket.AtomData;

public class ServiceManager {
	protected void GetCityInfo(String sequenceid,String country,String areapid,String type,GetCityInfoListenner listenner){
		HttpCommand.GetInstance().GetCityInfo(AtomData.GetCityInfo(sequenceid,country,areapid,type),listenner);
		
	}
	protected void GetWeatherInfo(String sequenceid,String areapid,GetWeatherInfoListenner listenner){ 
		HttpCommand.GetInstance().GetWeatherInfo(AtomData.GetweatherInfo(sequenceid,areapid),listenner);
		
	}
}
