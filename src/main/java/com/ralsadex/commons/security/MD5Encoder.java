package com.ralsadex.commons.security;

import com.ralsadex.app.util.MD5Util;

/**
 * MD5 of a string as 32 uppercase hex characters (the digest of app.util.MD5Util).
 */
public class MD5Encoder {

	public String encode(String origin) {
		return MD5Util.getEncryptStr(origin);
	}
}
