/*
 * Applies device notifications to the shared ConfigData device list. OnReciver switches on the
 * action string. For a UDP or net-push notify whose device has strType "1", it copies the pushed
 * map onto the entry in ConfigData.deviceArray with the same strmac, then asks the main interface
 * to refresh.
 */
package com.ralsadex.app.receiver;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.ReciverInterface;
import com.ralsadex.thome.manager.socket.AtomData;

public class TCLReveiver implements ReciverInterface{

	@Override
	public void OnReciver(String action, Object object) {
		System.out.println("onReceive 11111111111111111111");
	      // The UDP and net-push notify branches run the same steps, and for both of them object
	      // must be a Device or the cast throws.
	      if(action.equals("com.ralsadex.udp.UDP_NOTIFY_RECEIVER")){
              System.out.println("AtomData.UDP_NOTIFY_RECEIVER");		
              Device receivedevice =(Device)object;
              String ipStr = receivedevice.strmac;
              if(receivedevice.strType!=null&&receivedevice.strType.equals("1")){
            	  // Linear search on strmac; break stops at the first match, so any later entry
            	  // with the same strmac keeps its old map.
            	  for(int i=0;i<ConfigData.deviceArray.size();i++){
              		if(ipStr!=null&&ipStr.equals(ConfigData.deviceArray.get(i).strmac)){
              			ConfigData.deviceArray.get(i).map = receivedevice.map;
              			System.out.println("ConfigData.deviceArray.get(i).map.size");
              			break;
              		}
            	  }
            	  // Runs whenever strType is "1", even if no entry matched.
            	  ConfigData.refreshMainInterface(0,"0");
              }
              
          } else if(action.equals("com.ralsadex.udp.UDP_DEVICE_CHANGED")){
        	  System.out.println("AtomData.UDP_DEVICE_CHANGED");	
          }else if(action.equals(AtomData.NetPush_DEVICE_CHANGED)){
        	  // A net-push device change only triggers a refresh with code 111; object is not
        	  // read.
        	  ConfigData.refreshMainInterface(111,"0");
          }else if(action.equals(AtomData.NetPush_NOTIFY_RECEIVER)){
              System.out.println("LibConsts.NetPush_NOTIFY_RECEIVER");	
              Device receivedevice =(Device)object;
              String ipStr = receivedevice.strmac;
              System.out.println("device.strType=="+receivedevice.strType);
              if(receivedevice.strType!=null&&receivedevice.strType.equals("1")){
                  for(int i=0;i<ConfigData.deviceArray.size();i++){
                		if(ipStr!=null&&ipStr.equals(ConfigData.deviceArray.get(i).strmac)){
                			ConfigData.deviceArray.get(i).map = receivedevice.map;
                			System.out.println("ConfigData.deviceArray.get(i).map.size");
                			break;
                		}
                  }
                  ConfigData.refreshMainInterface(0,"0");
              }
          }
	}
	
}
