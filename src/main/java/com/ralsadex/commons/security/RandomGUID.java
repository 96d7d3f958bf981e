package com.ralsadex.commons.security;

import java.security.SecureRandom;

/**
 * A random identifier: the MD5 (32 hex characters) of the current time and a secure random number.
 */
public class RandomGUID {

	private static final SecureRandom random = new SecureRandom();

	public String valueAfterMD5;

	public RandomGUID() {
		valueAfterMD5 = new MD5Encoder().encode(System.currentTimeMillis() + ":" + random.nextLong());
	}
}
