/*
 * Runs one Wi-Fi smart-configuration session with the ElianNative library. start sends the SSID,
 * password and custom string, opens three UDP listeners and arms a 65-second timeout. A
 * UDPReceiveThread reports success by broadcasting ACTION_CONFIG_OK, while the timeout broadcasts
 * ACTION_CONFIG_FAIL and calls stop. The static threadRun flag is shared by every instance and
 * every receive thread, so all of them see one running state.
 */
package com.ralsadex.tclConfig;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mediatek.elian.ElianNative;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

public class XCDConfigClass {
	private Context mContext;
	private ElianNative elian;
	/**
	 * Every UDPReceiveThread uses this as its loop condition. start sets it, and it is cleared by
	 * stop or by a thread that gets the done reply.
	 */
	public static Boolean threadRun = false;
	private String custom, ssid, password;
	public static Boolean CONFIG_SUCESS = false;
	public static final String ACTION_CONFIG_OK = "com.ralsadex.action_config_sucess";
	public static String CONFIG = "smartconfigdone";
	public static final String ACTION_CONFIG_FAIL = "com.ralsadex.action_config_fail";
	public static String CONFIG_DEVICE_MAC = "deviceMac_key";
	private static final String TAG = "SmartConfig.XCDConfigClass";
	
	private OverTimerTask mOverTimerTask;
	private Timer mTimer;
	public static final int RECEIVE_PORT = 30026;
	private final int EVENT_LOCK_WINDOW = 256; // 1 << 8
	
	public DatagramSocket mSocket1 = null;
	public DatagramSocket mSocket2 = null;
	public DatagramSocket mSocket3 = null;

	public XCDConfigClass(Context context, String apSsid, String apPassword, String custom) {
		this.mContext = context;
		elian = new ElianNative();
		ssid = apSsid;
		password = apPassword;
		this.custom = custom;
		// The timer is a daemon, so a pending timeout does not keep the process alive.
		mTimer = new Timer(true);
	}

	public int getlibVersion() {

		return elian.GetLibVersion();
	}

	public int geProtoVersion() {
		return elian.GetProtoVersion();
	}

	/**
	 * After stop, mTimer is null, so a later start on the same instance arms no timeout. Closing
	 * the sockets unblocks the receive threads.
	 */
	public synchronized void stop() {
		Log.v(TAG, "*************stop***************");
		threadRun = false;
		elian.StopSmartConnection();
		if (mOverTimerTask != null) {
			mOverTimerTask.cancel();
		}
		
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
		if (mSocket1 != null) {
			mSocket1.close();
		}
		if (mSocket2 != null) {
			mSocket2.close();
		}
		if (mSocket3 != null) {
			mSocket3.close();
		}
	}

	public void start() {
		Log.v(TAG, "*************start***************");
		threadRun = true;
		// Stopping first clears any session still running in the native library before a new one
		// is initialized.
		elian.StopSmartConnection();
		setOverTimer();
		elian.InitSmartConnection(null, 0,1);
		elian.StartSmartConnection(ssid, password, custom);
		initReceiveUDP(mContext);
	}

	/**
	 * Resends the credentials only while a session is active, and leaves the timer and sockets as
	 * they are.
	 */
	public synchronized void reStart() {
		Log.v(TAG, "*************reStart***************");
		if(threadRun){
			 elian.StopSmartConnection();
			 elian.InitSmartConnection(null, 0,1);
			 elian.StartSmartConnection(ssid, password, custom);
		}

	}
	
	/**
	 * start UDP listen
	 */
	public void initReceiveUDP(Context context) {
		// These are ports 30744, 30745 and 30746. A port that fails to bind gives a null socket,
		// and that socket's thread exits at once.
		mSocket1 = createSocket(RECEIVE_PORT + 718);
		mSocket2 = createSocket(RECEIVE_PORT + 719);
		mSocket3 = createSocket(RECEIVE_PORT + 720);
		
		setupUDPThread(context, mSocket1);
		setupUDPThread(context, mSocket2);
		setupUDPThread(context, mSocket3);
	}
	
	public void setupUDPThread(Context context, DatagramSocket socket) {
		Thread getAddressThread = new Thread(new UDPReceiveThread(socket,
				context), "receiveThread");
		getAddressThread.start();
	}
	

	private DatagramSocket createSocket(int port) {
		DatagramSocket socket = null;
		SocketAddress sockAddr = new InetSocketAddress(port);
		try {
			socket = new DatagramSocket(sockAddr);
		} catch (SocketException e) {
			e.printStackTrace();
		} finally {
		}

		return socket;
	}
	
	protected void setOverTimer() {
		if (mTimer != null) {
			if (mOverTimerTask != null) {
				mOverTimerTask.cancel();
			}

			mOverTimerTask = new OverTimerTask();
			// After 65000 ms an unanswered session fails. Rearming cancels the previous task
			// first.
			mTimer.schedule(mOverTimerTask, 65000);
		}
	}
	
	class OverTimerTask extends TimerTask {

		/**
		 * This runs on the timer's thread, not the main thread. The timer cancel inside stop does
		 * not interrupt this task while it runs.
		 */
		public void run() {
			Log.v(TAG, "over time");

			mContext.sendBroadcast(new Intent(ACTION_CONFIG_FAIL));
			stop();
		}
	}
}
