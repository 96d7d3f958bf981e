/*
 * Finds and talks to smart-home devices on the local Wi-Fi network over UDP. doFindDeviceBroadcast
 * starts a thread that sends an XOR-encoded JSON probe every 800 ms to the subnet broadcast
 * address on port 30025 while its run flag is set. doListenerDeviceBroadcast starts a thread that
 * reads replies on the same shared socket, decodes them and hands them to doBroadcast. doBroadcast
 * dispatches on msgid to device parsing, status notification or alive timestamps. send does a
 * single request and reply with one device on its own short-lived socket.
 */
package com.ralsadex.smart_home.communication_lib_pro3.impl;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ralsadex.commons.security.XORCoder;
import com.ralsadex.smart_home.communication_lib_pro3.common.ParselUtil;
import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.manager.FileUtil;
import com.ralsadex.thome.manager.socket.AtomData;
import com.ralsadex.thome.manager.socket.Base64;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UdpComm {

    /**
     * 本监听应用侦听端口
     */
    public static final int FIND_DEVICE_PORT = 30025;
    private final String TAG="UdpComm";
    /**
     * Created at class load, so getInstance normally just returns this object.
     */
    private static UdpComm udpComm = new UdpComm();
    public static long udpSendTime = System.currentTimeMillis();
    private static final Charset charset = Charset.forName("UTF-8");

    /**
     * Pause in milliseconds between probe broadcasts in the find thread.
     */
    private final int TIMEOUT = 800;
    private final int MAXTRIES = 3;
    private Thread findThread = null;
    private Thread bcThread;
    /**
     * Shared by the probe sender and the listener so that replies to probes come back to the
     * socket being read. Whichever of them runs first creates it.
     */
    DatagramSocket findDeviceSocket = null;
    /**
     * getSeqPlus hands out 100, then 101, and so on; being static and synchronized, concurrent
     * callers never get the same value.
     */
    private static int seq = 100;

    public String getCityNum() {
        return cityNum;
    }

    public void setCityNum(String cityNum) {
        this.cityNum = cityNum;
    }

    private String cityNum = "0";

    //是否还在广播设备信息中
    private volatile boolean isRunFindDeviceBC = false;
    //是否还接受心跳检测包
    private boolean isRunDevicePingBC = false;
    /**
     * XOR key used by send and sendMulticast, both for outgoing and incoming text; the listener
     * uses decode with its own char instead.
     */
    String Key ="";

    public boolean isRunDeviceBC() {
        return isRunFindDeviceBC;
    }
    public boolean isRunDevicePingBC() {
        return isRunDevicePingBC;
    }
    public void setRunDevicePingBC(boolean isRunDevicePingBC) {
        this.isRunDevicePingBC = isRunDevicePingBC;
    }

    public synchronized static UdpComm getInstance() {
        if (udpComm == null)
            udpComm = new UdpComm();
        return udpComm;
    }

    /**
     * Closing the socket makes a blocked receive in listenDevice fail; the loop then sees isClosed
     * and ends. The next probe creates a new socket on port 30078.
     */
    public void close() {
        try {
            if (findDeviceSocket != null) {
                findDeviceSocket.close();
                findDeviceSocket = null;
            }
            if (bcThread != null) {
                bcThread.interrupt();
                bcThread = null;
            }
        } catch (Exception e) {

        }

    }
    //生成序列号
    public synchronized static  int  getSeqPlus(){
        return seq++;
    }
    //获取所有返回的device
    public Map<String, UDPDevice> getDevices() {
        return UDPDevice.devicesMap;
    }

    public synchronized void doListenerDeviceBroadcast(){
        // A terminated Thread cannot be restarted, so a new one is built when the old one has
        // finished.
        if(bcThread==null||bcThread.getState()== Thread.State.TERMINATED){
            bcThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    listenDevice();
                }
            });
        }
        System.out.println("doListenerDeviceBroadcast===="+bcThread.getState());
        Thread.State se=bcThread.getState();
        // Starting only in state NEW makes repeated calls harmless while the listener is already
        // running.
        if(se== Thread.State.NEW){
            System.out.println("doListenerDeviceBroadcast===="+"bcThread.start():");
            bcThread.start();
        }
    }
    //接收监听
    public void listenDevice() {
        System.out.println("listenDevice()");
        try {
            if (findDeviceSocket == null) {
                // Created without a port, so the system picks one when the listener runs before
                // any probe.
                findDeviceSocket = new DatagramSocket();
            }
            DatagramSocket ds2 = findDeviceSocket;
            // Loops on the local reference, so it keeps reading the socket it started with even
            // after close nulls the field.
            while (!ds2.isClosed()) {
                byte[] buffer = new byte[1024];
                DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
                try {
                    ds2.receive(dp);
                    Thread.sleep(10);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String str = decode(dp.getData(), 'T', dp.getLength());
                System.out.println("doListen byte String==========="+str);
                doBroadcast(dp.getAddress(), str);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * XORs every byte of the whole array in place with k, narrowed to a byte, then builds a string
     * from the first len bytes using the platform charset. For example, with k = 0x01 the byte
     * 0x41 'A' becomes 0x40 '@'.
     */
    private String decode(byte[] dec,char k,int len){

        for(int i=0;i<dec.length;i++){
            dec[i]^=k;
        }

        return new String(dec,0,len);
    }

    /**
     * UTF-8 bytes of the given key string.
     */
    private static final byte[] keyBytes(String keyStr) {
        return keyStr.getBytes(charset);
    }

    /**
     * @param strip
     *            局域网分配给设备的ip
     * @param port
     *            port
     * @param id
     *            设备id
     * @param message
     *            发送的指令信息
     */
    public String send(final String strip, String port, final String id, String message) {
        String result = null;
        //初始化连接
        InetAddress insd=null;
        try {
            insd=InetAddress.getByName(strip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if(insd==null){
            System.out.println("insd==null");
        }else {
            try {
                // Logging failures are swallowed so they cannot stop the command from being sent.
                FileUtil.saveReportToFile("<command><type>REQUEST</type><deviceid>" + id + "</deviceid><cmd>" + Base64.encode(message.getBytes()) + "</cmd></command>");
            }catch (Exception e){
                e.printStackTrace();
            }
            //编码处理
            String s = XORCoder.encode(message, Key);
           DatagramSocket socket =null;
           try {

                    long time=System.currentTimeMillis();
                    socket = new DatagramSocket();
                    // A timeout here throws, the generic catch logs it, and result stays null;
                    // there is no retry.
                    socket.setSoTimeout(4000);
                    // XORCoder.byteCharset is used for both encoding and decoding so that bytes
                    // map back to the same characters.
                    byte[] bytesToSend = s.getBytes(XORCoder.byteCharset);
                    byte[] resBytes = new byte[1024];
                    DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, insd, FIND_DEVICE_PORT);
                    DatagramPacket receivePacket = new DatagramPacket(resBytes, resBytes.length);
                    //发送数据数据
                    socket.send(sendPacket);
                    System.out.println("sendtime======" + (System.currentTimeMillis() - time));
                    time = System.currentTimeMillis();
                    //接收指令的响应
                    boolean receivedResponse = false;

                    socket.receive(receivePacket);
                    System.out.println("receivetime======"+(System.currentTimeMillis()-time));
                    String revStr=new String(receivePacket.getData(), 0, receivePacket.getLength(), XORCoder.byteCharset);

                    revStr=XORCoder.decode(revStr,Key);
                    System.out.println("Resp======" + revStr);

                    //检测返回包是否为当前设备
                    if (!receivePacket.getAddress().equals(insd)) {
                        socket.close();
                        throw new IOException("not same device !");
                    }
                    receivedResponse = true;
                    //收到正确的响应则跳出
                    if (receivedResponse) {
                        result = new String(receivePacket.getData(), 0, receivePacket.getLength(), XORCoder.byteCharset);
                        result=XORCoder.decode(result,Key);
                        try {
                            FileUtil.saveReportToFile("<command><type>RESPONSE</type><deviceid>" + id + "</deviceid><cmd>" + Base64.encode(result.getBytes()) + "</cmd></command>");
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }

                    }
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }

            } catch (SocketException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
               // Closes the socket on every exit path.
               if (socket != null) {
                   socket.close();
               }
            }
        }

        return result;
    }


    /**
     * 设备响应广播包
     *
     * @param ip
     * @param strip
     */
    private void doBroadcast(InetAddress ip, String strip) {
        System.out.println("doBroadcast==="+strip);
        String msgId = ParselUtil.parse_msgid(strip, "msgid");
        if (msgId != null) {
            if (msgId.equals("servdev_probe")) {
                try {
                    ParselUtil.parseXmlToDevice(strip, false, ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msgId.equalsIgnoreCase("dev_se_upload")) {
                Device device = new Device();
                try {
                    // 首先将json对象取出来
                    JSONTokener jsonParser = new JSONTokener(strip);
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    device.strmac = json.getString("wifi_module_mac");
                    try {
                        // listKeyMaps returns null on failure, so putAll throws and is swallowed,
                        // leaving strType unset. If both lists are present, event_list runs second
                        // and strType ends as "1".
                        device.map.putAll(listKeyMaps("status_list", strip));
                        device.strType = "0";
                    } catch (Exception e) {
                    }
                    try {
                        device.map.putAll(listKeyMaps("event_list", strip));
                        device.strType = "1";
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The listener is notified even when the JSON failed to parse, receiving a Device
                // whose fields may be empty.
                if(AtomData.interface1!=null)
                    AtomData.interface1.OnReciver("com.ralsadex.udp.UDP_NOTIFY_RECEIVER",device);
            }else if(msgId.equalsIgnoreCase("alive_declare")){
                Log.i("UdpComm","alive_declare");
                try {
                    // Looks the device up by the sender's IP string. A missing entry throws
                    // NullPointerException, which is ignored.
                    UDPDevice.devicesMap.get(ip.getHostAddress()).settime();
                }catch (Exception e){

                }
            }else if(msgId.equalsIgnoreCase("device_declare")){
                try {
                    ParselUtil.parseXmlToDevice(strip, true, ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注意这个函数只能获取到json的第一层属性的值，即value的类型只能为String
     */
    public Map<String, String> listKeyMaps(String str_key, String jsonStr) {
        // 声明Hashmap
        Map<String, String> maps = null;
        try {
            // 初始化hashMap
            maps = new HashMap<String, String>();
            // 新建JsonObject
            JSONObject jsonObject = new JSONObject(jsonStr);
            // 取出子对象
            JSONObject chlidObject = jsonObject.getJSONObject(str_key);
            // 获取子对象的所以key值
            Iterator<String> keys = chlidObject.keys();

            // 遍历所有的key值初始化maps
            while (keys.hasNext()) {
                String json_key = keys.next();
                String json_value = chlidObject.getString(json_key);
                if (json_value == null)
                    json_value = "";
                maps.put(json_key, json_value);
            }

        } catch (Exception e) {
            maps = null;
        }
        return maps;

    }

    /**
     * 广播查询局域网内设备
     */
    public void doFindDeviceBroadcast() {

        if (findThread != null) {
            isRunFindDeviceBC = true;
            UDPDevice.devicesMap.clear();
        } else {
            findThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    isRunFindDeviceBC = true;
                    // Never exits. stopFindDeviceBC only pauses sending, and the thread keeps
                    // waking every 800 ms to check the flag.
                    while (true) {
                        if (isRunFindDeviceBC) {
                            sendMulticast();
                        }
                        try {
                            Thread.sleep(TIMEOUT);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            findThread.start();
        }
    }

    /**
     * Builds the probe message as a JSON object with an empty protocol_type and the given MAC; it
     * returns null if building fails.
     */
    private String GetdevicesString(String mac) {
        String deviceString = null;
        try {
            JSONObject getdevices = new JSONObject();
            getdevices.put("protocol_type", "");
            getdevices.put("protocol_seq", 4);
            getdevices.put("msgid", "servdev_probe");
            getdevices.put("msg_type", "probe");
            getdevices.put("msg_seq", 1233);
            getdevices.put("action", "finddevice");
            getdevices.put("uicon_mac", mac);
            deviceString = getdevices.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceString;
    }

    /**
     * Returns the Wi-Fi MAC reported by WifiManager, not an IP, or an empty string on any
     * exception; the result goes into the probe's uicon_mac field.
     */
    private String getLocalIpAddress() {
        try {
            WifiManager wifiManager = (WifiManager) CommFac.app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getMacAddress();
        } catch (Exception e) {
        }

        return "";
    }

    private String getIpAddress() {
        try {
            WifiManager wifiManager = (WifiManager) CommFac.app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            String ipString = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                    + ((ip >> 16) & 0xFF) + ".255";
            return ipString;
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Builds by hand the same probe as GetdevicesString, except that protocol_type carries
     * cityNum. It XOR-encodes the probe and sends it to the subnet broadcast address on port
     * 30025; errors are only logged.
     */
    private void sendMulticast() {
        try {
            String findDeviceStr = "{\"protocol_type\":\"";
            findDeviceStr += getCityNum()+"\",\"protocol_seq\":4,"
                    + "\"msgid\":\"servdev_probe\","
                    + "\"msg_type\":\"probe\","
                    + "\"msg_seq\":1233,"
                    + "\"action\":\"finddevice\","
                    + "\"uicon_mac\":\""
                    + getLocalIpAddress() + "\"}";
            System.out.println("sendfinddevice==="+findDeviceStr);
            findDeviceStr = XORCoder.encode(findDeviceStr, Key);
            if (findDeviceSocket == null) {
                // Bound to local port 30078 when no listener socket exists yet.
                findDeviceSocket = new DatagramSocket(30078);
            }
            final DatagramSocket socket1=findDeviceSocket;
            byte[] sendBytes = findDeviceStr.getBytes(XORCoder.byteCharset);
            DatagramPacket sendDP = new DatagramPacket(sendBytes, sendBytes.length,
                    InetAddress.getByName(getIpAddress()), FIND_DEVICE_PORT);
            System.out.println("sendfinddevice, socketPort1===" + socket1.getPort()
                    + ",ipAddress:"+getIpAddress()+", Address:"+sendDP.getAddress().toString());
            socket1.send(sendDP);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止发送设备广播包
     */
    public void stopFindDeviceBC() {
        // Read by the find thread on each 800 ms turn; the field is volatile so the change is seen
        // there.
        isRunFindDeviceBC = false;
    }
    /**
     * 启动发送设备广播包
     */
    public void startFindDeviceBC() {
        isRunFindDeviceBC = true;
    }
}
