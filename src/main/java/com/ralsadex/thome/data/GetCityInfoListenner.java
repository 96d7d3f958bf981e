package com.ralsadex.thome.data;

import com.ralsadex.thome.manager.ErrorInterface;

import java.util.ArrayList;

public interface GetCityInfoListenner extends ErrorInterface {
	/**
	 * Receives the area records of an areadata reply; errors arrive through ErrorInterface instead.
	 */
	public void CityInfo(RespAtomData respatomdata,ArrayList<CityData> arraylist);
}
