/*
 * Runs a regex over a string and returns the first match, the last match or every match, and logs
 * each result through log4j. Each call compiles the pattern again, so the methods share no state.
 */
package com.ralsadex.commons.regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public final class RegexUtil {

	private static Logger logger = Logger.getLogger(RegexUtil.class);

	public static final String findFirstStrWithRegex(String string, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(string);
		String firstStr = null;
		// The loop exits after its first find(), so firstStr stays null only when nothing matches.
		while (matcher.find()) {
			firstStr = matcher.group();
			break;
		}
		logger.info("RegexUtil findFirstStrWithRegex firstStr:" + firstStr);
		return firstStr;
	}

	public static final String findLastStrWithRegex(String string, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(string);
		String lastStr = null;
		// Each later match overwrites lastStr, and scanning goes on to the end of the input.
		while (matcher.find()) {
			lastStr = matcher.group();
		}
		logger.info("RegexUtil findLastStrWithRegex lastStr:" + lastStr);
		return lastStr;
	}

	public static final String[] findStrsWithRegex(String string, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(string);
		List<String> stringList = new ArrayList<String>();
		while (matcher.find()) {
			String str = matcher.group();
			stringList.add(str);
		}
		logger.info("RegexUtil findStrsWithRegex StrList size="
				+ stringList.size());
		// No match gives an empty array, not null.
		return stringList.toArray(new String[0]);
	}

}
