/*
 * One page of a user's traces, with the page counters kept as strings.
 */
package com.ralsadex.app.data;

import java.util.List;

public class UserTrace {
	public String page;
	public String totalpage;
	public UserInfo mUserInfo;
	public List<Trace> mTraceList;
}
