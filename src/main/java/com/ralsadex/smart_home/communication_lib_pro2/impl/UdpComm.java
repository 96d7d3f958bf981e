/*
 * Carries the UDP traffic for UDPDevice. This covers request/response exchanges with retries, a
 * listener on port 10074 for unsolicited datagrams, and a periodic search broadcast to port 10075.
 * Incoming datagrams are classified by their first msgid attribute. Declaration replies go to
 * UDPDevice.parseXmlToDevice, which maintains the shared device map, and statusUpdateMsg payloads
 * are parsed into a Device and handed to AtomData's listener. Instance state is two flags, one
 * gating the search broadcast and one gating device pings, plus the two background threads.
 */
package com.ralsadex.smart_home.communication_lib_pro2.impl;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ralsadex.smart_home.communication_lib_pro2.common.ParselUtil;
import com.ralsadex.smart_home.communication_lib_pro2.interfaces.CommFac;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.manager.parse.Parse;
import com.ralsadex.thome.manager.socket.AtomData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class UdpComm {
	/**
	 * Global request sequence shared by all devices; getSeqPlus hands out 100, 101, 102 and so on,
	 * and its lock keeps the numbers unique across threads.
	 */
	private static int seq = 100;

	private final String TAG = "UdpComm";
	/**
	 * With MAXTRIES, a resending exchange can block up to 3 × 4 s = 12 s before giving up.
	 */
	private final int TIMEOUT = 4 * 1000;
	private final int MAXTRIES = 3;
	private boolean isRunDevicePingBC;
	public static long udpSendTime = System.currentTimeMillis();

	public static String syncMsg1 = "<msg msgid=\"SyncStatusReq\" type=\"Notify\" seq=\":::\"><SyncStatusReq></SyncStatusReq></msg>";
	/**
	 * Keep-alive template used by the device ping timers; ":::" is replaced by the sequence
	 * number.
	 */
	public static String syncMsg = "<msg msgid=\"keepAlive\" type=\"Control\" seq=\":::\"><keepAlive></keepAlive></msg>"; 

	private static UdpComm udpComm = new UdpComm();

	public static synchronized UdpComm getInstance() {
		if (udpComm == null) {
			udpComm = new UdpComm();
		}
		return udpComm;
	}

	public static synchronized int getSeqPlus() {
		return seq++;
	}

	public UdpComm() {
		isRunDevicePingBC = false;
	}

	/**
	 * Reports the search-broadcast flag, not the ping flag.
	 */
	public boolean isRunDeviceBC() {
		return isRunFindDeviceBC;
	}

	/**
	 * Read by every device's ping task; false from construction, so no keep-alives go out until
	 * setRunDevicePingBC(true).
	 */
	public boolean isRunDevicePingBC() {
		return isRunDevicePingBC;
	}

	public void setRunDevicePingBC(boolean isRun) {
		isRunDevicePingBC = isRun;
	}

	public Map<String, UDPDevice> getDevices() {
		return UDPDevice.devicesMap;
	}

	private Thread bcThread;

	/**
	 * Synchronized so only one listener thread is created; a later call finds it no longer NEW and
	 * does nothing, and once it has ended it is not restarted.
	 */
	public synchronized void doListenerDeviceBroadcast() {
		if (bcThread == null) {
			bcThread = new Thread(new Runnable() {

				@Override
				public void run() {
					listenDevice();
				}
			});
		}
		if (bcThread.getState() == Thread.State.NEW) {
			bcThread.start();
		}
	}

	private final int BROADCAST_PORT = 10074;

	/**
	 * Blocks on port 10074 and hands each datagram to doBroadcast on this same thread. Datagrams
	 * longer than 1024 bytes are cut to the buffer. The loop ends only when receive throws an
	 * IOException, and then the socket is closed. If the port can't be bound, the method logs and
	 * returns.
	 */
	public void listenDevice() {
		Log.i(TAG, "listening");
		try {
			DatagramSocket socket = new DatagramSocket(BROADCAST_PORT);
			byte[] buffer = new byte[1024];
			while (true) {
				DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(dp);
					// An interrupt during this pause is logged and the packet already received is
					// still processed.
					Thread.sleep(10);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The text is decoded before the next receive reuses the shared buffer.
				String receiveStr = new String(dp.getData(), 0, dp.getLength());
				doBroadcast(dp.getAddress(), receiveStr);
			}
			socket.close();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exchanges one request and response over a fresh socket that finally always closes. A reply
	 * from another address counts as a failed try. With needReSend the request goes out up to
	 * MAXTRIES times, otherwise once. It returns the reply text, or null on failure or a null
	 * device.
	 */
	public String send(UDPDevice device, String msg, boolean needReSend) {
		String res = null;
		if (device == null) {
			return null;
		}
		Log.i(TAG, "UDPComm send() deviceID : " + device.getDeviceId() + " , msg : " + msg);
		// replaceFirst matches the regex "msg" at its first occurrence, the tag name: for id ab12,
		// "<msg msgid=..." becomes "<msg tclid=\"AB12\" msgid=...".
		String tclMsg = msg.replaceFirst("msg", "msg tclid=\""
				+ device.getDeviceId().toUpperCase() + "\"");
		
		int tries = 0;
		boolean receivedResponse = false;
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(TIMEOUT);
			byte[] sendBytes = tclMsg.getBytes();
			byte[] receBytes = new byte[1024];

			DatagramPacket sendDP = new DatagramPacket(sendBytes, sendBytes.length, device.getInetAddress(),
					device.getPort());
			DatagramPacket receDP = new DatagramPacket(receBytes, receBytes.length);
			do {
				if (tries > 0) {
					Log.i(TAG, "reSend : " + tclMsg);
				}
				// Stamped on every attempt, resends included.
				udpSendTime = System.currentTimeMillis();
				try {
					socket.send(sendDP);

					socket.receive(receDP);	
					if (!receDP.getAddress().equals(device.getInetAddress())) {
						throw new IOException("not same device !");
					}
					receivedResponse = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while ((needReSend && (!receivedResponse) && (++tries < MAXTRIES)));
			if (receivedResponse) {
				res = new String(receDP.getData(), 0, receDP.getLength());
				Log.i(TAG, "UDPComm send() received : " + res);
			} else {
				Log.i(TAG, "send failed : " + tclMsg);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			
			Log.e("TCLogRunner", e!=null?e.getLocalizedMessage():"error no message");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TCLogRunner", e!=null?e.getLocalizedMessage():"error no message");
		} finally {
			if (socket != null) {
				socket.close();
			}
		}

		return res;
	}
	
	/**
	 * Variant addressed by strings. It always retries up to MAXTRIES with an 8-second timeout
	 * each, so it can block up to 24 s. A null ip or port or an unresolvable host returns null at
	 * once, and a non-numeric port is caught and also yields null. deviceID and msg are used
	 * outside the try and must be non-null.
	 */
	public String send(String ipStr, String port, String deviceID, String msg) {
		String res = null;
		if (ipStr == null||port==null) {
			return res;
		}
		
		InetAddress ip = null;
		try {
			ip = InetAddress.getByName(ipStr);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		if (ip == null) {
			return res;
		}

		String tclMsg = msg.replaceFirst("msg", "msg tclid=\""
				+ deviceID.toUpperCase() + "\"");

		int numb = 0;
		boolean con = false;
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
			sock.setSoTimeout(8000);
			byte[] sendBytes = tclMsg.getBytes();
			byte[] receBytes = new byte[1024];

			DatagramPacket sendDP = new DatagramPacket(sendBytes,
					sendBytes.length, ip, Integer.parseInt(port));
			DatagramPacket receDP = new DatagramPacket(receBytes,
					receBytes.length);
			do {
				try {
					sock.send(sendDP);

					sock.receive(receDP);
					if (!receDP.getAddress().equals(ip)) {
						throw new IOException("not same device !");
					}
					con = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while ((!con) && (++numb < MAXTRIES));
			if (con) {
				res = new String(receDP.getData(), 0, receDP.getLength());
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sock != null) {
				sock.close();
			}
		}

		return res;
	}

	/**
	 * Dispatches one datagram by the msgid of the first element carrying that attribute;
	 * unparseable XML or a missing msgid drops it silently.
	 */
	private void doBroadcast(InetAddress ip, String broadCastXmlStr) {
		List<String> list;
		String msgID = null;

		try {
			list = ParselUtil.parseAtttibute(broadCastXmlStr, "msgid");
			if (list.size() > 0) {
				msgID = list.get(0);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (msgID != null) {
			if (msgID.equals("Declaration")) {
				// 设备响应搜索回复报文
				try {
					UDPDevice.parseXmlToDevice(broadCastXmlStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (msgID.equalsIgnoreCase("statusUpdateMsg") && CommFac.app != null) {
				
				Device dev=new Device();
				// strmac is filled with the sender's IP address, not a MAC.
				dev.strmac=ip.getHostAddress();
				//移除无效信息
				int pos=broadCastXmlStr.indexOf("<statusUpdateMsg>");
				if (pos < 0) {
					return;
				}
				String str=broadCastXmlStr.substring(pos);
				pos=str.indexOf("</statusUpdateMsg>");
				if (pos < 0) {
					return;
				}
				str=str.substring(0,pos+"</statusUpdateMsg>".length());
				System.out.println("statusUpdateMsg=="+str);
				Parse.Parse_DeviceState(dev,str);
				System.out.println("device.map.size()=="+dev.map.size());
				dev.strType="1";
				if(AtomData.interface1!=null){
					AtomData.interface1.OnReciver("com.ralsadex.udp.UDP_NOTIFY_RECEIVER", dev);
				}
			}
		}
	}

	private Thread findThread = null;
	private final int FIND_DEVICE_PORT = 10075;
	DatagramSocket findDeviceSocket = null;
	private volatile boolean isRunFindDeviceBC = false;

	/**
	 * Starts the search thread once, and the thread sets the flag true as it begins, so a
	 * stopFindDeviceBC issued before then is overridden. While the flag is on, it sends a
	 * SearchDevice datagram every 4 s. Stopping only pauses sending, because the thread's loop
	 * never exits.
	 */
	public void doFindDeviceBroadcast() {
		if (findThread == null) {
			findThread = new Thread(new Runnable() {
				@Override
				public void run() {
					isRunFindDeviceBC = true;
					try {
						findDeviceSocket = new DatagramSocket();
					} catch (SocketException e) {

						e.printStackTrace();
					}
					while (true) {
						if (isRunFindDeviceBC) {
							sendMulticast();
						}
						try {
							Thread.sleep(4 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			findThread.start();
		}
	}

	private String getIpAddress() {
		String ipString = "";
		try {
			 WifiManager wifiManager = (WifiManager) CommFac.app.getSystemService(Context.WIFI_SERVICE);
			 WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			 int ip = wifiinfo.getIpAddress();
			 StringBuilder sb = new StringBuilder();
			sb.append(ip & 0xff).append(".");
			sb.append((ip >> 8) & 0xff).append(".");
			sb.append((ip >> 16) & 0xff).append(".");
			sb.append(255);
			ipString = sb.toString();
		} catch (Exception e) {
		}
		return ipString;
	}

	/**
	 * Any send error is only logged, and the next 4-second tick tries again.
	 */
	private void sendMulticast() {
		try {
			String msgStr = "<message msgid=\"SearchDevice\"></message>";
			byte[] sendBytes = msgStr.getBytes();
			DatagramPacket sendDP = new DatagramPacket(sendBytes,
					sendBytes.length, InetAddress.getByName(getIpAddress()),
					FIND_DEVICE_PORT);
			findDeviceSocket.send(sendDP);

			Log.i(TAG, "send Device BroadCast!");
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopFindDeviceBC() {
		isRunFindDeviceBC = false;
	}

	public void startFindDeviceBC() {
		isRunFindDeviceBC = true;
	}

}
