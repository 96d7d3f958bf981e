/*
 * Builds the SQL text for the Wi-Fi, device and search-history tables and converts between their
 * rows and the app's model objects. Each table has a builder that produces CREATE TABLE text, a
 * mapper that fills ContentValues from one object, and a reader that walks a Cursor into a list
 * and then closes it. DBHelper runs the builders in onCreate and onUpgrade and sends every insert
 * and query through the mappers and readers. Column names here must therefore agree across
 * builder, mapper and reader.
 */
package com.ralsadex.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.data.KeyWordData;
import com.ralsadex.app.data.Wifidata;

import java.util.ArrayList;

public class StringSQL {
	public final static String tag = "StringSQL";

	private static final String CREATE_TABLE = "CREATE TABLE ";

	public static final String TABLE_HISTORYDATA = "historydata";
	/**
	 * Only the history table uses this, which lets onUpgrade create it even when it already
	 * exists; creating the wifi or device table over an existing one would fail in SQLite.
	 */
	private static final String IF_NOT_EXISTS = " IF NOT EXISTS ";
	public static final String HISTORY_ID = "_id";
	public static final String KEYWORD = "keyword";
	public static final String TYPE = "type";

	/**
	 * Each column type ends in ", " so builders can append columns the same way, then trim the
	 * last two characters.
	 */
	private static final String FIELDTYPE_TEXT = " TEXT, ";
	private static final String FIELDTYPE_INTEGERPRIMARYKEY = " INTEGER PRIMARY KEY, ";
	private static final String FIELDTYPE_INTEGER = " INTEGER, ";
	private static final String FIELDTYPE_BLOB = " BLOB, ";
	private static final String FIELDTYPE_INTEGERPRIMARYKEY_AUTOINCREMENT = " INTEGER PRIMARY KEY AUTOINCREMENT, ";

	private static final String WIFINAME = "wifiname";
	public static final String PASSWORD = "password";
	public static final String TAG = "tag";
	public static final String TABLE_WIFIDATA = "wifidata";

	/**
	 * Produces CREATE TABLE wifidata(wifiname TEXT, password TEXT, tag TEXT); the last column's
	 * trailing ", " is removed before the closing parenthesis.
	 */
	public static String getSQL_CreateWIFIData() {
		StringBuffer sb = new StringBuffer();
		sb.append(CREATE_TABLE).append(TABLE_WIFIDATA);
		sb.append("(");
		sb.append(WIFINAME).append(FIELDTYPE_TEXT); 	
		sb.append(PASSWORD).append(FIELDTYPE_TEXT); 
		sb.append(TAG).append(FIELDTYPE_TEXT); 		
		// Removes exactly two characters, matching the ", " ending of the appended FIELDTYPE
		// constant; a type string with another ending would break the SQL.
		sb.delete(sb.length() - 2, sb.length()).append(")");
		if (ConfigData.isDebug)
			Log.d(tag, sb.toString());
		return sb.toString();
	}

	/**
	 * Maps one Wifidata onto the three wifidata columns; null fields are stored as SQL NULL.
	 */
	public static ContentValues getWifiData(Wifidata device) {
		ContentValues cv = new ContentValues();
		cv.put(WIFINAME, device.str_Wifiname);
		cv.put(PASSWORD, device.str_WifiPwd);
		cv.put(TAG, device.str_tag);
		return cv;
	}

	/**
	 * Reads every remaining row and then closes the cursor, so the caller must not use it
	 * afterwards; an empty cursor gives an empty list.
	 */
	public static ArrayList<Wifidata> getWifiData(Cursor cursor) {
		ArrayList<Wifidata> wifilist = new ArrayList<Wifidata>();
		while (cursor.moveToNext()) {
			Wifidata wd = new Wifidata();
			wd.str_Wifiname = cursor.getString(cursor.getColumnIndex(WIFINAME));
			wd.str_WifiPwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
		    wd.str_tag= cursor.getString(cursor.getColumnIndex(TAG));
			wifilist.add(wd);
		}
		cursor.close();
		return wifilist;
	}

	
	private static final String DEVICEID = "deviceid";
	public static final String DEVICENAME = "devicename";
	public static final String DEVICEFORBIDDEN = "deviceforbidden";
	public static final String DEVICEWIFINAMW = "devicewifiname";
	public static final String DEVICEIP = "deviceip";
	public static final String DEVICEPORT = "deviceport";
	public static final String DEVICEPTYPE = "devicepttype";
	public static final String DEVICETYPE = "devicetype";
	public static final String DEVICEPBIND = "devicebind";
	public static final String TABLE_DEVICEDATA = "devicedata";

	/**
	 * Ten columns: the forbidden and bind flags are INTEGER 0/1 and all others are TEXT, including
	 * IP and port.
	 */
	public static String getSQL_CreateDeviceData() {
		StringBuffer sb = new StringBuffer();
		sb.append(CREATE_TABLE).append(TABLE_DEVICEDATA);
		sb.append("(");
		sb.append(DEVICEID).append(FIELDTYPE_TEXT);   			
		sb.append(DEVICENAME).append(FIELDTYPE_TEXT); 
		sb.append(TAG).append(FIELDTYPE_TEXT); 			
		sb.append(DEVICETYPE).append(FIELDTYPE_TEXT); 		
		sb.append(DEVICEFORBIDDEN).append(FIELDTYPE_INTEGER); 		
		sb.append(DEVICEWIFINAMW).append(FIELDTYPE_TEXT); 		
		sb.append(DEVICEIP).append(FIELDTYPE_TEXT); 		
		sb.append(DEVICEPORT).append(FIELDTYPE_TEXT);		
		sb.append(DEVICEPTYPE).append(FIELDTYPE_TEXT);		
		sb.append(DEVICEPBIND).append(FIELDTYPE_INTEGER);		
		sb.delete(sb.length() - 2, sb.length()).append(")");
		if (ConfigData.isDebug)
			Log.d(tag, sb.toString());
		return sb.toString();
	}

	/**
	 * Sets str_tag on the passed device to "StringSQL" before mapping, so the caller's object
	 * changes and every device row carries that tag.
	 */
	public static ContentValues getDeviceData(DeviceData device) {

		device.str_tag = "StringSQL";
		ContentValues cv = new ContentValues();

		cv.put(DEVICEID, device.strid);
		cv.put(DEVICENAME, device.strname);
		cv.put(TAG, device.str_tag);
		cv.put(DEVICETYPE, device.strType);
		// Stored inverted: an enabled device writes 0 to the forbidden column and a disabled one
		// writes 1.
		if (!device.isEnable) {
			cv.put(DEVICEFORBIDDEN, 1);
		} else {
			cv.put(DEVICEFORBIDDEN, 0);
		}

		cv.put(DEVICEWIFINAMW, device.str_deviceWifiName);
		cv.put(DEVICEIP, device.strip);
		cv.put(DEVICEPORT, device.strPort);
		cv.put(DEVICEPTYPE, device.strPType);
		// Bind state is stored as 1 when bound and 0 otherwise.
		if (device.bindOK) {
			cv.put(DEVICEPBIND, 1);
		} else {
			cv.put(DEVICEPBIND, 0);
		}
		return cv;
	}

	/**
	 * Reverses the mapping of getDeviceData(DeviceData) row by row and closes the cursor when
	 * done.
	 */
	public static ArrayList<DeviceData> getDeviceData(Cursor cursor) {
		ArrayList<DeviceData> devicelist = new ArrayList<DeviceData>();
		while (cursor.moveToNext()) {
			DeviceData devicedata = new DeviceData();
			devicedata.strid = cursor.getString(cursor.getColumnIndex(DEVICEID));
			devicedata.strname = cursor.getString(cursor.getColumnIndex(DEVICENAME));
			devicedata.str_tag = cursor.getString(cursor.getColumnIndex(TAG));
			devicedata.strType = cursor.getString(cursor.getColumnIndex(DEVICETYPE));
			int status = cursor.getInt(cursor.getColumnIndex(DEVICEFORBIDDEN));

			// Only 1 means disabled; 0 or any other number leaves the device enabled.
			if (status == 1) {
				devicedata.isEnable = false;
			} else {
				devicedata.isEnable = true;
			}
			devicedata.str_deviceWifiName = cursor.getString(cursor.getColumnIndex(DEVICEWIFINAMW));
			devicedata.strip = cursor.getString(cursor.getColumnIndex(DEVICEIP));
			devicedata.strPort = cursor.getString(cursor.getColumnIndex(DEVICEPORT));
			devicedata.strPType = cursor.getString(cursor.getColumnIndex(DEVICEPTYPE));	
			// Every device loaded from the database gets this fixed network-state string.
			devicedata.strNetState = "LOACL";

			// Only 1 counts as bound; any other value gives false.
			if (cursor.getInt(cursor.getColumnIndex(DEVICEPBIND)) == 1) {
				devicedata.bindOK = true;
			} else {
				devicedata.bindOK = false;
			}

		    devicelist.add(devicedata);
	    }
		cursor.close();
		return devicelist;
	}
	
	
	/**
	 * Builds the historydata table with an autoincrementing _id primary key plus keyword and type
	 * text columns; the rising _id is what the descending sort in getAllHistoryData relies on.
	 */
	public static String getSQL_CreateHistoryData() {
		StringBuffer sb = new StringBuffer();
		sb.append(CREATE_TABLE).append(IF_NOT_EXISTS).append(TABLE_HISTORYDATA);
		sb.append("("); 
		sb.append(HISTORY_ID).append(FIELDTYPE_INTEGERPRIMARYKEY_AUTOINCREMENT);   			
		sb.append(KEYWORD).append(FIELDTYPE_TEXT);
		sb.append(TYPE).append(FIELDTYPE_TEXT); 				
		sb.delete(sb.length() - 2, sb.length()).append(")");
		if (ConfigData.isDebug)
		Log.d(tag, sb.toString());
		return sb.toString();
	}
	
	/**
	 * _id is left out so SQLite assigns it on insert.
	 */
	public static ContentValues getHistoryData(KeyWordData data) {
		ContentValues cv = new ContentValues();
		cv.put(KEYWORD, data.key);
		cv.put(TYPE, data.type);
		return cv;
	}

	/**
	 * Reads keyword and type from each row in cursor order, then closes the cursor.
	 */
	public static ArrayList<KeyWordData> getHistoryData(Cursor cursor) {
		ArrayList<KeyWordData> filelist = new ArrayList<KeyWordData>();
		while (cursor.moveToNext()) {
			KeyWordData filedata = new KeyWordData();
			filedata.key = cursor.getString(cursor.getColumnIndex(KEYWORD));
			filedata.type = cursor.getString(cursor.getColumnIndex(TYPE));		
			filelist.add(filedata);
		}
		cursor.close();
		return filelist;
	}
	
	/**
	 * Returns null for a null or empty cursor or when either column is absent; otherwise fills the
	 * result from the first row only and ignores any further matches.
	 */
	public static KeyWordData getSingleHistoryData(Cursor cursor) {

		// An empty cursor is closed before returning null; a null cursor is simply skipped.
		if (cursor == null || cursor.getCount() <= 0) {
			 if (cursor != null) {
				 cursor.close();
			 }
			 return null;
		}

		KeyWordData keyWordData = new KeyWordData();
		// getColumnIndex gives -1 for an unknown column, so both columns are checked before any
		// value is read.
		if (cursor.getColumnIndex(KEYWORD) != -1	&& cursor.getColumnIndex(TYPE) != -1) {
			if (cursor.moveToFirst()) {
				keyWordData.key = cursor.getString(cursor.getColumnIndex(KEYWORD));
				keyWordData.type = cursor.getString(cursor.getColumnIndex(TYPE));
			}
			cursor.close();
		}else {
		   return null;
		} 
		return keyWordData;
	}
		
	/**
	 * Builds DROP TABLE IF EXISTS for the given name, so dropping a missing table is not an error;
	 * the name is appended as it is.
	 */
	public static String dropHistoryData(String table)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE IF EXISTS ").append(table);
		return sb.toString();
	}
}
