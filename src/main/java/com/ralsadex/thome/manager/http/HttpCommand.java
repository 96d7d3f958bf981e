/*
 * Sends each cloud request as a ProtocolTask. Every public method creates a new task and attaches
 * a listener that passes the response stream to the matching Parse method. It then starts the task
 * with an action name and the request string built by AtomData. For every action, a networking
 * failure reaches the caller's listener as Error(0) and a networking error as Error(1). One lazily
 * created instance is shared through GetInstance.
 */
package com.ralsadex.thome.manager.http;

import com.ralsadex.thome.data.DeviceControlListenner;
import com.ralsadex.thome.data.GetCityInfoListenner;
import com.ralsadex.thome.data.GetDeviceListListenner;
import com.ralsadex.thome.data.GetTaskListtenner;
import com.ralsadex.thome.data.GetWeatherInfoListenner;
import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.manager.parse.Parse;

import java.io.InputStream;

public class HttpCommand{
	private static HttpCommand httpCommand;
	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static HttpCommand GetInstance(){
		if(httpCommand==null)
			httpCommand=new HttpCommand();
			return httpCommand;
	}
	
	
	/**
	 * The first execute argument, binddevice, names the server action and the second is the
	 * request body. Parse_BindDevices reads the reply stream and reports to the
	 * UserControlListenner.
	 */
	public void BindDevice(String param,final UserControlListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_BindDevices(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("binddevice",param);
	}
	/**
	 * Sends the regist action with the string from AtomData.GetRegist. Parse_SDKRegist reads the
	 * reply.
	 */
	public void SDKRegist(String param,final UserControlListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_SDKRegist(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("regist",param);
	}
	/**
	 * Sends the unBindDevice action. The reply is read by Parse_BindDevices, the same parser
	 * BindDevice uses.
	 */
	public void unBindDevice(String param,final UserControlListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_BindDevices(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("unBindDevice",param);
	}
	/**
	 * Uses the same GetBindList action and parser as GetBindList. Only the body differs:
	 * DeviceManager builds it with AtomData.GetDevices_2 from a list of ids.
	 */
	public void GetBindList_2(String param,final GetDeviceListListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_GetDeviceList(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("GetBindList",param);
	}
	/**
	 * Sends the SetDeviceEnable action. The reply goes through Parse_Rename, the same parser
	 * ReName uses.
	 */
	public void SetDeviceEnable(String param,final DeviceControlListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_Rename(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("SetDeviceEnable",param);
	}
	/**
	 * Sends the devrename action with the body holding the device id and new name. Parse_Rename
	 * reports to the DeviceControlListenner.
	 */
	public void ReName(String param,final DeviceControlListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_Rename(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("devrename",param);
	}
	/**
	 * Uploads the report string that DeviceManager reads from file. Parse_RecordReport handles the
	 * reply.
	 */
	public void RecordReport(String param,final DeviceControlListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_RecordReport(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("RecordReport",param);
	}
	
	/**
	 * Fetches the bound-device list. Parse_GetDeviceList delivers it to the
	 * GetDeviceListListenner.
	 */
	public void GetBindList(String param,final GetDeviceListListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_GetDeviceList(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("GetBindList",param);
	}
	/**
	 * Asks the cloud for one device's status. Parse_GetDeviceStatus reports to the
	 * DeviceControlListenner.
	 */
	public void GetDeviceStatus(String param,final DeviceControlListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_GetDeviceStatus(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("GetDeviceStatus",param);
	}
	/**
	 * Sends a cloud device command. The println runs as soon as execute returns, whether or not a
	 * reply has arrived yet.
	 */
	public void DeviceControl(String param,final DeviceControlListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_DeviceControl(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("DeviceControl",param);
		System.out.println("DeviceControl");
	}
	
	/**
	 * Requests city data. Parse_CityInfo reports to the GetCityInfoListenner.
	 */
	public void GetCityInfo(String param,final GetCityInfoListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_CityInfo(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("GetCityInfo",param);
	}
	
	/**
	 * Requests weather data for an area. Parse_WeatherInfo reports to the GetWeatherInfoListenner.
	 */
	public void GetWeatherInfo(String param,final GetWeatherInfoListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_WeatherInfo(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("GetWeatherInfo",param);
	}
	
	/**
	 * Requests the task list. Parse_DeviceTaskList reports to a GetTaskListtenner.
	 */
	public void GetTaskList(String param,final GetTaskListtenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_DeviceTaskList(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("GetTaskList",param);
	}
	/**
	 * Sends an updated task list. Parse_DeviceUpdateTask reports to a DeviceControlListenner.
	 */
	public void UpdateTaskList(String param,final DeviceControlListenner listener) {
		ProtocolTask task = new ProtocolTask();
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_DeviceUpdateTask(is,listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.Error(0);
			}

			@Override
			public void onNetworkingError() {
				listener.Error(1);
			}
		});
		task.execute("UpdateTaskList",param);
	}
	
}
