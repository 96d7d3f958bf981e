/*
 * Handles the user session. Init prepares AtomData with the Context. Registration and device
 * binding go through HttpCommand. SDKLogin and UserLogout open and close the TSocketCommand
 * connection, and UserLogout also closes UdpComm.
 */
package com.ralsadex.thome.manager;

import android.content.Context;

import com.ralsadex.smart_home.communication_lib_pro3.impl.UdpComm;
import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.manager.http.HttpCommand;
import com.ralsadex.thome.manager.socket.AtomData;
import com.ralsadex.thome.manager.socket.TSocketCommand;

import java.util.ArrayList;

public class UserManager{
	protected void Init(Context context){
		System.out.println("Init");
		AtomData.initAtom(context);
		System.out.println("Init_end");
	}
	/**
	 * isbind and the id list both go into the request string built by AtomData.DeviceBind. The
	 * reply, or an error code, goes to the listener.
	 */
	protected void Bind_Device(boolean isbind,ArrayList<String> devicesids,UserControlListenner listener){
		HttpCommand.GetInstance().BindDevice(AtomData.DeviceBind(isbind,devicesids),listener);
		
	}
	protected void UserLogout(){//退出时关闭连接
		TSocketCommand.GetInstance().close();
		UdpComm.getInstance().close();
	}
	protected void SDKRegist(String strtype,String userid,String token,UserControlListenner listener){
		System.out.println("token=="+token);
		System.out.println("userid=="+userid);
		HttpCommand.GetInstance().SDKRegist(AtomData.GetRegist("YOUR_API_KEY", token,  userid), listener);
		
	}
	/**
	 * Writes the app id, app key and, when sdk_id is not null, the uid into AtomData's static
	 * fields. This happens before GetSDKLogin builds the request, so the request can use them. A
	 * null sdk_id keeps any uid stored earlier. Any open socket is closed before Login is called.
	 */
	protected void SDKLogin(String sdk_id,String sdk_token,String app_id,String app_key,UserControlListenner listener){
		AtomData.developerid=app_id;
		AtomData.developerpasswd=app_key;
		if(sdk_id!=null)
			AtomData.uid=sdk_id;
	   String reqParam = AtomData.GetSDKLogin(sdk_id,sdk_token);
	   TSocketCommand.GetInstance().close();
	   TSocketCommand.GetInstance().Login(reqParam, listener);
	   		
	}
}
