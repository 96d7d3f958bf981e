/*
 * Android instrumentation tests for keyword search, keyword history storage and app list parsing.
 * setUp builds a fresh DBHelper from the test context before each test, and the storage methods
 * read and write through it.
 */
package com.ralsadex.junit;

import android.test.AndroidTestCase;

import com.ralsadex.app.data.AppInfo;
import com.ralsadex.app.data.GetKeyWordsListener;
import com.ralsadex.app.data.KeyWordData;
import com.ralsadex.app.data.KeyWordList;
import com.ralsadex.app.db.DBHelper;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.JLog;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.manager.http.ProtocolTask;

import java.io.InputStream;
import java.util.ArrayList;

import junit.framework.Assert;

public class JUtilTest extends AndroidTestCase {

	private DBHelper dbHelper;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		dbHelper = new DBHelper(getContext());
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetSearchKeywords() {
		ProtocolTask task = new ProtocolTask();
		// The parse callbacks and network callbacks are all empty, so this test asserts nothing
		// about the response.
		task.setListener(new ProtocolTask.TaskListener() {
			@Override
			public void onPostExecute(InputStream is) {
				DataParse.parseKeyword(is, new GetKeyWordsListener() {
					@Override
					public void onSuccess(RespAtomData data, KeyWordList result) {

					}

					@Override
					public void onError(int ErrorCode) {

					}
				});
			}

			@Override
			public void onNetworkingFailed() {

			}

			@Override
			public void onNetworkingError() {

			}
		});
		task.execute(new String[] {
				"keyword",
				Request.getKeyWordProtocol("111", "keyword") });
	}

	/**
	 * Without the test prefix, JUnit 3 does not run this method on its own. When called, it
	 * expects the history count to be exactly three after three saves of equal keywords.
	 */
	public void storeKeyWord() {
		dbHelper.saveSingleHistoryData(new KeyWordData(""));
		dbHelper.saveSingleHistoryData(new KeyWordData(""));
		dbHelper.saveSingleHistoryData(new KeyWordData(""));

		Assert.assertEquals(3, dbHelper.getAllHistoryData().size());
	}

	/**
	 * Like storeKeyWord, this runs only when called explicitly, and it checks that the history is
	 * empty after removal.
	 */
	public void deleteKeyWords() {
		dbHelper.removeHistoryData();
		Assert.assertEquals(0, dbHelper.getAllHistoryData().size());
	}

	public void testGetHistory() {
		KeyWordData kw = new KeyWordData("");
		KeyWordData k = dbHelper.getSingleHistoryData(kw);
		Assert.assertNotNull(k);
	}

	public void testParseApplist() {
		InputStream is = JLog.getTestInStream(getContext(), "applist.xml");
		Object[] objects = DataParse.parseApplist(is);
		// A null parse result or a result code other than "1" skips the assertion. Otherwise
		// objects[0] is cast to RespAtomData and objects[1] to a list of AppInfo, which must hold
		// four entries.
		if (objects != null) {
			RespAtomData atomData = (RespAtomData) objects[0];
			ArrayList<AppInfo> result = (ArrayList<AppInfo>) objects[1];
			if (atomData.result.equals("1")) {
				Assert.assertEquals(4, result.size());
			}

		}
	}
}
