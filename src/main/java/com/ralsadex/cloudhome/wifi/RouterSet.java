/*
 * Runs a one-key Wi-Fi configuration step on a background thread kept in a public static field.
 * The thread reads the device's current Wi-Fi IPv4 address and reports back through
 * DeviceInterface.ConfigBack. The callback port is static, so it is shared by every instance and
 * read or replaced through static accessors.
 */
package com.ralsadex.cloudhome.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ralsadex.thome.manager.DeviceInterface;

import java.net.InetAddress;

public class RouterSet {
	
	public static boolean oneKeyConfig_SendThread_STOP_TAG = false;
	public static Thread oneKeyConfig_SendThread = null;
	private static int oneKeyBackPort = 8951;
	

	
	public void doOnkeyConfig(final Context context,final String SSID,final String passW,final DeviceInterface deviceInterface) {
		
		// Each call overwrites oneKeyConfig_SendThread with a new started thread without touching
		// the previous one.
		oneKeyConfig_SendThread = new Thread(){
			public void run() {
				System.out.println("begin resetRouter");			
				String ipAddress;
				ipAddress = getLocalIpAddress(context).getHostAddress().toString();
				System.out.println("ipAddress=="+ipAddress);
				int OKFlag = 1 ;
				System.out.println("OKFlag=="+OKFlag);
				if(OKFlag == 1){
					deviceInterface.ConfigBack("tcl");
					System.out.println("Wifi Device router set OK!");
				}else {
					deviceInterface.ConfigBack("tcl");
					System.out.println("Wifi Device router set failed!");
				}
			}
		};
		oneKeyConfig_SendThread.start();
	}
	
	
	
	/**
	 * get local ip
	 * @return
	 */
	private InetAddress getLocalIpAddress (Context context){
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getIpAddress packs the IPv4 address into an int with the first octet in the lowest byte.
        int ipAddress = wifiInfo.getIpAddress();
        
        InetAddress oLocalIP = null;
        try {
        	oLocalIP = InetAddress.getByName(
        	        String.format(
        	                "%d.%d.%d.%d",
        	               (ipAddress & 0xff),
        	               (ipAddress >>  8 & 0xff),
        	               (ipAddress >> 16 & 0xff),
        	               (ipAddress >> 24 & 0xff)));
        } catch (Exception e) {
        	Log.d("111", e.getLocalizedMessage());
        }
        return oLocalIP;
    }
	public void doRouterSetCancel(){
	}

	/**
	 * 获取wifi连接服务器的反象端口
	 * @return
	 */
	public static int getOneKeyBackPort() {
		return oneKeyBackPort;
	}
	/**
	 * Because the field is static, this changes the port for every RouterSet.
	 */
	public static void setOneKeyBackPort(int oneKeyBackPort) {
		RouterSet.oneKeyBackPort = oneKeyBackPort;
	}
}
