package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.view.LoadingPage;
import com.ralsadex.app.view.RefreshListView;
import com.ralsadex.protocol.HttpProtocolSecurity;
import com.ralsadex.standin.AppServer;
import com.ralsadex.standin.StandInHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news feed of the main tab: newslogin at start, ads and top news, paging, categories, failures. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

	@Before
	public void setUp() throws Exception {
		NewsTests.reset();
	}

	@Test
	public void feedShowsStartNewsPagesAndSwitchesCategory() throws Exception {
		MainTabActivity main = NewsTests.startMainTab();
		RefreshListView list = NewsTests.find(main.getWindow().getDecorView(), RefreshListView.class);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// newslogin's page: the three top news first, then twenty news, and a footer row
		assertEquals(24, rows.getCount());
		assertTrue(((ProductData) rows.getItem(0)).isTop);
		assertEquals("Welcome to the smart home news", ((ProductData) rows.getItem(0)).newstitle);
		assertEquals(3, ConfigData.advlist.size());
		assertEquals(Integer.MAX_VALUE, ((ViewPager) list.findViewById(R.id.vp_topnews)).getAdapter().getCount());

		// showing the footer asks for page 2, whose two news are short of a page: no more pages
		View footer = rows.getView(rows.getCount() - 1, null, list);
		StandIns.settle(2000);
		assertEquals(26, rows.getCount());
		assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_no_more_data).getVisibility());

		// the categories popup: leave out the first category
		leaveOutCategory(main, R.id.infomation_pop1);
		rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(18 + 1, rows.getCount());
		for (int i = 0; i < rows.getCount() - 1; i++) {
			String newsid = ((ProductData) rows.getItem(i)).newsid;
			assertNotEquals("news " + newsid, "1", AppServer.newsById(newsid).categoryid);
		}

		// pulling the list down asks for the first page of these categories again
		int requests = AppServer.received.size();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 700, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 700, 0));
		// long enough for the header's twelve loading frames, one a second
		StandIns.settle(14000);
		assertEquals(requests + 1, AppServer.received.size());
		assertTrue(AppServer.received.get(requests)[1].contains("<categoryid>2,3,4</categoryid><page>1</page>"));
		assertEquals(18 + 1, rows.getCount());

		// a category switch that the server answers with a blank page number, then one that it answers
		StandInHttp.handle("/HttpInvoker/", exchange -> StandInHttp.reply(exchange, 200, "application/octet-stream",
				new HttpProtocolSecurity().encode("<data><page> </page></data>".getBytes())));
		leaveOutCategory(main, R.id.infomation_pop2);
		AppServer.start();
		leaveOutCategory(main, R.id.infomation_pop3);
		assertTrue(AppServer.received.get(requests + 1)[1].contains("<categoryid>4</categoryid><page>1</page>"));
		assertEquals(1 + 5 + 1, rows.getCount()); // category 4: its top news, five news, the footer
	}

	@Test
	public void failedCallShowsRetryThatLoadsTheFeed() throws Exception {
		StandInHttp.handle("/HttpInvoker/", exchange -> StandInHttp.reply(exchange, 500, "text/plain", new byte[0]));
		MainTabActivity main = NewsTests.startMainTab();
		LoadingPage page = NewsTests.find(main.getWindow().getDecorView(), LoadingPage.class);
		View retry = page.findViewById(R.id.loadfailed_info);
		assertTrue(retry.isShown());

		AppServer.start();
		retry.performClick();
		StandIns.settle(2000);
		RefreshListView list = NewsTests.find(page, RefreshListView.class);
		assertTrue(list.isShown());
		assertEquals(24, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	private static void leaveOutCategory(MainTabActivity main, int category) throws Exception {
		main.findViewById(R.id.infomation_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(category).performClick();
		popup.dismiss();
		StandIns.settle(2000);
	}
}
