/*
 * Drives a news item's comment screen end to end against AppServer. Ann posts two comments on item
 * "24" and a second user signs in. That user goes from the news detail to CommentActivity, then
 * likes, reports and replies to the newest row. Each click is followed by StandIns.settle so the
 * server call and the screen update finish before the test reads AppServer's records and the list.
 */
package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.app.adapter.ProductsAdapter;
import com.ralsadex.standin.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The comments of a news item: the list with hot comments, like, reply and report. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentsTest {

	@Before
	public void setUp() throws Exception {
		// Resets the shared news fixtures so that comments and users from an earlier test do not
		// change the counts asserted below.
		NewsTests.reset();
	}

	@Test
	public void commentsListLikeReplyAndReport() throws Exception {
		MainTabActivity main = NewsTests.startMainTab();
		AppServer.User ann = NewsTests.signIn("ann");
		ann.nickname = "Ann";
		AppServer.Comment popular = NewsTests.comment(ann, "24", "First", null);
		// One supporter on "First" is what the single child expected in ll_hot_container rests on.
		popular.supporters.add("someone");
		AppServer.Comment latest = NewsTests.comment(ann, "24", "Second", null);
		// Signing in after Ann's posts means the like, report and reply below are recorded under
		// reader.uid.
		AppServer.User reader = NewsTests.signIn("reader");
		InfomationDetailsActivity detail = NewsTests.openNews(main, 1);
		detail.findViewById(R.id.infodetsil_gocomment).performClick();
		CommentActivity comments = NewsTests.follow(detail, CommentActivity.class);
		StandIns.settle(1000);

		ListView list = (ListView) comments.findViewById(R.id.listview);
		// The list has header views, so its adapter is a HeaderViewListAdapter and the comment
		// rows are reached through getWrappedAdapter.
		ProductsAdapter rows = (ProductsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		// Newest first: "Second" was posted last, so it sits at position 0.
		assertEquals("Second", rows.getItem(0).desc);
		assertEquals("(2)", ((TextView) comments.findViewById(R.id.tv_total_num)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) comments.findViewById(R.id.ll_hot_container)).getChildCount());

		View row = rows.getView(0, null, list);
		row.findViewById(R.id.commentlist_zan_img).performClick();
		StandIns.settle(1000);
		assertTrue(latest.supporters.contains(reader.uid));
		assertEquals("1", ((TextView) row.findViewById(R.id.commentlist_zan)).getText().toString());

		row.findViewById(R.id.commentlist_content).performClick();
		// Later clicks reuse this reference, so the reply step relies on the screen showing the
		// same popup again.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_report).performClick();
		StandIns.settle(1000);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(latest.reporters.contains(reader.uid));

		row.findViewById(R.id.commentlist_content).performClick();
		popup.getContentView().findViewById(R.id.tv_comment).performClick();
		((EditText) comments.findViewById(R.id.et_content)).setText("Agreed");
		comments.findViewById(R.id.iv_send).performClick();
		StandIns.settle(1000);
		// The reply is the newest comment on "24", so commentsOn returns it at index 0.
		AppServer.Comment reply = AppServer.commentsOn("24").get(0);
		assertEquals(latest.id, reply.replyto);
		// The reply text is the typed text, then "//@", the author's nickname, a colon and the
		// quoted comment: "Agreed" + "//@Ann:" + "Second".
		assertEquals("Agreed//@Ann:Second", reply.content);
		// The list grows from 2 to 3 rows without reopening the screen.
		assertEquals(3, rows.getCount());
	}
}
