/*
 * Gathers device, SIM, network, screen and app version details into static fields once through
 * initAtom. GetAtom then writes them, with a caller-given sequence id and act, into an <atom> XML
 * fragment that includes a <cell> block and a <gps> block. Every field defaults to a single space,
 * so an element is never empty even if a value was never read. initAtom must run first: it stores
 * the Context that GetId and Setid use, and a GetAtom call made earlier sends the defaults.
 */
package com.ralsadex.app.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.ralsadex.app.util.AppDataUtil;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.thome.manager.socket.NetworkUtil;
import com.ralsadex.thome.manager.socket.StringUtil;

/**
 * 账户atom信息
 */
public class AppAtomData {

	private static Context mcontext;
	public static int iScreenWitch;
	public static int iScreenHeight;
	public static String versionName = " ";
	public static String versionCode = "2";
	// 当前用户账号ID
	public static String uid = " ";
	// 手机IMEI
	public static String imei = " ";
	// 手机IMSI
	public static String imsi = " ";
	// 手机号码
	public static String phone = " ";
	// 终端型号
	public static String ua = " ";
	public static String memc = " ";
	// W:wifi G:3G/2G
	public static String smsce = " ";
	// 运营商
	public static String serid = " ";
	// 网络类型
	public static String nets = " ";
	// 系统版本号
	public static String sysvs = " ";
	// 分辨率 宽*高
	public static String screen = " ";
	// A：android;
	public static String platform = "A";
	// 基站小区标识
	public static String cellid = " ";
	// 基站位置分区码
	public static String lacode = " ";
	// MCC
	public static String mcode = " ";
	// MNC
	public static String ncode = " ";
	// 经度
	public static String lng = " ";
	// 纬度
	public static String lat = " ";
	// 开发者ID
	public static String developerid = " ";
	// 开发者密钥
	public static String developerpasswd = " ";
	/**
	 * Public and never set in the code shown; GetAtom builds the string each time instead.
	 */
	public static String strAtom;
	private static final String USER_ID = "user_id";

	public static void initAtom(Context ctx) {
		mcontext = ctx;

		try {
			// All the telephony reads share one try, so an exception here leaves every later field
			// in this block at its previous value.
			uid = GetId();

			TelephonyManager mPhoneM = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mPhoneM.getDeviceId() == null ? " " : mPhoneM.getDeviceId();
			imsi = mPhoneM.getSubscriberId() == null ? " " : mPhoneM.getSubscriberId();
			// A null or empty phone number becomes a single space.
			phone = mPhoneM.getLine1Number() == null || mPhoneM.getLine1Number().equals("") ? " " : mPhoneM.getLine1Number();
			serid = mPhoneM.getNetworkOperatorName() == null ? " " : mPhoneM.getNetworkOperatorName();
			nets = getNetworkType(mPhoneM.getNetworkType());

			GsmCellLocation gcl = null;
			if (0 == 0) {
				cellid = " ";
				lacode = " ";
			} else {
				cellid = gcl.getCid() == -1 ? " " : String.valueOf(gcl.getCid());
				lacode = gcl.getLac() == -1 ? " " : String.valueOf(gcl.getLac());
			}
			// The operator string is MCC followed by MNC, e.g. "12345" gives mcode "123" and ncode
			// "45".
			String networkOperator = String.valueOf(mPhoneM.getNetworkOperator());

			if (networkOperator != null && !networkOperator.trim().equals("")) {

				mcode = networkOperator.substring(0, 3);
				ncode = networkOperator.substring(3);
			} else {
				mcode = " ";
				ncode = " ";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		ua = android.os.Build.MODEL;
		smsce = NetworkUtil.getNetworkType(ctx).equals("wifi") ? "W" : "G";
		sysvs = android.os.Build.VERSION.RELEASE;

		try {
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			iScreenWitch = mDisplayMetrics.widthPixels;
			iScreenHeight = mDisplayMetrics.heightPixels;
			screen = mDisplayMetrics.widthPixels + "*" + mDisplayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
			screen = iScreenWitch + "*" + iScreenHeight;
		}
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called last, after every field is filled in.
		AppDataUtil.openGPSSettings(ctx);

	}

	/**
	 * The uid is saved under "user_id" with SharePrefUtil; initAtom must have stored mcontext
	 * before this is called.
	 */
	public static void Setid(String id) {

		System.err.println("=====保存到sp中的uid:" + id);
		SharePrefUtil.saveString(mcontext, USER_ID, id);
	}

	public static String GetId() {

		System.err.println("=====当前保存的uid:" + SharePrefUtil.getString(mcontext, USER_ID, " "));
		// Reads the saved uid and returns " " if none has been stored.
		return SharePrefUtil.getString(mcontext, USER_ID, " ");
	}

	public static String GetAtom(String sequenceid, String act) {

		// Values go into the XML as they are. Only serid goes through StringUtil.encode, and it
		// becomes a space when encode returns null.
		StringBuffer sb = new StringBuffer();

		sb.append("<atom>");
		sb.append("<sequenceid>").append(sequenceid).append("</sequenceid>");
		sb.append("<version>").append(versionName).append("</version>");
		sb.append("<uid>").append(uid).append("</uid>");
		// familyid is always sent as a single space.
		sb.append("<familyid>").append(" ").append("</familyid>");
		sb.append("<imei>").append(imei).append("</imei>");
		sb.append("<imsi>").append(imsi).append("</imsi>");
		sb.append("<phone>").append(phone).append("</phone>");
		sb.append("<ua>").append(ua).append("</ua>");
		sb.append("<developerid>").append(developerid).append("</developerid>");
		sb.append("<developerpasswd>").append(developerpasswd).append("</developerpasswd>");
		sb.append("<platform>").append(platform).append("</platform>");
		sb.append("<smsce>").append(smsce).append("</smsce>");
		if (StringUtil.encode(serid) == null) {
			sb.append("<serid>").append(" ").append("</serid>");
		} else {
			sb.append("<serid>").append(StringUtil.encode(serid)).append("</serid>");
		}

		sb.append("<nets>").append(nets).append("</nets>");
		sb.append("<sysvs>").append(sysvs).append("</sysvs>");
		sb.append("<screen>").append(screen).append("</screen>");
		sb.append(getCell());
		sb.append(getGPS());
		sb.append("<act>").append(act).append("</act>");
		sb.append("</atom>");

		return sb.toString();
	}

	private static String getCell() {
		StringBuffer sb = new StringBuffer();
		sb.append("<cell>");
		sb.append("<cellid>").append(cellid).append("</cellid>");
		sb.append("<lacode>").append(lacode).append("</lacode>");
		sb.append("<mcode>").append(mcode).append("</mcode>");
		// A null ncode is written as a space.
		if (ncode == null) {
			sb.append("<ncode>").append(" ").append("</ncode>");
		} else {
			sb.append("<ncode>").append(ncode).append("</ncode>");
		}
		sb.append("</cell>");
		return sb.toString();
	}

	private static String getGPS() {
		StringBuffer sb = new StringBuffer();
		sb.append("<gps>");
		sb.append("<lng>").append(lng).append("</lng>");
		sb.append("<lat>").append(lat).append("</lat>");
		sb.append("</gps>");
		return sb.toString();
	}

	/**
	 * Maps the listed telephony network types to their names. UNKNOWN and any type not listed
	 * become " ".
	 */
	private static String getNetworkType(int networkType) {
		String netType;
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
			netType = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			netType = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			netType = "EVDO_0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			netType = "EVDO_A";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			netType = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			netType = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			netType = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			netType = " ";
			break;
		default:
			netType = " ";
			break;
		}
		return netType;
	}

}
