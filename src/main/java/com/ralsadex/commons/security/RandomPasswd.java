/*
 * Builds random digit strings and random int arrays with SecureRandom. A HashSet tracks values
 * already used when they must be distinct, and repeats are allowed once more values are asked for
 * than the range can supply.
 */
package com.ralsadex.commons.security;

import java.security.SecureRandom;
import java.util.HashSet;

public class RandomPasswd {

	/**
	 * 
	 * @param length  入参，大于10时,isRepeat==ture
	 * @param isRepeat  false时需保证length<=10否则死循环
	 * @return
	 */
	public static String getRandomPasswd(int length, boolean isRepeat,
			boolean isNumPasswd) {
		// Only ten digits exist, so a string longer than ten cannot have distinct digits, and
		// repeats are forced instead.
		if (length > 10) {
			isRepeat = true;
		}

		StringBuffer sb = new StringBuffer("");
		HashSet<Integer> numSet = new HashSet<Integer>();
		// The do-while appends at least one digit, even for a length of zero or less.
		do {
			SecureRandom rn = new SecureRandom();
			int number = rn.nextInt(10);
			if (isRepeat) {
				sb.append(number);
			} else {
				// A digit drawn twice is dropped and the loop draws again; for example, length 3
				// turns draws 4, 4, 7, 1 into "471".
				if (!numSet.contains(number)) {
					sb.append(number);
					numSet.add(number);
				}
			}

		} while (sb.length() < length);
		return sb.toString();
	}

	public static String getRandomPasswd(int length, boolean isRepeat) {
		return getRandomPasswd(length, isRepeat, false);
	}

	public static String getRandomPasswd(int length) {
		return getRandomPasswd(length, true, false);
	}

	/**
	 * length numbers in [0, seedNum); distinct unless isRepeat (forced when length > seedNum)
	 */
	public static int[] getRandomNumbers(int length, boolean isRepeat, int seedNum) {
		if (length > seedNum) {
			isRepeat = true;
		}
		SecureRandom rn = new SecureRandom();
		HashSet<Integer> numSet = new HashSet<Integer>();
		int[] numbers = new int[length];
		for (int i = 0; i < length;) {
			int number = rn.nextInt(seedNum);
			// add returns false for a value already taken, so i advances only on new draws.
			if (isRepeat || numSet.add(number)) {
				numbers[i++] = number;
			}
		}
		return numbers;
	}

	public static void main(String[] args) {
		for (int i = 1000; i > 0; i--) {
			System.out.println(System.currentTimeMillis() + "\t"
					+ new RandomGUID().valueAfterMD5);
		}
	}
}
