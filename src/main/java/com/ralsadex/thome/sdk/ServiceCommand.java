package com.ralsadex.thome.sdk;

import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetCityInfoListenner;
import com.ralsadex.thome.data.GetTaskListtenner;
import com.ralsadex.thome.data.GetWeatherInfoListenner;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.manager.ServiceManager;
import com.ralsadex.thome.manager.http.HttpCommand;
import com.ralsadex.thome.manager.socket.AtomData;

import java.util.ArrayList;

/**
 * <h1>服务指令</h1>
 * <p>
 * SDK，获取设备数据信息
 * 
 * 
 */
public class ServiceCommand extends ServiceManager {
	private static ServiceCommand ServiceCommand1 = null;

	public static ServiceCommand getInstance() {

		// Lazy singleton created on first call with no locking.
		if (ServiceCommand1 == null) {
			ServiceCommand1 = new ServiceCommand();
		}
		return ServiceCommand1;

	}

	/**
	 * 获取城市信息
	 * <p>
	 * 
	 * 
	 * @param sequenceID
	 *            本地产生序列号
	 * @param province
	 *            国家
	 * @param city
	 *            上级区域ID
	 * @param area
	 *            类型
	 * @param tCallBack
	 *            CityInfo
	 */
	public void GetCityInfo(String sequenceID, String province, String city,
			String area, final GetCityInfoListenner tCallBack) {
		// area is the only argument not checked and may be null.
		if (sequenceID == null || province == null || city == null
				|| tCallBack == null) {
			throw new NullPointerException("null pointer");
		} else {
			super.GetCityInfo(sequenceID, province, city, area, tCallBack);
		}
	}

	/**
	 * 获取区域对应天气
	 * <p>
	 * 
	 * 
	 * @param sequenceID
	 *            本地产生序列号
	 * @param area
	 *            区域ID
	 * @param tCallBack
	 *            WeatherInfo
	 */
	public void GetWeatherInfo(String sequenceID, String area,
			GetWeatherInfoListenner tCallBack) {
		if (sequenceID == null || area == null || tCallBack == null) {
			throw new NullPointerException("null pointer");
		} else {
			super.GetWeatherInfo(sequenceID, area, tCallBack);
		}
	}

	/**
	 * 获取设备定时任务列表
	 * <p>
	 * 
	 * 
	 * @param sequenceID
	 *            本地产生序列号
	 * @param DeviceIDS
	 *            设备ID列表
	 * @param tCallBack
	 *            获取定时列表
	 */
	public void GetTaskList(String sequenceID, ArrayList<String> DeviceIDS,
			GetTaskListtenner tCallBack) {
		if (sequenceID == null || tCallBack == null) {
			throw new NullPointerException("null pointer");
		} else {
			// Goes through the HttpCommand singleton, not the base class. DeviceIDS is not checked
			// and is handed to AtomData to build the request.
			HttpCommand.GetInstance().GetTaskList(
					AtomData.Getdevicetasklist(sequenceID, DeviceIDS),
					tCallBack);
		}

	}

	/**
	 * 更新设备定时任务列表
	 * <p>
	 * 
	 * 
	 * @param sequenceID
	 *            本地产生序列号
	 * @param DataArray
	 *            时间列表
	 * @param tCallBack
	 *            DeviceControlListenner
	 */
	public void updataTask(String sequenceID,
			ArrayList<TimerListData> DataArray,
			DeviceControlListenner tCallBack) {
		if (sequenceID == null || tCallBack == null) {
			throw new NullPointerException("null pointer");
		} else {
			// DataArray is not checked and is passed to AtomData to build the request, which is
			// sent through HttpCommand.
			HttpCommand.GetInstance().UpdateTaskList(
					AtomData.Getdeviceaddtask(sequenceID, DataArray),
					tCallBack);
		}
	}

}
