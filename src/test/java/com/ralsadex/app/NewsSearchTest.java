package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.db.DBHelper;
import com.ralsadex.standin.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search from the feed: hot keywords, refused empty query, paged results and the local history. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

	@Before
	public void setUp() throws Exception {
		NewsTests.reset();
	}

	/**
	 * Each received entry is a string array whose first element names the call; only "search"
	 * entries are counted.
	 */
	private static int searches() {
		int n = 0;
		for (String[] request : AppServer.received) {
			n += request[0].equals("search") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void hotKeywordSearchesAndHistoryIsKeptAndCleared() throws Exception {
		MainTabActivity main = NewsTests.startMainTab();
		main.findViewById(R.id.iv_searche_menu).performClick();
		SearchActivity search = NewsTests.follow(main, SearchActivity.class);
		StandIns.settle(1000);
		// Cleared through DBHelper so entries from earlier runs cannot shift the history list's
		// items.
		DBHelper.getInstance(search).removeHistoryData();

		search.findViewById(R.id.tv_search).performClick();
		StandIns.settle(500);
		// Tapping search with an empty field must not reach the server.
		assertEquals(0, searches());

		GridView hot = (GridView) search.findViewById(R.id.hot_label);
		assertEquals(6, hot.getAdapter().getCount());
		// The sixth hot keyword is a Button whose own click runs the search.
		Button filter = (Button) hot.getAdapter().getView(5, null, hot);
		assertEquals("filter", filter.getText().toString());
		filter.performClick();
		StandIns.settle(1000);
		ListView results = (ListView) search.findViewById(R.id.lv_search_result);
		assertTrue(results.isShown());
		assertEquals(3 + 1, results.getAdapter().getCount());
		assertEquals("1", ((ProductData) results.getAdapter().getItem(0)).newsid);
		// three results are short of a page: the footer asks for nothing more
		results.getAdapter().getView(3, null, results);
		StandIns.settle(500);
		assertEquals(1, searches());

		search.findViewById(R.id.et_search_content).performClick();
		ListView history = (ListView) search.findViewById(R.id.lv_search_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("filter", history.getAdapter().getItem(0));
		// Position 1 of the history list clears it: the database then holds no history and the
		// default area shows again.
		history.performItemClick(null, 1, 1);
		assertTrue(DBHelper.getInstance(search).getAllHistoryData().isEmpty());
		assertTrue(search.findViewById(R.id.ll_search_default).isShown());
	}
}
