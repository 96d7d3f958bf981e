/*
 * Listens on one UDP socket for the reply a device sends once Wi-Fi configuration is done. Each
 * datagram is read as text and parsed as a JSON object. When its action equals
 * XCDConfigClass.CONFIG, the thread clears the shared XCDConfigClass.threadRun flag and broadcasts
 * ACTION_CONFIG_OK with the reported module MAC. XCDConfigClass runs three of these threads, one
 * per socket, and each closes its socket when run ends.
 */
package com.ralsadex.tclConfig;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UDPReceiveThread implements Runnable {

	private DatagramSocket UDPDatagramSocket;
	private DatagramPacket UDPReceivePacket;
	private Context mContext;
	private static final String TAG = "SmartConfig.UDPReceiveThread";

	public UDPReceiveThread(DatagramSocket socket, Context context) {
		this.UDPDatagramSocket = socket;
		this.mContext = context;
		Log.v(TAG, "set up UDP listener thread...");
	}

	public void run() {
		Log.v(TAG, "UDP run...");
		try {
			// createSocket in XCDConfigClass returns null when binding fails, so a null socket
			// means there is nothing to listen on.
			if (UDPDatagramSocket == null) {
				Log.v(TAG, "UDP service set up fail...");
				return;
			}
			// The flag is checked only between packets and receive blocks. A waiting thread
			// therefore ends when XCDConfigClass.stop closes the socket and receive throws, which
			// the IOException catch handles.
			while (XCDConfigClass.threadRun) {
				// A datagram longer than 1024 bytes is cut to the buffer, and getLength gives only
				// the bytes actually received.
				byte[] inBuff = new byte[1024];
				UDPReceivePacket = new DatagramPacket(inBuff, inBuff.length);
				UDPDatagramSocket.receive(UDPReceivePacket);// 程序暂停，等待接收UDP数据包
				String strReceive = new String(inBuff, 0,
						UDPReceivePacket.getLength());// 将UDP收到的消息转换成字符串

				JsonInfo info = parseJson(strReceive);
				if (info != null && XCDConfigClass.CONFIG.equals(info.action)) {
					// Clearing the static flag ends this loop and makes the other receive threads
					// stop after their next packet.
					XCDConfigClass.threadRun = false;
					Intent broadcast = new Intent(XCDConfigClass.ACTION_CONFIG_OK);
					broadcast.putExtra(XCDConfigClass.CONFIG_DEVICE_MAC, info.deviceMac);
					Log.v(TAG, "ACTION_CONFIG_OK");
					mContext.sendBroadcast(broadcast);
				}
			}
		} catch (IOException e) {
			Log.v(TAG, "UDP service set up fail...");
		} finally {
			if (UDPDatagramSocket != null) {
				UDPDatagramSocket.close();
				Log.v(TAG, "UDP service close...");
			}
		}
	}

	/**
	 * Returns null for text that is not a JSON object. A missing action becomes an empty string
	 * and a missing wifi_module_mac becomes null, so a reply with the right action is still
	 * broadcast when its MAC is null.
	 */
	private JsonInfo parseJson(String strReceive) {
		if (strReceive == null) {
			return null;
		}

		JsonInfo info = new JsonInfo();
		JSONTokener jsonParser = null;
		JSONObject jsonObject = null;
		try {
			jsonParser = new JSONTokener(strReceive);
			Object value = jsonParser.nextValue();
			jsonObject = value instanceof JSONObject ? (JSONObject) value : null;
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.e(TAG, "JSONException ");
			jsonObject = null;
		}
		if (jsonObject == null) {
			return null;
		}

		try {
			info.action = jsonObject.getString("action");
		} catch (JSONException e1) {
			info.action = "";
		}
		
		try {
			info.deviceMac = jsonObject.getString("wifi_module_mac");
		} catch (JSONException e) {
			info.deviceMac = null;
			Log.e(TAG, "info.from = null ");
		}

		return info;
	}

	/**
	 * parseJson sets only action and deviceMac; the other fields keep their defaults.
	 */
	class JsonInfo {
		String action = null;
		int id;
		String name;
		String pass;
		String net;
		String type;
		String deviceMac;
	}
}
