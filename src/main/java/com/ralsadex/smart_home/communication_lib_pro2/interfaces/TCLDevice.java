/*
 * Models a controllable device by its id, name, type, communication type and lock flag, and leaves
 * the actual transport to subclasses through the abstract send. setFreindName turns a name into a
 * SetMessage control XML tagged with the next sequence number from UdpComm. It keeps that text in
 * msg and hands it to send on a new thread, so the caller is not blocked while the message goes
 * out.
 */
package com.ralsadex.smart_home.communication_lib_pro2.interfaces;

import com.ralsadex.smart_home.communication_lib_pro2.impl.UdpComm;

public abstract class TCLDevice {
	private String deviceId;
	private String deviceName;
	private String deviceType;
	private int commType;
	 private boolean deviceLock;
	 public boolean isDeviceLock() {
	 return deviceLock;
	 }
	 public void setDeviceLock(boolean deviceLock) {
		 this.deviceLock = deviceLock;
	 }
	 
	public TCLDevice() {
	}

	public TCLDevice(String deviceId, String deviceName, String deviceType, int commType) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.commType = commType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getCommType() {
		return commType;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}
	
	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	/**
	 * Holds the last SetMessage text built by setFreindName; each accepted call overwrites it.
	 */
	String msg;
	public void setFreindName(String name){
		// Null, empty or whitespace-only names send nothing and take no sequence number.
		if(name == null || name.trim().equals("")){
			return;
		}
		int seq = UdpComm.getSeqPlus();
		// escape the name so it cannot alter the XML message
		String safeName = name.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
		StringBuffer Msg = new StringBuffer();
		Msg.append("<msg  msgid=\"SetMessage\" \ufffd\ufffdtype=\"Control\" seq=\"");
		Msg.append(Integer.toString(seq));
		Msg.append("\" ><SetMessage><DeviceName>");
		Msg.append(safeName);
		Msg.append("</DeviceName></SetMessage></msg>");
		final String toSend = Msg.toString();
		msg = toSend;
		// The thread sends a local copy taken here, not the field msg.
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(toSend);
			}
		}).start();
	}
	
	/**
	 * Sends msg to the device and returns a string; setFreindName discards that return value.
	 */
	public abstract String send(String msg);
	
}
