/*
 * Builds the XML request bodies the app sends to its server, and collects the phone, network,
 * screen and location details stamped into each one. initAtom fills a set of shared static fields:
 * the user id read from a private file, telephony values, network type, screen size, app version
 * and the last known location. GetAtom serialises those fields into an <atom> header, and each
 * public request builder wraps that header plus its own payload in a <data> element. Every builder
 * reads the shared static state, so initAtom must run first, and Setid and GetId need CommFac.app
 * to be set beforehand. Most missing values are written as a single space rather than left empty
 * or null.
 */
package com.ralsadex.thome.manager.socket;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralsadex.smart_home.communication_lib_pro3.impl.UdpComm;
import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.ReciverInterface;
import com.ralsadex.thome.data.TimerItemData;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.manager.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AtomData {

	/**
	 * 用户在其他的地点登入
	 */
	public static String SDK_LOGIN_OTHER_PLACE = "com.ralsadex.sdk_login.other";
	/**
	 * 通知接受者有消息到达
	 */
	public static String NetPush_NOTIFY_RECEIVER = "com.ralsadex.netpush.NOTIFY_RECEIVER";

	/**
	 * 设备发生了变化
	 */
	public static String NetPush_DEVICE_CHANGED = "com.ralsadex.netpush.DEVICE_CHANGED";
	
	/**
	 * 设备发生了复位
	 */
	public static String NetPush_DEVICE_RESET = "com.ralsadex.netpush.DEVICE_RESET";
	
	/**
	 * 当UDP服务器设备增加或者挂掉一些设备时候发广播
	 */
	public static final String UDP_DEVICE_CHANGED = "com.ralsadex.udp.UDP_DEVICE_CHANGED";
	
	/**
	 * 当UDP服务器收到推送消息广播
	 */
	public static final String UDP_NOTIFY_RECEIVER = "com.ralsadex.udp.UDP_NOTIFY_RECEIVER";
	
	/**
	 * These static fields are filled by initAtom and read by GetAtom, getCell and getGPS on every
	 * request. A single space marks "no value", so each XML element always has some text between
	 * its tags.
	 */
	public static String versionName = " ";
	public static String versionCode = "2";
	public static String uid = " ";
	public static String imei = " ";
	public static String imsi = " ";
	public static String phone = " ";
	public static String ua = " ";
	public static String memc = " ";
	public static String smsce = " ";
	public static String serid = " ";
	public static String nets = " ";
	public static String sysvs = " ";
	public static String screen = " ";
	/**
	 * The platform tag is sent as this constant unless other code reassigns it.
	 */
	public static String platform = "A";
	public static String cellid = " ";
	public static String lacode = " ";
	public static String mcode = " ";
	public static String ncode = " ";
	public static String lng = " ";
	public static String lat = " ";
	/**
	 * developerid and developerpasswd are emitted in every atom header. initAtom leaves them
	 * alone, so they stay a single space until something else assigns them.
	 */
	public static String developerid = " ";
	public static String developerpasswd = " ";
	/**
	 * strAtom and interface1 are public shared slots that nothing in this class reads or writes.
	 */
	public static String strAtom;
	public static ReciverInterface interface1;
	/**
	 * These hold the last measured screen size. initAtom falls back to them when reading the
	 * display metrics fails, so on a first failed run the screen text becomes "0*0".
	 */
	public static int iScreenWitch;
	public static int iScreenHeight;
	/**
	 * Name of the file in the app's private files directory that holds the persisted user id.
	 * Setid writes it and GetId reads it.
	 */
	private static String filePath = "tsdkid";

	/**
	 * These strings are the act command words that GetAtom writes into the <act> element. The
	 * builder chooses which one to send.
	 */
	private static String bindlist = "bindlist";
	private static String devicebind = "devicebind";
	private static String devrename = "devrename";
	private static String cmdupload = "cmdupload";
	private static String deviceunbind = "deviceunbind";
	private static String devicecontrol = "devicecontrol";
	private static String devicestatus = "devicestatus";
	private static String areadata = "areadata";
	private static String weather = "weather";

	private static String Getdevicetasklist = "devicetasklist";
	private static String deviceaddtask = "deviceaddtask";

	// 1.提供了一个初始化某些信息的方法：
	public static void initAtom(Context context) {
		// CommFac.app must be set before GetId runs further down, because GetId resolves the id
		// file through it.
		CommFac.app = context;
		// This runs before smsce is assigned below. On the first call openGPSSettings therefore
		// sees smsce's initial single space and checks the network provider, not GPS.
		openGPSSettings(context);

		// 初始化文件存储路径
		CommFac.app = context;
		// Points FileUtil's inner cache directory at the app's private files directory.
		FileUtil.InnerCachDir = context.getFilesDir().getPath();
		UdpComm.getInstance().close();
		// Everything in this try shares one catch. If any telephony call throws, the fields after
		// it keep their previous values instead of being reset.
		try {
			uid = GetId();// 用户id
			TelephonyManager mPhoneM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mPhoneM.getDeviceId() == null ? " " : mPhoneM.getDeviceId();// imei
			imsi = mPhoneM.getSubscriberId() == null ? " " : mPhoneM.getSubscriberId();
			// An empty line number is treated the same as null and stored as a single space.
			phone = (mPhoneM.getLine1Number() == null || mPhoneM.getLine1Number().equals("")) ? " " : mPhoneM.getLine1Number();
			serid = mPhoneM.getNetworkOperatorName() == null ? " " : mPhoneM.getNetworkOperatorName();// 运营商名称
			nets = getNetworkType(mPhoneM.getNetworkType());
			GsmCellLocation gcl = null;
			
			if (gcl == null) { // 判断gcl是否为null
				cellid = " ";
				lacode = " ";
			} else {
				cellid = (gcl.getCid() != -1 ? String.valueOf(gcl.getCid()) : " ");// 基站ID
				lacode = (gcl.getLac() != -1 ? String.valueOf(gcl.getLac()) : " ");// 基站区域码
			}
			String networkOperator = String.valueOf(mPhoneM.getNetworkOperator());// 网络运营商ID
			if (networkOperator == null || networkOperator.trim().equals("")) {
				mcode = " ";
				ncode = " ";
			} else {
				// The operator code is split after its third character into the two cell codes.
				// For example, "12345" gives mcode "123" and ncode "45".
				mcode = networkOperator.substring(0, 3);
				ncode = networkOperator.substring(3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		{
			ua = Build.MODEL;// 机型
		}
		{
			// The connection type becomes "W" only when NetworkUtil reports exactly "wifi". Any
			// other result, including mobile or no connection, gives "G".
			smsce = NetworkUtil.getNetworkType(context).equals("wifi") ? "W" : "G";
		}
		{
			sysvs = Build.VERSION.RELEASE;
		}
		{ // 取得屏幕的分辨率
			try {
				DisplayMetrics mDisplayMetrics = new DisplayMetrics();
				WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				wManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
				iScreenWitch = mDisplayMetrics.widthPixels;
				iScreenHeight = mDisplayMetrics.heightPixels;
				// The screen text is width, an asterisk, then height in pixels. For example, 1080
				// by 1920 gives "1080*1920".
				screen = new StringBuilder().append(mDisplayMetrics.widthPixels).append("*").append(mDisplayMetrics.heightPixels).toString();
			} catch (Exception e) {
				e.printStackTrace();
				screen = new StringBuilder().append(iScreenWitch).append("*").append(iScreenHeight).toString();
			}
		}
		{ // 版本信息
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				// If the package lookup throws, versionName keeps its previous value, which starts
				// as a single space.
				versionName = info.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 2.提供了一个保存id的方法：
	public static void Setid(String id) {
		// Resolves the id file inside the app's private files directory through CommFac.app. That
		// context must already be set, which initAtom does.
		File file = new File(CommFac.app.getFileStreamPath(filePath).getPath());
		if (file.exists()) {
			// The old file is removed and recreated. Even though the stream below opens in append
			// mode, the file therefore ends up holding only the new id.
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file, true);
			// The id is encoded with the platform default charset. GetId decodes it with the same
			// default, so both sides match.
			fos.write(id.getBytes());// 数据写进去
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 3.提供了一个获取id的方法：
	public static String GetId() {
		// Returns a single space when the id file is missing, and also when it is empty, never an
		// empty string.
		File file = new File(CommFac.app.getFileStreamPath(filePath).getPath());
		if (!file.exists()) {
			System.out.println("file.exists()==" + file.exists());
			return " ";
		} else {
			String s = " ";
			try {
				FileInputStream io = new FileInputStream(file);
				// The whole file is read in one call sized by available(). This relies on the file
				// being small enough to arrive in that single read.
				byte b[] = new byte[io.available()];
				io.read(b);
				io.close();
				// If reading fails, the single-space default set above is returned.
				s = new String(b).equals("") ? " " : new String(b);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}
	}

	// 4.提供了一个组合atom节点的方法：
	/**
	 * act 通信所需参数
	 * */
	public static String GetAtom(String sequenceid, String act) {
		// The header elements are written in a fixed order. sequenceid and act come from the
		// caller; every other value comes from the static fields, so this reflects whatever
		// initAtom last stored.
		StringBuffer sb = new StringBuffer();
		sb.append("<atom>");
		{
			sb.append("<sequenceid>").append(sequenceid).append("</sequenceid>");
		}
		{
			sb.append("<version>").append(versionName).append("</version>");
		}
		{
			sb.append("<uid>").append(uid).append("</uid>");
		}
		{ // 家庭ID,暂时无
			// familyid is always sent as a single space.
			sb.append("<familyid>").append(" ").append("</familyid>");
		}
		{// imei 设备号
			sb.append("<imei>").append(imei).append("</imei>");
		}
		{
			sb.append("<imsi>").append(imsi).append("</imsi>");
		}
		{ // 电话号码
			sb.append("<phone>").append(phone).append("</phone>");
		}

		{
			sb.append("<ua>").append(ua).append("</ua>");
		}
		{// 开发者ID
			sb.append("<developerid>").append(developerid).append("</developerid>");
		}
		{// 开发者密码
			sb.append("<developerpasswd>").append(developerpasswd).append("</developerpasswd>");
		}
		{
			sb.append("<platform>").append(platform).append("</platform>");
		}
		{ // 联网类型：G手机联网，W Wifi联网
			sb.append("<smsce>").append(smsce).append("</smsce>");
		}
		{
			// Only the operator name is passed through StringUtil.encode. The other header values
			// are appended as raw text.
			sb.append("<serid>").append(StringUtil.encode(serid)).append("</serid>");
		}
		{ // 网络类型
			sb.append("<nets>").append(nets).append("</nets>");
		}
		{
			sb.append("<sysvs>").append(sysvs).append("</sysvs>");
		}
		{
			sb.append("<screen>").append(screen).append("</screen>");
		}
		// The cell and GPS blocks are nested inside the atom, between the screen element and the
		// act element.
		sb.append(getCell());
		sb.append(getGPS());
		{ // 行为命令字：
			sb.append("<act>").append(act).append("</act>");
		}
		sb.append("</atom>");
		return sb.toString();
	}

	// 获取基站信息的方法
	private static String getCell() {
		StringBuffer sb = new StringBuffer();
		sb.append("<cell>");
		{ // 基站ID
			sb.append("<cellid>").append(cellid).append("</cellid>");
		}
		{ // 位置区码
			sb.append("<lacode>").append(lacode).append("</lacode>");
		}
		{ // 移动国家码
			sb.append("<mcode>").append(mcode).append("</mcode>");
		}
		{ // 移动网络号
			sb.append("<ncode>").append(ncode).append("</ncode>");
		}
		sb.append("</cell>");
		return sb.toString();
	}

	// GPS经纬度数据：定位数据：
	private static String getGPS() {
		StringBuffer sb = new StringBuffer();
		sb.append("<gps>");
		{ // 经度
			sb.append("<lng>").append(lng).append("</lng>");
		}
		{ // 纬度
			sb.append("<lat>").append(lat).append("</lat>");
		}
		sb.append("</gps>");
		return sb.toString();
	}

	// 5.所有设备信息方法：
	public static String GetDevices() {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			// Every builder wraps the atom header in an outer <data> element. Builders that take
			// no sequence id use a fixed literal instead.
			sb.append(GetAtom("12233", bindlist));
		} // 需要自己传一个序列号
		sb.append("</data>");
		return sb.toString();
	}
	// 6.所有设备信息方法：(传人设备列表)
	public static String GetDevices_2(ArrayList<String> ids) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		// Unlike the other builders, an empty id list here still produces an empty
		// <devids></devids> element.
		sb.append(GetAtom("12233", bindlist));
		sb.append("<devids>");
		for (String id : ids) {
			sb.append("<devid>").append(id).append("</devid>");
		}
		sb.append("</devids>");
		sb.append("</data>");
		return sb.toString();
	}
	
	// 7.重命名：
	public static String ReName(String id, String name) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			sb.append(GetAtom("12233", devrename));
		} // 需要自己传一个序列号
		sb.append("<renamelist>").append("<rename>");
		{
			sb.append("<deviceid>").append(id).append("</deviceid>");
			// Only the name is passed through StringUtil.encode; the device id is appended
			// unchanged.
			sb.append("<name>").append(StringUtil.encode(name)).append("</name>"); // 在此已经做了编码处理
		}
		sb.append("</rename>").append("</renamelist>");
		sb.append("</data>");
		return sb.toString();
	}

	// 8.操作记录上报atom：
	public static String RecordReport(String str) {
		// A null command string is sent as a single space inside <commands>. Any other string is
		// appended as is, with no escaping.
		String s = (str == null ? " " : str);
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			sb.append(GetAtom("12233", cmdupload));
		} // 需要自己传一个序列号
		sb.append("<commands>").append(s).append("</commands>");
		sb.append("</data>");
		return sb.toString();
	}

	// 9.设备绑定...
	public static String DeviceBind(Boolean isbind, ArrayList<String> devicesids) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			// The flag chooses the act: true sends the bind command word, false the unbind one.
			// Both cases share the same device-list payload, and a null Boolean throws when
			// unboxed.
			sb.append(GetAtom("28372", isbind ? devicebind : deviceunbind));
		} // 需要自己传一个序列号
		// <bind><devidlist><devid>device_id</devid><devid>device_id</devid></devidlist></bind>
		sb.append("<bind><devidlist>");
		{
			for (String deviceid : devicesids) {
				sb.append("<devid>").append(deviceid).append("</devid>");
			}
		}
		sb.append("</devidlist></bind>");
		sb.append("</data>");
		return sb.toString();
	}

	// 10.设备控制...
	public static String DeviceControl(String sequenceid, String deviceid, String command) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			sb.append(GetAtom(sequenceid, devicecontrol));
		} // 需要自己传一个序列号
		sb.append("<deviceid>").append(deviceid).append("</deviceid>");
		sb.append("<command>");
		try {
			// The command text is turned into UTF-8 bytes and Base64-encoded, so any characters in
			// it cannot break the XML. If the charset is unavailable, a single space is sent
			// instead.
			sb.append(Base64.encode(command.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			sb.append(" ");
		} // 在此控制命令已经做了BASE64编码处理;
		sb.append("</command>");
		sb.append("</data>");
		return sb.toString();
	}

	// 11.获取设备状态
	public static String GetDeviceStatus(String sequenceid, String deviceid) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			sb.append(GetAtom(sequenceid, devicestatus));
		}
		sb.append("<deviceid>").append(deviceid).append("</deviceid>");
		sb.append("</data>");
		return sb.toString();
	}

	// 12.获取城市的父类信息
	/**
	 * country 国家代码, areapid 上级区域ID, type 命令类型
	 * */
	public static String GetCityInfo(String sequenceid, String country, String areapid, String type) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			sb.append(GetAtom(sequenceid, areadata));
		}
		sb.append("<country>").append(country).append("</country>");
		sb.append("<areapid>").append(areapid).append("</areapid>");
		sb.append("<type>").append(type).append("</type>");
		sb.append("</data>");
		return sb.toString();
	}

	// 13.所在地市命令信息：
	/**
	 * areapid 区域ID.
	 * */
	public static String GetweatherInfo(String sequenceid, String areapid) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			sb.append(GetAtom(sequenceid, weather));
		}
		sb.append("<areaid>").append(areapid).append("</areaid>");
		sb.append("</data>");
		return sb.toString();
	}

	// 14.获取设备预定操作列表
	/**
	 * deviceidArray 预约列表需要查询的设备ID
	 * */
	public static String Getdevicetasklist(String sequenceid, ArrayList<String> deviceidArray) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			sb.append(GetAtom(sequenceid, Getdevicetasklist));
		}
		// With an empty list the <deviceidlist> element is left out entirely, not sent empty.
		if (deviceidArray.size() > 0) {
			sb.append("<deviceidlist>");
			for (int i = 0; i < deviceidArray.size(); i++) {
				sb.append("<deviceid>");
				sb.append(deviceidArray.get(i));
				sb.append("</deviceid>");
			}
			sb.append("</deviceidlist>");
		}
		sb.append("</data>");
		return sb.toString();
	}

	// 15.向设备发起预定数据
	/**
	 * datas 各设备定时任务的集合
	 * */
	public static String Getdeviceaddtask(String sequenceid, ArrayList<TimerListData> datas) {

		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			sb.append(GetAtom(sequenceid, deviceaddtask));
		}
		// Empty collections are omitted at each level. No tasks means no <tasks> element, and a
		// timer with no commands gets no <commands> element.
		if (!(datas.size() == 0)) {
			sb.append("<tasks>");
			for (TimerListData data : datas) {
				sb.append("<task><deviceid>").append(data.deviceid).append("</deviceid>");
				for (TimerItemData data1 : data.timeritemDatas) {
					if (data1.isrepeat) {
						sb.append("<timer>").append("<time>").append(data1.time).append("/*/").append(data1.repeattime).append("/*/*").append("</time>");
					} else {
						// A one-off timer's time text is the time followed by "/-/-/-/-". For time
						// T this gives "T/-/-/-/-".
						sb.append("<timer>").append("<time>").append(data1.time).append("/-/-/-/-").append("</time>");
					}
					sb.append("<enableflag>").append(data1.isopen ? "Y" : "N").append("</enableflag>");
					if (!(data1.command.size() == 0)) {
						sb.append("<commands>");
						for (String str : data1.command) {
							try {
								// Each command is Base64-encoded from its UTF-8 bytes. If encoding
								// throws, that command is dropped while the rest are still
								// written.
								sb.append("<command>").append(Base64.encode(str.getBytes("UTF-8"))).append("</command>");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						sb.append("</commands>");
					}
					sb.append("</timer>");
				}
				sb.append("</task>");
			}
			sb.append("</tasks>");
		}
		sb.append("</data>");
		return sb.toString();
	}

	// 网络状态:
	private static String getNetworkType(int type) {
		// Only the listed telephony constants get a name. Every other value, including unknown,
		// maps to a single space.
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "UMTS";
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "GPRS";
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "CDMA";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "EDGE";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "EVDO_0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "EVDO_A";
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return "1xRTT";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return " ";
		default:
			return " ";
		}
	}

	// 16.用户登陆：
	/**
	 * token 令牌 logintype 登陆的方式：TCL accesstype 登陆的渠道：APP username 用户名,password
	 * 用户密码
	 * */
	public static String GetUserLogin(String sequenceid, String developerid, String developerpasswd, String token, String userID) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			// The atom header uses the static developer fields. After it come fixed access and
			// login types, blank username and password, and a token element.
			sb.append(GetAtom(sequenceid, "userlogin"));
		}
		sb.append("<accesstype>");
		sb.append("APP");
		sb.append("</accesstype>");
		sb.append("<logintype>");
		sb.append("TCL");
		sb.append("</logintype>");
		sb.append("<username>");
		sb.append(" ");
		sb.append("</username>");
		sb.append("<password>");
		sb.append(" ");
		sb.append("</password>");
		sb.append("<token>");
		// The token element carries the token and the user id joined by a CRLF line break.
		sb.append(token).append("\r\n").append(userID);
		sb.append("</token>");
		sb.append("</data>");
		return sb.toString();
	}

	// 17.用户推送设置：
	/**
	 * 获取完的设备参数
	 * */
	public static String GetDeviceSet(ArrayList<Device> devices) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			sb.append(GetAtom("1573", "devicesetting"));
		}
		{
			sb.append("<devlist>");
			for (Device data : devices) {
				sb.append("<device>");
				sb.append("<deviceid>").append(data.strid).append("</deviceid>");
				// The boolean is written as Java prints it, so the element contains "true" or
				// "false".
				sb.append("<enable>").append(data.isEnable).append("</enable>");
				sb.append("</device>");
			}
			sb.append("</devlist>");
		}

		sb.append("</data>");
		return sb.toString();
	}

	// 30.向服务器发送注册token
	public static String GetRegist(String sequenceid, String token, String userID) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			// This has the same payload shape as GetUserLogin, but with act "querybindinfo" and
			// access type "SDK".
			sb.append(GetAtom(sequenceid, "querybindinfo"));
		}
		sb.append("<accesstype>");
		sb.append("SDK");
		sb.append("</accesstype>");
		sb.append("<logintype>");
		sb.append("TCL");
		sb.append("</logintype>");
		sb.append("<username>");
		sb.append(" ");
		sb.append("</username>");
		sb.append("<password>");
		sb.append(" ");
		sb.append("</password>");
		sb.append("<token>");
		sb.append(token).append("\r\n").append(userID);
		sb.append("</token>");
		sb.append("</data>");
		return sb.toString();
	}

	// 33.获取socket登陆的参数
	/**
	 * token sdktoken
	 * */
	public static String GetSDKLogin(String sequenceid, String token) {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		{
			// The atom always carries the fixed sequence literal and the socketbind act. Only the
			// token varies, placed in <sdktoken>.
			sb.append(GetAtom("5467", "socketbind"));
		}
		sb.append("<sdktoken>").append(token).append("</sdktoken>");
		sb.append("</data>");
		return sb.toString();
	}

	/**
	 * 获取GPS信息
	 * */
	public static void openGPSSettings(Context context) {
		LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The provider that must be enabled depends on the connection type: "G" checks the GPS
		// provider, any other value the network provider. If that provider is off, the coordinates
		// are reset to a single space.
		if (smsce.equals("G")) {
			if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				System.out.println("SDKGPS模块正常");
				getLocation(context);
			} else {
				System.out.println("SDKGPS不模块正常");
				lat = " ";
				lng = " ";
			}
		} else {
			if (alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				System.out.println("SDKGPS模块正常");
				getLocation(context);
			} else {
				System.out.println("SDKGPS不模块正常");
				lat = " ";
				lng = " ";
			}
		}
	}

	/**
	 * lat and lng are filled synchronously from the network provider's last known location. If
	 * there is no cached fix, they keep their previous values.
	 */
	private static void getLocation(Context context) {
		// 根据条件选择GPS或是网络定位
		// 获取到LocationManager对象
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// 一次性获取的方法：getBestProvider(Criteria criteria, boolean
		// enabledOnly)，其中Criteria对象包含了一系列的筛选条件

		String provider = locationManager.getBestProvider(criteria, true);
		// The cached fix is always taken from the network provider, regardless of which provider
		// getBestProvider picked.
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			lat = Double.toString(location.getLatitude());
			lng = Double.toString(location.getLongitude());
			System.out.println("SDKGPS location.getLatitude(); ==" + location.getLatitude());
			System.out.println("SDKGPS location.getLatitude(); ==" + location.getLongitude());
		}
		// 动态定位的方法为：requestLocationUpdates(String provider, long
		// minTime,float minDistance, locationlistener),其中provider为provider对象的名称，minTime为位置改变时更新时间（毫秒单位），minDistance为位置改变的最小值（单位为米）
		locationManager.requestSingleUpdate(provider, locationlisten, null);
	}

	/**
	 * The listener's callbacks only print messages. None of them write lat or lng, so the
	 * coordinates come only from the last known location above.
	 */
	static LocationListener locationlisten = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			System.out.println("Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数");
		}

		@Override
		public void onProviderEnabled(String provider) {
			System.out.println("Provider被enable时触发此函数，比如GPS被打开");
		}

		@Override
		public void onProviderDisabled(String provider) {
			System.out.println("Provider被disable时触发此函数，比如GPS被关闭");
		}

		@Override
		public void onLocationChanged(Location location) {
			System.out.println("当坐标改变时触发此函数；如果Provider传进相同的坐标，它就不会被触发");
		}
	};
}
