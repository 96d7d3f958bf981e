/*
 * Holds the descriptive fields of one LAN device found over UDP and tracks whether it is still
 * alive. A static map shared with UdpComm lists the known devices. settime, which UdpComm calls on
 * each alive message, stamps the current time. A timer started by devicePing runs checkTimeout
 * every 10 seconds; it drops the device from the map once more than 60 seconds pass after that
 * stamp, then notifies the AtomData listener.
 */
package com.ralsadex.smart_home.communication_lib_pro3.impl;

import android.util.Log;

import com.ralsadex.thome.manager.socket.AtomData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UDPDevice {

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public String strid;
    //设备名称
    public String strname;
    //局域网分配给设备的ip
    public String strip;
    //端口号
    public String strPort;
    //mac（mac地址）
    public String strmac;
    public String brand;
    public String master_vendor;
    public String indic_ver;
    public String wifi_module_model;
    public String wifi_module_vendor;
    public String wifi_module_firm_ver;
    public String indic_files_path;
    //密码
    public String strpass;
    public String strType;
    public String cloudserv_url;
    public String port;
    public String cityNum = "0";

    /**
     * Registry of known devices, shared by every instance and returned by UdpComm.getDevices;
     * removals here use strid as the key.
     */
    public static volatile Map<String, UDPDevice> devicesMap = new HashMap<String, UDPDevice>();
    private InetAddress inetAddress;
    public volatile int timeoutTimes = 0;
    private final int TIMEOUT_LIMIT = 2;
    /**
     * 10,000 ms, used as both the first delay and the period of the timeout check.
     */
    private final int PING_INTERVAL = 1000 * 10;
    private Timer timer;


    public void clearTimeoutTimes(){
        timeoutTimes=0;
    }

    //定时检测心跳是否超时
    private void devicePing(){
        // The null check means repeated calls schedule only one task; checkTimeout nulls the field
        // so a later call can start a fresh timer.
        if(timer==null){
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    checkTimeout();
                }
            }, PING_INTERVAL, PING_INTERVAL);
        }
    }

    /**
     * 0 means no alive message yet, and checkTimeout never expires a device in that state.
     */
    private long sendTime=0;
    public void settime(){
        sendTime=System.currentTimeMillis();
    }

    private void checkTimeout(){
        Log.i("UDPDevice","udpDevice in checkTimeout!! sendTime:"+sendTime);
        // Strictly greater than 60,000 ms: with sendTime 100,000 the device is still kept at
        // 160,000 and removed at 160,001.
        if(sendTime!=0&& System.currentTimeMillis()-sendTime>60*1000){
            Log.i("UDPDevice",strid+" is out!");
            if(timer!=null)timer.cancel();
            timer=null;
            devicesMap.remove(strid);

            if(AtomData.interface1!=null)
                AtomData.interface1.OnReciver("com.ralsadex.udp.UDP_DEVICE_CHANGED",null);
        }
    }

    public void setParams(String name, String ip, String port) {
        this.strname = name;
        try {
            // On a lookup failure inetAddress keeps its previous value, but the port is still
            // overwritten.
            this.inetAddress = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        this.port = port;
    }

    /**
     * Only removes the map entry; a running timer is left scheduled.
     */
    public void removeSelf() {
        UDPDevice.devicesMap.remove(strid);
    }

}
