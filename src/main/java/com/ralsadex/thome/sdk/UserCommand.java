package com.ralsadex.thome.sdk;

import android.content.Context;

import com.ralsadex.thome.data.UserControlListenner;
import com.ralsadex.thome.manager.UserManager;

import java.util.ArrayList;

/**
 * <h1>用户控制指令</h1>
 * <p>
 * SDK，用户控制指令
 * 
 */
public class UserCommand extends UserManager {
	private static UserCommand UserCommand1 = null;

	public static UserCommand getInstance(Context cxt) {

		// Init runs only when the instance is first created; cxt on later calls is ignored.
		if (UserCommand1 == null) {
			UserCommand1 = new UserCommand();
			UserCommand1.Init(cxt);
		}
		return UserCommand1;

	}
	/** 初始化. */
	protected  void Init(Context cxt) {
		super.Init(cxt);
	}

	/**
	 * SDK注册
	 * 
	 * 
	 */
	public void SDKRegist(String sh_sdkid, String appId, String userData,
			 UserControlListenner listenner1) {

		
		super.SDKRegist(sh_sdkid, appId, userData, listenner1);
	}
	/**
	 * SDK登录
	 * 
	 * 
	 * @param sh_sdkid
	 *            智能硬件ID
	 * @param sh_sdktoken
	 *            智能硬件秘钥
	 * @param app_id
	 *            APP ID
	 * @param app_key
	 *            APP Key
	 * @param listener
	 *            UserControlListenner
	 */
	
	public void SDKLogin(String sh_sdkid, String sh_sdktoken, String app_id,
			 String app_key, UserControlListenner listener) 
	{
		super.SDKLogin(sh_sdkid, sh_sdktoken, app_id, app_key, listener);
	}
	
	/**
	 * 退出登录
	 * 		
	 */
	public void UserLogoutSDK() 
	{
		// Delegates to the base UserLogout().
		super.UserLogout();
	}
	
	/**
	 * 绑定/解除智能设备
	 * 
	 * @param Isbind
	 *            绑定/解除
	 * @param ids
	 *            智能设备ids
	 * @param listener
	 *            UserControlListenner
	 */
	public void Bind_Device(Boolean Isbind, ArrayList<String> ids,UserControlListenner listener)
	{
		// Isbind is a boxed Boolean that is not checked, so null passes through.
		if(ids==null||listener==null)
		{
			throw  new NullPointerException("null pointer");
		}else{
		super.Bind_Device(Isbind, ids, listener);
		}
	}
	
	/**
	 * 获取SDK版本信息
	 * @return SDK版本信息
	 * 		
	 */
	public String GetSDKVisionInfo()
	{
		// Fixed string returned on every call.
		return "V1.0";
	}

}
