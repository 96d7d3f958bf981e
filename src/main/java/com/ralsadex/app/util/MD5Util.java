/*
 * Turns a string into its MD5 digest as 32 uppercase hex characters.
 */
package com.ralsadex.app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	public static String getEncryptStr(String Str){
		
		StringBuilder sb = null;
		
		try {
			MessageDigest md = MessageDigest.getInstance("md5");
			
			md.update(Str.getBytes());
			byte[] itembytes = md.digest();
			sb = new StringBuilder();
			for(byte item : itembytes){
				// Masking and padding give two digits per byte, so 10 becomes "0a", which is
				// uppercased to "0A" at the end.
				int temp = (0xFF & item);
				String bstr = Integer.toHexString(temp);
				if(bstr.length() < 2){
					bstr = "0" + bstr;
				}
				sb.append(bstr);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return sb.toString().toUpperCase();
		
	}
}
