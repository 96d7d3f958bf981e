/*
 * Routes socket traffic for the app. Login replaces any running TSocket with a new one carrying
 * the login request. As the TSocket's listener, this object sends alert and device-status pushes
 * to Parse, and the socketbind reply or error to the stored login callback.
 */
package com.ralsadex.thome.manager.socket;

import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.manager.parse.Parse;

import java.io.InputStream;

/**
 * socket转发（单例模式）
 * 
 */
public class TSocketCommand implements TSocket.SocketTaskListener {
	/** 控制命令. */
	private static TSocketCommand tSocketCommand = null;// 单例

	/** socket控制模块. */
	private TSocket tSocket;

	/**
	 * One-shot login callback, cleared after the first socketbind reply or error so that later
	 * ones are ignored.
	 */
	private UserControlListenner	userLoginInterface;

	/**
	 * Gets the single instance of TSocketCommand.
	 * 
	 * @return TSocketCommand instance
	 */
	public static TSocketCommand GetInstance() {

		if (tSocketCommand == null) {
			tSocketCommand = new TSocketCommand();

		} else {
			System.out.println("new TSocketCommand!=null");
		}
		return tSocketCommand;

	}

	private TSocketCommand() {

	}

	/**
	 * 连接 以及登录.
	 * 
	 * @param message
	 *            the message
	 * @param tCallBack
	 *            the call back
	 */
	public void Login(String message, UserControlListenner tCallBack) {
		if (tSocket != null) {
			try {
				tSocket.close();
			} catch (Exception e) {

			}
		}
		userLoginInterface=tCallBack;//存储userLoginInterface
		tSocket = new TSocket(this);
		// The request is queued before start because TSocket sends it only right after connecting.
		tSocket.AddSendMessage(message);
		tSocket.start();

	}

	public void close() {
		// Clearing the singleton makes the next GetInstance build a fresh object.
		tSocketCommand = null;
		try {
			tSocket.close();
		} catch (Exception e) {

		}
		System.out.println("close2");

	}

	@Override
	public void Backok(String action, InputStream in) {
		System.out.println("Backok + action==" + action);
		if(action!=null){
		if (action.equals("alert")) {
			  Parse.Parse_Alert(in);	
		} else if (action.equals("devicestatus_push")) {
			 Parse.Parse_GetDeviceStatus_push(in);	
		}else if (action.equals("socketbind")&&userLoginInterface!=null) {
			 Parse.Parse_UserLogin(in,userLoginInterface);	
			 userLoginInterface=null;
		}
		}
	}
	@Override
	public void Error(String action,int errcode) {
		if((action!=null)&&action.equals("socketbind")&&userLoginInterface!=null){
			userLoginInterface.Error(errcode);	
			 userLoginInterface=null;
		}
	}



}
