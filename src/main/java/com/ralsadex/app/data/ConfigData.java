/*
 * Holds app-wide mutable static state (device and timer lists, user and login data, broadcast
 * action names, request codes) plus helpers for the timer and device screens. Small formatters
 * turn mode, wind, repeat-day, temperature and timestamp values into display strings.
 * ChangeCommand rewrites a timer's command list: air conditioners get a single TurnOn or TurnOff
 * entry, and other devices get a JSON message whose "pass" field is a hex frame. getCombinedStatus
 * or getCombinedStatusV2 fills that frame, appends a CRC16 and hex-encodes it with printHexString.
 * getPower goes the other way: hexString2byte decodes a status string, then the header and CRC are
 * checked before the power byte is read. MainInterface listeners register in a shared list and are
 * notified on the main thread.
 */
package com.ralsadex.app.data;

import android.os.Handler;
import android.os.Looper;

import com.ralsadex.app.aircondition.AirCommand;
import com.ralsadex.app.aircondition.TimerActivity;
import com.ralsadex.app.db.DBHelper;
import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.app.util.CommonUtil;
import com.ralsadex.app.util.MainInterface;
import com.ralsadex.thome.data.Device;
import com.ralsadex.thome.data.TimerItemData;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.data.WeatherData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigData {
	public static boolean isDebug = true;
	public static final int DEVICEEDITREFRESH = 1;
	public static final String TCL_AppId = "YOUR_APP_ID";
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	/**
	 * Computed once, when ConfigData is first loaded.
	 */
	public static final String CacheFilrDir = CommonUtil.getIconPath();
	public static String InnerCachDir;
	public static String fileName = "initData";
	public static String homeWifiName;
	/**
	 * ChangeCommand searches this list by strid to pick the device whose state goes into a timer
	 * command.
	 */
	public static ArrayList<DeviceData> deviceArray = new ArrayList<DeviceData>();
	public static ArrayList<DeviceData> newDeviceArray = new ArrayList<DeviceData>();
	public static UserInfo otherUserInfo;
	public static UserInfo mUserInfo;
	public static NewsLogInData newslogindata;
	public static TimerItemData newtimer;
	public static TimerItemData edittimer;
	public static TimerItemData edittimercomplate;
	public static int timersetType;
	public static int timeritemDatas_select;
	public static boolean havanewaddtask = false;
	public static String appVersioncode;

	/**
	 * Set by ChangeCommand to the matching device and left in place afterwards, so a later call
	 * with no match reuses the previous device.
	 */
	static DeviceData mDevice;
	public static boolean isUserLogIn = false;
	public static boolean isRemenberPsw = false;
	public static boolean isFristGuide = false;
	public static ProductData data;
	public static String strtemp_current;

	public static int iScreenWitch;
	public static int iScreenHeight;
	public static Object NewsData;

	public static UserLoginResult loginresult;
	public static String NetPush_NEWS = "com.ralsadex.zqj.netpush_NEWS";
	public static String LOGINOK_FORDEVICE = "com.ralsadex.zqj.getdevicelist";
	public static String NetPush_NEWS_Parsed = "com.ralsadex.zqj.netpush_NEWS_PARSED";
	public static boolean loginOK = false;
	public static DBHelper mDBHelper;
	public static TimerListData TimerData;
	public static ArrayList<TimerListData> timerListDatas = new ArrayList<TimerListData>();


	public static final String FOLDER_NODELETE = "/tclshbczqj/.NoDelete";
	public static final String FOLDER_ICONS = "/tclshbczqj/.Picture/";


	public static boolean isclose = false;

	public static ArrayList<Wifidata> wiFiListArray;
	public static String bg_rungetdevicelist = "com.ralsadex.zqj.allrungetdevicelist";
	//全局变量
	public static boolean PLAY_START_SOUND = true;
	public static boolean PLAY_END_SOUND = true;
	public static boolean DIALOG_TIPS_SOUND = true;
	public static List<Categroy> categorylist = new ArrayList<Categroy>();
	public static List<ProductData> topnewslist;

	// 自定义广播的常量
	public static final String DOWN_COMPLETE_INTENT_ACTION = "down_complete_intent_action";
	public static final String STOP_SERVICE_INTENT_ACTION = "stop_service_intent_action";

	public static List<Advertisement> advlist;

	public static List<WeatherData> weatherDataList;

	public static final int ListCommond_REQUEST_CODE = 48;
	public static final int ProductsAdapter_REQUEST_CODE = 4;
	public static final int CommentsAboutMePage_REQUEST_CODE = 1;
	public static final int MyCommentsPage_REQUEST_CODE = 2;
	public static final int DEL_COMMENT_RESULT_CODE = 0;
	public static final int update_userinfo_requestCode = 123;
	public static final int updatelife_requestCode = 150;

	//THome SDK登录返回信息
	public static String MIE_TOKEN = "mie_token";
	public static String MIE_UID = "mie_uid";
	public static String SDK_TOKEN = "sdk_token";
	public static String SDK_ID = "sdk_id";
	public static String MIE_TOKEN_LAST_REFRESH = "mie_token_last_refresh";
	public static String MIE_TOKEN_EXPIRES = "mie_token_expires";

	/**
	 * A month is taken as 30 days and a year as 12 such months (360 days); refreshUpdatedAtValue
	 * uses these as its bucket limits.
	 */
	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_YEAR = 12 * ONE_MONTH;

	//网络请求错误标示
	public static final String loading_error = "loading_error";
	public static String bg_getweather_info = "getweatherinfo";
	public static String bg_getapplist_info = "getapplistinfo";
	public static String bg_getappversion_info = "getappweatherinfp";
	public static final Map<String, Boolean> isDownloadings = new HashMap<String, Boolean>();
	public static refresh refresh;
	public static final String TOAST_MSG_ERROR = "网络连接失败，请检查网络";
	public static final String CommentDeletionFlag="isDeleted";
	/**
	 * Opening half of an XML control message; commandStringTemp1 is the matching closing half, so
	 * a value concatenated between the two completes the message.
	 */
	public static String commandStringTemp="<msg msgid=\"SetMessage\" type=\"Control\" seq=\"16\"><statusUpdateMsg><SetTemp>";
	public static String commandStringTemp1="</SetTemp></statusUpdateMsg></msg>";

	public static boolean SHOW_VOL = true;


	/**
	 * Returns a fresh entry holding only the device id; it is not added to timerListDatas or any
	 * other list.
	 */
	public static TimerListData getTimerListData(String deviceid) {
		TimerListData ret = new TimerListData();
		ret.deviceid = deviceid;
		return ret;
	}

	/**
	 * Linear search that returns the first entry whose deviceid equals the argument, or null if
	 * there is none; every entry's deviceid must be non-null because equals is called on it.
	 */
	public static TimerListData getTimerListData(String deviceid, ArrayList<TimerListData> tempList) {
		TimerListData ret = null;
		for (TimerListData data : tempList) {
			if (data.deviceid.equals(deviceid)) {
				return data;
			}
		}
		return ret;
	}

	/**
	 * Maps mode codes 1 to 5 to labels with five leading spaces for alignment; any other code
	 * gives an empty string.
	 */
	public static String getmode(int windmode) {
		String mode = "";
		switch (windmode) {
		case 1:
			mode = "     云适应";
			break;
		case 2:
			mode = "     除湿";
			break;
		case 3:
			mode = "     制冷";
			break;
		case 4:
			mode = "     制热";
			break;
		case 5:
			mode = "     通风";
			break;
		}
		return mode;
	}

	/**
	 * Returns the untrimmed input with a degree-Celsius suffix; null, empty or all-whitespace
	 * input gives "".
	 */
	public static String Gettemp(String temp) {

		if (temp != null && !temp.trim().equals("")) {
			temp = temp + "℃";
			return temp;
		}
		return "";
	}

	/**
	 * Turns a comma-separated list of day numbers 1 to 7 into weekday labels separated by spaces.
	 * Any list with exactly seven entries returns the every-day label without looking at the
	 * values. Unknown tokens are skipped, and null input gives "". For example, "1,3" builds "周一
	 * 周三 ", and the trailing space is then cut off.
	 */
	public static String Getrepeatvalue(String strvalue) {

		String tempdata = new String();

		if (strvalue != null) {

			String[] str = strvalue.split(",");
			if (str.length == 7) {
				return "每天";
			} else {
				for (int i = 0; i < str.length; i++) {
					if (str[i].equals("1")) {
						tempdata = tempdata + "周一 ";
					} else if (str[i].equals("2")) {
						tempdata = tempdata + "周二 ";
					} else if (str[i].equals("3")) {
						tempdata = tempdata + "周三 ";
					} else if (str[i].equals("4")) {
						tempdata = tempdata + "周四 ";
					} else if (str[i].equals("5")) {
						tempdata = tempdata + "周五  ";
					} else if (str[i].equals("6")) {
						tempdata = tempdata + "周六 ";
					} else if (str[i].equals("7")) {
						tempdata = tempdata + "周日 ";
					}
				}
				// Cuts everything from the last space on, which removes the trailing separator;
				// the check avoids lastIndexOf returning -1 on an empty result.
				if (!tempdata.equals("")) {
					tempdata = tempdata.substring(0, tempdata.lastIndexOf(" "));
				}
				return tempdata;
			}
		}
		return tempdata;
	}

	/**
	 * Maps wind codes 1 to 4 to labels with the same five-space padding as getmode; other codes
	 * give "".
	 */
	public static String getWind(int basemode) {
		String mode = "";
		switch (basemode) {

		case 1:
			mode = "     高风";
			break;
		case 2:
			mode = "     中风";
			break;
		case 3:
			mode = "     低风";
			break;
		case 4:
			mode = "     自动";
			break;

		}
		return mode;
	}
	
	public static void ChangeCommand1(TimerItemData timeritemDatas) {
	}
	
	/**
	 * For an air conditioner (any device type but "AirCleaner") the timer keeps the settings that
	 * AirSetActivity wrote, after a TurnOn command from its switch. Otherwise its commands are
	 * replaced with one JSON control command, built from the device whose strid equals
	 * TimerActivity.deviceidString; the last match wins. With no match, mDevice keeps whatever it
	 * held before.
	 */
	public static void ChangeCommand(TimerItemData timeritemDatas) {
		System.out.println("ChangeCommand");
		if (!"AirCleaner".equals(TimerActivity.devicetypeString)) {
			// Both variants are removed before the insert so that exactly one power command
			// remains, and index 0 puts it ahead of the settings commands.
			timeritemDatas.command.remove(AirCommand.command_TurnOn_on);
			timeritemDatas.command.remove(AirCommand.command_TurnOn_off);
			timeritemDatas.command.add(0, timeritemDatas.isopen ? AirCommand.command_TurnOn_on : AirCommand.command_TurnOn_off);
			return;
		}

		// A non-air-conditioner timer carries only the single JSON command built below.
		timeritemDatas.command.clear();
		
		for (int i = 0; i < ConfigData.deviceArray.size(); i++) {
			if(TimerActivity.deviceidString.equals(ConfigData.deviceArray.get(i).strid))
			{
			 ConfigData.mDevice = ConfigData.deviceArray.get(i);
			}
		}
		
		// The frame encodes on as 1 and off as 2.
		int powwer;
		if (timeritemDatas.isopen) {
			powwer = 1;
		} else {
			powwer = 2;
		}
	boolean isOpenRapidCooling=false;
	// A fan value of 0 sets the rapid-cooling flag, which is passed as the mute argument below. A
	// fan value of -1 (DeviceData's default) is rewritten to 0 on the shared device itself, but
	// only after the flag check, so that call still leaves the flag false.
	if (ConfigData.mDevice.fan == 0) {
		isOpenRapidCooling=true;
	} else if(ConfigData.mDevice.fan == -1) {
		ConfigData.mDevice.fan = 0;
	}

	String pass;
	if(ConfigData.mDevice.strType != null && ConfigData.mDevice.strType.equals("6")) {	//6为新协议序号（strType）
		System.out.println("新型号定时");
		// The V2 frame is built with anion, clock and timerenable all off; humidification comes
		// from the device.
		pass = getCombinedStatusV2(powwer, ConfigData.mDevice.aotuRun, false, isOpenRapidCooling, false, ConfigData.mDevice.humidification, ConfigData.mDevice.fan, ConfigData.mDevice.timer, 0);
	} else {
		System.out.println("220B型号定时");
		// The 12-byte frame has no humidify field, but it does carry AnionRun.
		pass = ConfigData.getCombinedStatus(powwer, ConfigData.mDevice.aotuRun, ConfigData.mDevice.AnionRun, isOpenRapidCooling, ConfigData.mDevice.fan, ConfigData.mDevice.timer);
	}
	// The hex frame travels as the "pass" value inside a fixed JSON envelope that also carries the
	// phone's local IP address.
	String commandString = "{\"protocol_type\":\"SC\",\"protocol_seq\":1,\"msgid\":\"dev_sc\",\"msg_type\":\"req\",\"msg_seq\":1233,\"uicon_mac\":\"" + AppDataUtil.getLocalIpAddress() + "\",\"set_control_cmd\":{\"pass\":\"" + pass + "\"}}";
	timeritemDatas.command.add(commandString);
	}

	/**
	 * Celsius to rounded Fahrenheit: "26" gives 26*9/5+32 = 78.8, which becomes "79".
	 * Float.valueOf throws NumberFormatException on non-numeric input.
	 */
	public static String ChangeTemp_H(String temp) {
		Float t = Float.valueOf(temp);
		float i = Math.round(t * 9 / 5 + 32);
		int a = (int) i;
		return String.valueOf(a);
	}
	/**
	 * Fahrenheit to rounded Celsius: "79" gives (79-32)*5/9 = 26.1, which becomes "26".
	 */
	public static String ChangeTemp_SH(String temp) {
		Float t = Float.valueOf(temp);
		float i = Math.round((t-32)*5/9);
		int a = (int) i;
		return String.valueOf(a);
	}

	/**
	 * Duplicates are allowed, so a listener added twice is notified twice, and one remove call
	 * takes out only the first occurrence.
	 */
	private static List<MainInterface> mainIlist = new ArrayList<MainInterface>(5);

	public static boolean addMainInterface(MainInterface i) {
		return mainIlist.add(i);
	}

	public static boolean removeMainInterface(MainInterface i) {
		return mainIlist.remove(i);
	}

	public static void refreshMainInterface(final int noticeType, final String info) {
		// The listeners redraw views: a LAN report arrives on UdpComm's listener thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					refreshMainInterface(noticeType, info);
				}
			});
			return;
		}
		// Listeners must not add or remove themselves from inside refresh, because changing the
		// ArrayList during this for-each throws ConcurrentModificationException.
		for (MainInterface i : mainIlist) {
			i.refresh(noticeType, info);
		}
	}

	public static int getMainInterfaceSize() {
		return mainIlist == null ? 0 : mainIlist.size();
	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative label. Unparseable input, times in
	 * the future and spans under a minute all give the just-updated label. Each longer bucket uses
	 * integer division by its unit, so 90 minutes (5,400,000 ms) falls below ONE_DAY and gives
	 * 5,400,000 / 3,600,000 = 1 hour.
	 */
	public static String refreshUpdatedAtValue(String time) {
		SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

		long then = -1;
		try {
			then = FORMAT.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long now = System.currentTimeMillis();
		String updatedAt = "";
		long span = now - then;
		if (then == -1) {
			updatedAt = "刚刚更新";
		} else if (span < 0) {
			updatedAt = "刚刚更新";
		} else if (span < ConfigData.ONE_MINUTE) {
			updatedAt = "刚刚更新";
		} else if (span < ConfigData.ONE_HOUR) {
			long tmpAt = span / ConfigData.ONE_MINUTE;
			updatedAt = tmpAt + "分钟前";
		} else if (span < ConfigData.ONE_DAY) {
			long tmpAt = span / ConfigData.ONE_HOUR;
			updatedAt = tmpAt + "小时前";
		} else if (span < ConfigData.ONE_MONTH) {
			long tmpAt = span / ConfigData.ONE_DAY;
			updatedAt = tmpAt + "天前";
		} else if (span < ConfigData.ONE_YEAR) {
			long tmpAt = span / ConfigData.ONE_MONTH;
			updatedAt = tmpAt + "个月前";
		} else {
			long tmpAt = span / ConfigData.ONE_YEAR;
			updatedAt = tmpAt + "年前";
		}

		return updatedAt;

	}

	/**
	 * Copies eleven fields from the SDK Device into a new DeviceData; every DeviceData-only field
	 * keeps its default, such as fan = -1.
	 */
	public static DeviceData getDeviceData(Device dv) {
		DeviceData ret = new DeviceData();
		ret.strid = dv.strid;
		ret.strip = dv.strip;
		ret.strmac = dv.strmac;
		ret.strpass = dv.strpass;
		ret.strname = dv.strname;
		ret.strPort = dv.strPort;
		ret.strPType = dv.strPType;
		ret.strType = dv.strType;
		ret.isEnable = dv.isEnable;
		ret.isonline = dv.isonline;
		ret.devArea = dv.devArea;
		return ret;
	}
	
	/**
	 * Builds a 12-byte frame: start byte 0xF5, 0x03, power, a flags byte, wind, timer and mode 3.
	 * Bytes 7 to 9 stay 0, and the CRC goes in bytes 10 and 11. The flags byte holds mute in bit
	 * 2, anion in bit 1 and auto in bit 0, so auto alone gives 0x01. The result is always 24 hex
	 * characters.
	 */
	public static String getCombinedStatus(int power, Boolean auto, Boolean anion, Boolean mute, int wind, int timer) {
		System.out.println("power==" + power);
		System.out.println("auto==" + auto);
		System.out.println("anion==" + anion);
		System.out.println("mute==" + mute);
		System.out.println("wind==" + wind);
		System.out.println("timer==" + timer);
		int sOuto = auto ? 1 : 0;
		int sAnion = anion ? 1 : 0;
		int sMute = mute ? 1 : 0;
		
		int[] hex = new int[12];
		
		hex[0] = 0xF5;		// 起始符
		hex[1] = 0x03;		
		hex[2] = power;		// 电源
		hex[3] = (sMute << 2 | sAnion << 1 | sOuto);		// 功能
		hex[4] = wind;		// AC风速
		hex[5] = timer;		// AC定时
		hex[6] = 3;			// Mode
		
		// The CRC covers the first 10 bytes and is stored high byte first, the same order
		// praseStatus uses when it checks it.
		int crc = CRC16(hex, hex.length - 2);
		hex[hex.length - 2] = (crc >> 8) & 0xFF;
		hex[hex.length - 1] = crc & 0xFF;
		return printHexString(hex);
	}
	
	 /**
	  * CRC over the first len values: initial value 0xFFFF, reflected polynomial 0x8408, eight
	  * shift steps per byte (i runs 128, 64, ..., 1), then bitwise inversion masked to 16 bits.
	  */
	 public static  int CRC16(int[] data, int len) {
			int crc  = 0xFFFF ;
			for (int iTmp = 0; iTmp < len; ++iTmp)
			    {
			        crc ^= (data[iTmp] & 0xFF);
			        for (int i = 128; i != 0; i /= 2)
			        {
			            if ((crc & 0x0001) != 0)
			            {
			                crc >>= 1;
			                crc ^= 0x8408;
			            }
			            else
			                crc >>= 1;
			        }
			    }
			crc = ~crc & 0xFFFF;
			return crc;
	 }
	 
	 /**
	  * Masks each value to its low byte and writes two lowercase hex digits, zero-padded, so 0xF5
	  * becomes "f5" and 3 becomes "03".
	  */
	 public static String printHexString(int[] b)
	 {
	     String a = "";

	     for (int i = 0; i < b.length; i++)
	     {
	         String hex = Integer.toHexString(b[i] & 0xFF);
	         if (hex.length() == 1)
	         {
	             hex = '0' + hex;
	         }
	         a = a + hex;
	     }
	     return a;
	 }
	 
	 /**
	  * Frames built by getCombinedStatus are 24 hex characters and V2 frames are 42, so a length
	  * above 24 selects the V2 parser.
	  */
	 public static boolean getPower(String status) {
		 boolean power = false;
		 System.out.println("status.length()==" + status.length());
		 if(status.length()>24) {
			 power = praseStatusV2(status, power);
		 } else {
			 power = praseStatus(status, power);
		 } 
		 return power;
	 }
	 	 

	/**
	 * Accepts only an even-length string that starts with 0xF5 and whose last two bytes equal the
	 * CRC of the rest; any failure returns false. Power is on only when byte 2 equals 1.
	 */
	public static boolean praseStatus(String status, boolean power) {
		System.out.println("praseStatus===" + status);
		if(status != null && status.length() % 2 == 0) {
			int[] hexInt = hexString2byte(status);
			if(hexInt[0] != 0xF5) {
				return false;
			}
			if(CRC16(hexInt, hexInt.length - 2) != (((hexInt[hexInt.length - 2] << 8) | hexInt[hexInt.length - 1]))) {
				return false;
			}
			power = hexInt[2] == 0x01 ? true : false;
			System.out.println("ssssssss" + power);
			boolean auto = (hexInt[3] & 0x01) == 0x01 ? true : false;
			boolean anion = ((hexInt[3] >> 1) & 0x01) == 0x01 ? true : false;
			boolean mute = ((hexInt[3] >> 2) & 0x01) == 0x01 ? true : false;
			
			int wind = hexInt[4];
			int timer = hexInt[5];
			int mode = hexInt[6];
			int temp = hexInt[7];
			// Bytes 8 and 9 form a little-endian 16-bit count that is subtracted from 1200; for
			// example, bytes 0x2C, 0x01 give 300, leaving 900 minutes.
			int running_time = 1200 - (((hexInt[8] | (hexInt[9] << 8)) & 0xFFFF));	 // 剩余运行时间（分钟）		
			if(power) {
				switch(mode){
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				case 5:
					break;
				}
			}
		} else {
			power = false;
		}
		return power;
	}
	
	/**
	 * Reads each pair of hex characters as one byte value from 0 to 255; with an odd length, the
	 * final character is dropped by the integer division.
	 */
	public static int[] hexString2byte(String s) {
		int len = s.length() / 2;
		char[] cs = s.toCharArray();
		int[] b = new int[len];
		for(int i = 0; i < len; i++) {
			b[i] = (Character.digit(cs[i * 2], 16) << 4 | Character.digit(cs[i * 2 + 1], 16)) & 0xFF;
		}
		return b;
	}
	
	/**
	 * Escapes the five XML special characters. & is escaped too, so "&lt;" becomes "&amp;lt;".
	 */
	public static String encode(String src) {
		char[] chars = src.toCharArray();
		StringBuffer out = new StringBuffer();
		for(int i = 0; i < chars.length;i++) {
			if(chars[i] == '&'){
				out.append("&amp;");
			} else if(chars[i] == '<'){
				out.append("&lt;");
			} else if(chars[i] == '>'){
				out.append("&gt;");
			} else if(chars[i] == '"'){
				out.append("&quot;");
			} else if(chars[i] == '\''){
				out.append("&apos;");
			} else {
				out.append(chars[i]);
			}
		}
		return out.toString();
	}
	
	/**
	 * Builds a 21-byte frame: four 0xF5 start bytes, header bytes in positions 5 to 8, power in
	 * byte 10, flags in bytes 11 and 12, wind in byte 13 and timer in byte 14. The CRC goes in
	 * bytes 19 and 20, giving 42 hex characters.
	 */
	public static String getCombinedStatusV2(int power, Boolean auto, Boolean anion, Boolean mute, Boolean clock, Boolean humidify, int wind, int timer, int timerenable) {
		
		int sOuto = auto ? 1 : 0;
		int sAnion = anion ? 1 : 0;
		int sMute = mute ? 1 : 0;
		int sClock = clock ? 1 : 0;
		int sHumidify = humidify ? 1 : 0;
		
		int[] hex = new int[21];
		
		hex[0] = 0xF5;		// 起始符
		hex[1] = 0xF5;
		hex[2] = 0xF5;
		hex[3] = 0xF5;
		hex[5] = 0x01;		// 协议版本号
		hex[6] = 0x03;		// 数据类型
		hex[7] = 0X0B;		// 协议指示
		hex[8] = 0x01;		// 命令指示
		hex[10] = power;		// 电源
		hex[11] = (sMute << 1 | sOuto);			// 功能点
		// Bit 2 is set when mute is false, and timerenable is shifted without masking, so it must
		// be 0 or 1 or it spills into the clock bit.
		hex[12] = (sHumidify << 4 | sClock << 3 | (mute ? 0 : 1) << 2 | timerenable << 1 | sAnion);		// 功能点
		hex[13] = wind;			// AC风速
		hex[14] = timer;		// AC定时
		
		int crc = CRC16(hex, hex.length - 2);
		hex[hex.length - 2] = (crc >> 8) & 0xFF;
		hex[hex.length - 1] = crc & 0xFF;
		return printHexString(hex);
	}
	
	/**
	 * Unlike praseStatus there is no even-length check; the header and CRC checks match
	 * praseStatus, but power is read from byte 10.
	 */
	public static boolean praseStatusV2(String status, boolean power) {
		System.out.println("praseStatus===" + status);
		if(status != null) {
			int[] hexInt = hexString2byte(status);
			if(hexInt[0] != 0xF5) {
				return false;
			}
			if(CRC16(hexInt, hexInt.length - 2) != (((hexInt[hexInt.length - 2] << 8) | hexInt[hexInt.length - 1]))) {
				return false;
			}
			power = hexInt[10] == 0x01 ? true : false;
			System.out.println("ssssssss" + power);
			System.out.println("timerpower==" + power);
		} else {
			power = false;
		}
		return power;
	}
}
