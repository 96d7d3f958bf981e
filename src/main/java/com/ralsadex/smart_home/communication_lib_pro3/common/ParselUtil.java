/*
 * Parses device JSON into UDPDevice objects. Newly seen devices are registered by MAC in the
 * shared UDPDevice.devicesMap, and AtomData.interface1 is notified. The class also pulls msgid out
 * of reply JSON and wraps Base64 conversion of strings.
 */
package com.ralsadex.smart_home.communication_lib_pro3.common;

import android.util.Log;

import com.ralsadex.smart_home.communication_lib_pro3.impl.UDPDevice;
import com.ralsadex.thome.manager.socket.AtomData;
import com.ralsadex.thome.manager.socket.Base64;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ParselUtil
{

	/**
	 * 解析出当前控制返回的msgid
	 * 
	 * @param msg
	 *            返回的json
	 * @return
	 */
	public static String parse_msgid(String msg, String name)
	{

		String strMegId = null;
		try
		{
			// A missing msgid key also throws JSONException, so both malformed JSON and an absent
			// key return null.
			strMegId = new JSONObject(msg).getString("msgid");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			strMegId = null;
		}
		return strMegId;
	}

	public static UDPDevice parseXmlToDevice(String msgXml,
			boolean isend, InetAddress ip) throws Exception
	{
		UDPDevice udpdevice = new UDPDevice();
		try
		{
			JSONTokener jsonParser = new JSONTokener(msgXml);
			// msgXml is read as JSON. A top-level value that is not an object throws
			// ClassCastException, which is not caught here and leaves the method.
			JSONObject person = (JSONObject)jsonParser.nextValue();
			if(ip!=null)
			{
				udpdevice.strip = ip.getHostAddress();
			}

			// Each key sits in its own try, so a missing key leaves only that field at its default
			// while the rest are still read.
			try
			{
				udpdevice.strname = person.getString("name");
			}
			catch (Exception e)
			{
			}
			try
			{
				udpdevice.strpass = person.getString("pass");
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.cityNum = person.getString("citynum");
			}
			catch (Exception e)
			{
			}
			try
			{
				udpdevice.indic_ver = person.getString("indic_ver");
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.brand= person.getString("device_type_id");
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.strType = person.getString("device_model");
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.master_vendor = person.getString("master_vendor");
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.indic_files_path = person.getString("indic_files_path");
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.wifi_module_vendor = person.getString("wifi_module_vendor");
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.wifi_module_model = person.getString("wifi_module_model");
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.strmac = person.getString("wifi_module_mac");
				// The MAC doubles as the device id.
				udpdevice.strid = udpdevice.strmac;
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.wifi_module_firm_ver = person.getString("wifi_module_firm_ver");
			}
			catch (Exception e)
			{

			}
			try
			{
				udpdevice.cloudserv_url = person.getString("cloudserv_url");
			}
			catch (Exception e)
			{

			}
			// The port is always set to 30025, whatever the JSON holds.
			udpdevice.port = "30025";
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		// Without a wifi_module_mac the device is dropped and null is returned.
		if (udpdevice.strmac == null)
		{
			udpdevice = null;
		}
		else
		{
			// Only a MAC not yet in the map is stored and announced. For a known MAC the map keeps
			// its earlier object, while the freshly parsed one is still returned.
			if (!UDPDevice.devicesMap.containsKey(udpdevice.strmac))
			{
				Log.i(UDPDevice.class.getSimpleName(), msgXml);
				UDPDevice.devicesMap.put(udpdevice.strmac, udpdevice);
				if (AtomData.interface1 != null)
					AtomData.interface1.OnReciver(
							"com.ralsadex.udp.UDP_DEVICE_CHANGED", null);
			}
		}
	
		return udpdevice;
	}
	private static final String TAG = "ParselUtil";

	public static String getBASE64(String s)
	{
		if (s == null)
			return null;
		// getBytes and new String here use the platform default charset.
		return new String(Base64.encode(s.getBytes()));
	}

	public static String getFromBASE64(String s)
	{
		if (s == null)
			return null;

		return new String(Base64.decode(s));
	}
}
