/*
 * Opens the SuperApp.db SQLite database at schema version 3 and offers save, read and clear calls
 * for the Wi-Fi, device and search-history tables. StringSQL supplies every SQL text, turns model
 * objects into ContentValues and turns cursors back into lists. The instance methods work through
 * the static dh instance rather than this, so getInstance must have run before any of them is
 * called. Each call fetches the writable database again into the shared static db field.
 */
package com.ralsadex.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.DeviceData;
import com.ralsadex.app.data.KeyWordData;
import com.ralsadex.app.data.Wifidata;
import com.ralsadex.app.util.JLog;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	private final static String tag = "DBHelper";

	public static final String DATABASE_NAME = "SuperApp.db";

	public static final int VERSION = 3;
	private static SQLiteDatabase db;
	private static DBHelper dh;

	/**
	 * Creates the helper on the first call and returns that same object afterwards; the context
	 * passed on later calls is ignored.
	 */
	public static DBHelper getInstance(Context context) {
		if (dh == null) {
			dh = new DBHelper(context);
		}
		return dh;
	}

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		System.out.println("DBHelper DBHelper");
	}

	/**
	 * Runs when the database file is first created, and builds all three tables at once.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		JLog.e("DBHelper onCreate");
		db.execSQL(StringSQL.getSQL_CreateWIFIData());
		db.execSQL(StringSQL.getSQL_CreateDeviceData());
		db.execSQL(StringSQL.getSQL_CreateHistoryData());
	}

	/**
	 * Handles only starting versions 1 and 2, and only the history table; the Wi-Fi and device
	 * tables are left as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	    JLog.e("oldVersion = " + oldVersion + " newVersion = " + newVersion);
		if(oldVersion == 1)
		{
			// From version 1 the history table is created; the IF NOT EXISTS in its SQL keeps this
			// from failing if the table is already there.
			db.execSQL(StringSQL.getSQL_CreateHistoryData());
		}
		else if(oldVersion == 2)
		{
			// From version 2 the history table is dropped and rebuilt, so all saved search
			// keywords are lost.
			db.execSQL(StringSQL.dropHistoryData(StringSQL.TABLE_HISTORYDATA));
			db.execSQL(StringSQL.getSQL_CreateHistoryData());
		}
	}
    
	/**
	 * Inserts one row per list entry without clearing the table first, so repeated saves add
	 * duplicate rows unless removewifiData runs before; an empty list inserts nothing.
	 */
	public void saveWifiData(ArrayList<Wifidata> wifiList) {
		if (ConfigData.isDebug) {
			Log.d(tag, "saveWifiData()");
		}
		db = dh.getWritableDatabase();
		for (Wifidata wifi : wifiList) {
			db.insert(StringSQL.TABLE_WIFIDATA, null, StringSQL.getWifiData(wifi));
		}
	}

	public void removewifiData() {
		if (ConfigData.isDebug) {
			Log.d(tag, "removewifiData()");
		}
		db = dh.getWritableDatabase();
		db.delete(StringSQL.TABLE_WIFIDATA, null, null);
	}

	/**
	 * Returns the rows whose tag equals keytag exactly; String.valueOf turns a null keytag into
	 * the text "null", which is then matched literally.
	 */
	public ArrayList<Wifidata> getwifiData(String keytag) {
		if (ConfigData.isDebug) {
			Log.d(tag, "getwifiData()");
		}
		db = dh.getWritableDatabase();
		Cursor cur = db.query(StringSQL.TABLE_WIFIDATA, null, StringSQL.TAG + " = ?", new String[]{String.valueOf(keytag)}, null, null, null);
		return StringSQL.getWifiData(cur);
	}

	/**
	 * Every stored device gets the tag StringSQL, because StringSQL.getDeviceData overwrites
	 * str_tag on each object before building its row.
	 */
	public void savedeviceData(ArrayList<DeviceData> deviceList) {
		if (ConfigData.isDebug) {
			Log.d(tag, "savedeviceData()");
		}
		db = dh.getWritableDatabase();
		for (DeviceData device : deviceList) {
			db.insert(StringSQL.TABLE_DEVICEDATA, null, StringSQL.getDeviceData(device));
		}
	}
	
	public void removeDeviceData() {
		if (ConfigData.isDebug) {
			Log.d(tag, "removeDeviceData()");
		}
		db = dh.getWritableDatabase();
		db.delete(StringSQL.TABLE_DEVICEDATA, null, null);
	}

	/**
	 * Saved tags are always StringSQL, so only that keytag returns rows; for example,
	 * getdeviceData("home") yields an empty list.
	 */
	public ArrayList<DeviceData> getdeviceData(String keytag) {
		if (ConfigData.isDebug) {
			Log.d(tag, "getdeviceData()");
		}
		db = dh.getWritableDatabase();
		Cursor cur = db.query(StringSQL.TABLE_DEVICEDATA, null, StringSQL.TAG + " = ?", new String[]{String.valueOf(keytag)}, null, null, null);
		return StringSQL.getDeviceData(cur);
	}
	
	
	/**
	 * Adds one keyword row without checking for duplicates; getSingleHistoryData can detect a
	 * keyword that is already stored.
	 */
	public void saveSingleHistoryData(KeyWordData data) {
		db = dh.getWritableDatabase();
		db.insert(StringSQL.TABLE_HISTORYDATA, null, StringSQL.getHistoryData(data));
	}
		
	/**
	 * Newest first: _id autoincrements, so descending order puts the most recently saved keyword
	 * at index 0.
	 */
	public ArrayList<KeyWordData> getAllHistoryData() {
		db = dh.getWritableDatabase();
		Cursor cur = db.query(StringSQL.TABLE_HISTORYDATA, null, null, null, null, null, "_id DESC");
		return StringSQL.getHistoryData(cur);
	}
	
	/**
	 * Looks up by exact keyword text only and ignores type; returns null when no row matches,
	 * otherwise the first matching row.
	 */
	public KeyWordData getSingleHistoryData(KeyWordData keyWordData)
	{
		db = dh.getWritableDatabase();
		Cursor cur = db.query(StringSQL.TABLE_HISTORYDATA, null, StringSQL.KEYWORD + " = ? ", new String[]{keyWordData.key}, null, null, null);
		return StringSQL.getSingleHistoryData(cur);
	}
	
	/**
	 * Deletes every history row but keeps the table itself.
	 */
	public void removeHistoryData() {
		db = dh.getWritableDatabase();
		db.delete(StringSQL.TABLE_HISTORYDATA, null, null);
	}
}
