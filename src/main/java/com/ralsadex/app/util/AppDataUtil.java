/*
 * Static helpers that save two flags from ConfigData to private SharedPreferences and read them
 * back, read the current Wi-Fi SSID and compare it with a home network name, and fill
 * AppAtomData.lat and AppAtomData.lng from the location service. Both Wi-Fi checks go through
 * getWifiName. openGPSSettings picks a provider by AppAtomData.smsce and, if that provider is
 * enabled, calls getLocation. Location results live only in those shared static strings, so
 * callers read AppAtomData after openGPSSettings returns.
 */
package com.ralsadex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.AppInfo;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;

import java.util.List;

public class AppDataUtil {

	
	//保存APP数据
	public static List<AppInfo> appInfoData;

	
	//保存是否第一使用应用、否保存登录密码
	public static void saveUpdatePreferences(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				ConfigData.fileName, context.MODE_PRIVATE);
		SharedPreferences.Editor dataEditor = preferences.edit();
		dataEditor.putBoolean("isFristGuide",ConfigData.isFristGuide);
		dataEditor.putBoolean("isRemenberPsw",ConfigData.isRemenberPsw);
		// commit writes synchronously before returning, so a load that follows sees both values.
		dataEditor.commit();
	}
		
	//读取是否第一使用应用、否保存登录密码
	public static void loadUpdatePreferences(Context context)
	{
		SharedPreferences sharedata = context.getSharedPreferences(ConfigData.fileName,
				context.MODE_PRIVATE);
		// Both flags default to true when the file or key is absent, as on first launch.
		ConfigData.isFristGuide=sharedata.getBoolean("isFristGuide", true);//是否第一安装
		ConfigData.isRemenberPsw=sharedata.getBoolean("isRemenberPsw", true);
		System.out.println("ConfigData.homeWifiName == "+ConfigData.homeWifiName);
	}
	
	
	public static String getWifiName(Context context){
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
		int wifiState = wifiMgr.getWifiState();  
		WifiInfo info = wifiMgr.getConnectionInfo();  
		String wifiId = info != null ? info.getSSID() : null; 
		System.out.println("wifiId=="+wifiId); 
		// An SSID of "0x" is mapped to null, so callers treat it like no connection.
		if("0x".equals(wifiId)){
			wifiId=null;
		}
		// Any SSID holding a quote loses its first and last characters, so "\"Home\"" becomes
		// Home; getSSID returns UTF-8 names in that quoted form.
		if(wifiId!= null&&wifiId.contains("\"")){
			wifiId= wifiId.substring(1, wifiId.length()-1);
			System.out.println("new name ==  "+wifiId);
		}
		
		
		return wifiId;
	}
	
	//检查App运行于哪个wifi网络
	public static boolean checkWIfi(Context context)
	{
		boolean isLocalNetWork=true;
		
		// Returns false when the current SSID equals the stored home name, and true otherwise,
		// including when the stored name is null.
		if(ConfigData.homeWifiName!=null&&ConfigData.homeWifiName.equals(getWifiName(context)))
		{
			isLocalNetWork=false;
			System.out.println("checkWIfi is home");
		}else
		{
			System.out.println("checkWIfi is not home");
		}
				
		return isLocalNetWork;
	}

	/**
	 * Runs the same test against a name the caller supplies instead of ConfigData.homeWifiName; a
	 * null name always yields true.
	 */
	public static boolean checkWIfi(String WiFiName,Context context)
	{
		boolean isLocalNetWork=true;
		
		if(WiFiName!=null&&WiFiName.equals(getWifiName(context)))
		{
			isLocalNetWork=false;
			System.out.println("checkWIfi is home");
		}else
		{
			System.out.println("checkWIfi is not home");
		}
				
		return isLocalNetWork;
	}
	
	
	
	
	public static String getLocalIpAddress() 
	{ 
		String ipaddress="";
		try {
			WifiManager wifiManager = (WifiManager) CommFac.app.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The value returned is the Wi-Fi MAC address string from WifiInfo; any exception,
			// such as a null CommFac.app or service, yields an empty string.
			ipaddress = wifiInfo.getMacAddress();
		} catch (Exception ex) {
			ipaddress="";
		}

		return ipaddress;
	}
	
	
	 /**
	  * Shared listener for the single update that getLocation requests; its callbacks only print,
	  * so that update never changes AppAtomData.
	  */
	 static LocationListener locationlisten = new LocationListener() { 
		 
		    // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数 
		    public void onStatusChanged(String provider, int status, Bundle extras) { 
		    System.out.println("Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数"); 
		    } 
		  
		    // Provider被enable时触发此函数，比如GPS被打开 
		    public void onProviderEnabled(String provider) { 
		    	System.out.println("Provider被enable时触发此函数，比如GPS被打开"); 
		    } 
		  
		    // Provider被disable时触发此函数，比如GPS被关闭 
		    public void onProviderDisabled(String provider) { 
		    	System.out.println("Provider被disable时触发此函数，比如GPS被关闭"); 
		    } 
		  
		    // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发 
		    public void onLocationChanged(Location location) { 
		    	System.out.println("当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发");
		    } 
		  
		   }; 
	

	public static void openGPSSettings(Context context)
	{
		LocationManager alm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		
		// "G" selects the GPS provider and any other value selects the network provider; smsce
		// must be non-null here.
		if(AppAtomData.smsce.equals("G"))//GPS定位
		{
			 if (alm
					 .isProviderEnabled(alm.GPS_PROVIDER) ){ 
				    System.out.println("GPS模块正常"); 
				    getLocation(context); 
				    return; 
				  } 
				 
				  
				  System.out.println("GPS不模块正常"); 
				  // When the chosen provider is off, lat and lng are set to a single space instead
				  // of keeping earlier values.
				  AppAtomData.lat=" ";
				  AppAtomData.lng=" ";
		}else//网络定位
		{
			 if (alm
					 .isProviderEnabled(alm.NETWORK_PROVIDER) ){ 
				    System.out.println("GPS模块正常"); 
				    getLocation(context); 
				    return; 
				  } 
				 
				  
				  System.out.println("GPS不模块正常"); 
				  
				  AppAtomData.lat=" ";
				  AppAtomData.lng=" ";
		}
		
		
		 
	}
	
	
	private static void getLocation(Context context){ 
		
		
		
		LocationManager locationManager; 
		String serviceName = Context.LOCATION_SERVICE; 
		
		// 获取系统服务 
		locationManager = (LocationManager) context.getSystemService(serviceName); 
		String provider; 
		// 设置位置信息筛选条件 
		Criteria criteria = new Criteria(); 
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精确度 
		criteria.setAltitudeRequired(false); 
		criteria.setBearingRequired(false); 
		criteria.setCostAllowed(true); // 支持产生付费 
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗 
		 
		// With enabledOnly true, getBestProvider considers only enabled providers and returns the
		// closest match to the criteria, or null if none is enabled.
		provider = locationManager.getBestProvider(criteria, true); //找到最佳的位置提供者 
		
		
		
		// The cached fix always comes from the network provider, not from the provider chosen
		// above; with no cached fix, lat and lng keep their previous values. A latitude of 31.23
		// is stored as "31.23".
		Location location = locationManager.getLastKnownLocation("network"); 
		if(location!=null)
		{
			AppAtomData.lat=Double.toString(location.getLatitude());
			AppAtomData.lng=Double.toString(location.getLongitude());
			
			System.out.println("location.getLatitude(); =="+location.getLatitude()); 
			System.out.println("location.getLatitude(); =="+location.getLongitude()); 
		}
		
		 
		
		
		// Requests one update from the best enabled provider; the listener is then released.
		locationManager.requestSingleUpdate(provider, locationlisten, null); //设置位置监听器 
	} 
	
}
