package com.ralsadex.smart_home.communication_lib_pro2.interfaces;

import android.content.Context;

/**
 * 通信工厂（接口）
 */
public class CommFac {

	/** UDP 连接类型 */
	public static final int CONN_TYPE_UDP = 1;
	/** XMPP 连接类型 */
	public static final int CONN_TYPE_XMPP = 2;
	
	/**当前进程上下文**/
	public static Context currContext;
	/**当前应用**/
	public static Context app;
	
}
