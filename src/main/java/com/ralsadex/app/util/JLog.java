package com.ralsadex.app.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JLog {
	
	/**
	 * This flag gates all log output; toast and getTestInStream ignore it.
	 */
	private static boolean debug = true;
	private static String TAG = "sjyin";
	
	public static void print(String msg){
		if(debug){
			System.out.println(TAG+"-->"+msg);
		}
	}
	
	/**
	 * a debug level log with default TAG
	 */
	public static void d(String log){
		if(debug){
			android.util.Log.d(TAG, "log is -->"+log);
		}
	}
	
	
	/**
	 * a getting test InputStream for debug
	 * @param assetFileName should add filetype 
	 */
	public static InputStream getTestInStream(Context context,String assetFileName){
		InputStream is = null;
		try {
			is = context.getAssets().open(assetFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * Shows on the context from UIUtils, so the calling thread needs a Looper.
	 */
	public static void toast(String msg){
		Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * a error level log with default TAG
	 */
	public static void e(String log){
		e(TAG, "log is -->"+log);
	}
	
	//given a stream object and try to parse it
	public static void print(InputStream is){
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		d("-----------parse xml--------------");
		d(sb.toString());
	}
	
	//given a stream object and try to parse it
		public static void print(InputStream is,String action){
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 
			d("-----------parse xml action : "+action+" --------------");
			d(sb.toString());
		}
	
	public static void e(String tag , String log){
		if(debug){
			android.util.Log.e(tag, log);
		}
	}
	
	public static void i(String log){
		if(debug){
			android.util.Log.i(TAG, log);
		}
	}
}
