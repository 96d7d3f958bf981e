package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.MyComment;
import com.ralsadex.app.view.MyCommentTab;
import com.ralsadex.standin.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My comments and comments about me (MyCommentActivity), and the place label of a new comment. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

	private MainTabActivity main;
	private AppServer.User ann, bob;
	/**
	 * Held so tests can compare reply targets, supporters, reporters and the deleted flag on the
	 * server objects themselves.
	 */
	private AppServer.Comment mine, answer;

	@Before
	public void setUp() throws Exception {
		NewsTests.reset();
		// The phone's network fix, near Shenzhen; the start reads it into the request atom.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers are enabled, but only the network provider is given a last known fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.55);
		fix.setLongitude(114.1);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		main = NewsTests.startMainTab();
		bob = PersonalCenterTest.user("bob", "Bob");
		// Sign-in happens after startMainTab, so the start runs with the signed-out state reset()
		// left; signIn only sets the uid and flag in the app's statics.
		ann = NewsTests.signIn("ann");
		ann.nickname = "Ann";
		// Stored before Mine, so it is the older of Ann's two comments, and it sits on a different
		// news item.
		NewsTests.comment(ann, "2", "Older", null);
		mine = NewsTests.comment(ann, "1", "Mine", null);
		// Bob's reply carries mine.id as its replyto.
		answer = NewsTests.comment(bob, "1", "Answer", mine);
		PersonalCenterTest.openPage(main, 1003);
	}

	/**
	 * Taps the entry on the main tab, builds the activity it started and settles a second so its
	 * first page loads.
	 */
	private MyCommentActivity open() throws Exception {
		main.findViewById(R.id.rl_comments_personcenter).performClick();
		MyCommentActivity comments = NewsTests.follow(main, MyCommentActivity.class);
		StandIns.settle(1000);
		return comments;
	}

	/** The loaded list of the page whose rows are of that type (1 mine, 0 about me). */
	private static ListView list(MyCommentActivity comments, int type) {
		// Pager children are scanned in order, and a list counts only with more than one adapter
		// item, because a loaded page has an extra trailing row. Returns null when no page
		// qualifies, so a caller then fails on the null.
		ViewGroup pager = (ViewGroup) comments.findViewById(R.id.vp_comments);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = NewsTests.find(pager.getChildAt(i), ListView.class);
			if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1
					&& ((MyComment) list.getAdapter().getItem(0)).Type == type) {
				return list;
			}
		}
		return null;
	}

	/**
	 * The popup comes from the application shadow's latest popup window, so it must be the one
	 * this click opened. The item is returned unclicked, which lets a caller open a menu without
	 * acting on it.
	 */
	private static View popupItem(View row, int id) {
		row.findViewById(R.id.tv_comment_commentlist).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	/**
	 * The location label lives inside the comment tab, next to the reply being written.
	 */
	private static String place(MyCommentActivity comments) {
		return ((TextView) comments.findViewById(R.id.comment_tab_mycomment_page).findViewById(R.id.tv_location)).getText().toString();
	}

	/**
	 * Settling a second lets the server's answer and the list refresh reach the screen before the
	 * caller checks them.
	 */
	private static void send(MyCommentActivity comments, String text) throws Exception {
		MyCommentTab tab = (MyCommentTab) comments.findViewById(R.id.comment_tab_mycomment_page);
		((EditText) tab.findViewById(R.id.et_content)).setText(text);
		tab.findViewById(R.id.iv_send).performClick();
		StandIns.settle(1000);
	}

	@Test
	public void myCommentsLikeCopyReplyOpenAndDelete() throws Exception {
		MyCommentActivity comments = open();
		// The view with id 1002 is clicked and the screen settles before the Type 1 rows are
		// looked up.
		comments.findViewById(1002).performClick();
		StandIns.settle(1000);
		ListView list = list(comments, 1);
		// Ann's two comments plus the extra trailing row.
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 holds Mine although Older was stored first.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Mine", ((TextView) row.findViewById(R.id.tv_comment_commentlist)).getText().toString());
		assertEquals("原文:" + AppServer.newsById("1").title,
				((TextView) row.findViewById(R.id.tv_news_original_commentlist)).getText().toString());

		row.findViewById(R.id.tv_praise_commentlist).performClick();
		StandIns.settle(1000);
		// The like is checked on the server object: Ann's uid must be among its supporters.
		assertTrue(mine.supporters.contains(ann.uid));

		popupItem(row, R.id.tv_copy).performClick();
		ClipboardManager clip = (ClipboardManager) comments.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Mine", clip.getText().toString());

		// A reply carries the place the server names for the phone's position.
		popupItem(row, R.id.tv_comments).performClick();
		StandIns.settle(1000);
		assertEquals("Shenzhen", place(comments));
		send(comments, "Thanks");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The newest stored comment is the last entry of the server's list.
		AppServer.Comment reply = AppServer.comments.get(AppServer.comments.size() - 1);
		assertEquals(mine.id, reply.replyto);
		assertEquals("Shenzhen", reply.areaname);
		// The reply joins the list: 3 rows become 4 and it shows at row 0, its place prefixed by a
		// dot and two spaces.
		assertEquals(4, list.getAdapter().getCount());
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("·  Shenzhen", ((TextView) top.findViewById(R.id.tv_location)).getText().toString());

		// Row 1 is now Mine, pushed down by the reply.
		row = list.getAdapter().getView(1, null, list);
		popupItem(row, R.id.tv_orginal).performClick();
		// Opening the original starts the news detail activity with the news passed as the
		// serializable extra "data".
		Intent original = shadowOf(comments).getNextStartedActivity();
		assertEquals(InfomationDetailsActivity.class.getName(), original.getComponent().getClassName());
		assertEquals("1", ((com.ralsadex.app.data.News) original.getSerializableExtra("data")).newsid);

		popupItem(row, R.id.tv_del).performClick();
		// Another comment's menu is opened before the server answers the delete.
		popupItem(list.getAdapter().getView(0, null, list), R.id.tv_del);
		// Only the first delete was tapped. Once it settles, Mine is flagged deleted on the server
		// and its row is gone, so 4 rows drop to 3.
		StandIns.settle(1000);
		assertTrue(mine.deleted);
		assertEquals(3, list.getAdapter().getCount());
		// The remaining reply shows its own text followed by //@, the replied-to nickname, a colon
		// and that comment's content.
		assertEquals("Thanks//@Ann:Mine", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment_commentlist)).getText().toString());
	}

	@Test
	public void aboutMeReplyReportAndTheAnswerersTimeline() throws Exception {
		MyCommentActivity comments = open();
		// Unlike the first test, no click on 1002 comes first; the Type 0 rows are found as the
		// screen opens.
		ListView list = list(comments, 0);
		// Bob's answer plus the extra row.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob回复了你", ((TextView) row.findViewById(R.id.tv_nickname_commentlist)).getText().toString());

		popupItem(row, R.id.tv_comments).performClick();
		send(comments, "Right");
		AppServer.Comment reply = AppServer.comments.get(AppServer.comments.size() - 1);
		// The reply targets Bob's answer but is stored under Ann's uid.
		assertEquals(answer.id, reply.replyto);
		assertEquals(ann.uid, reply.userid);

		// The same popup item id that deletes in the mine list here files a report: the answer
		// gets Ann's uid among its reporters.
		popupItem(row, R.id.tv_del).performClick();
		StandIns.settle(1000);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(answer.reporters.contains(ann.uid));

		// Tapping the head image starts another user's page, with the answerer's uid as the "id"
		// extra.
		row.findViewById(R.id.iv_userhead_commentlist).performClick();
		Intent timeline = shadowOf(comments).getNextStartedActivity();
		assertEquals(OtherPersonCenter.class.getName(), timeline.getComponent().getClassName());
		assertEquals(bob.uid, timeline.getStringExtra("id"));
	}

	@Test
	public void noPositionNoPlace() throws Exception {
		// Both coordinates are set to a single space before open(), which overrides the fix that
		// setUp gave.
		AppAtomData.lat = " ";
		AppAtomData.lng = " ";
		MyCommentActivity comments = open();
		comments.findViewById(1002).performClick();
		StandIns.settle(1000);
		ListView list = list(comments, 1);
		popupItem(list.getAdapter().getView(0, null, list), R.id.tv_comments).performClick();
		StandIns.settle(1000);
		// With no position, the label shows its own text and the stored reply's area name is
		// empty.
		assertEquals("无位置信息", place(comments));
		send(comments, "Hi");
		assertEquals("", AppServer.comments.get(AppServer.comments.size() - 1).areaname);
	}
}
