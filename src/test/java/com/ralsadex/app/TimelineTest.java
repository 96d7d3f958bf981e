package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.Trace;
import com.ralsadex.standin.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A user's timeline (OtherPersonCenter), as opened from a comment's avatar. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	private MainTabActivity main;
	/**
	 * Bob's timeline is the one being viewed; ann is signed in as the viewer.
	 */
	private AppServer.User ann, bob;

	@Before
	public void setUp() throws Exception {
		NewsTests.reset();
		// The timeline fills this static profile from the server, so it is cleared to show each
		// test loads it afresh.
		ConfigData.otherUserInfo = null;
		main = NewsTests.startMainTab();
		// Bob gets a gender and a logo so that the header has both to show.
		bob = PersonalCenterTest.user("bob", "Bob");
		bob.gender = "m";
		bob.logo = PersonalCenterTest.png();
		ann = NewsTests.signIn("ann");
		PersonalCenterTest.openPage(main, 1003);
	}

	/**
	 * Starts the timeline for the given user and waits for its profile and comments to load.
	 */
	private static OtherPersonCenter open(AppServer.User whose) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonCenter.class).putExtra("id", whose.uid);
		OtherPersonCenter timeline = Robolectric.buildActivity(OtherPersonCenter.class, intent).setup().get();
		StandIns.settle(1500);
		return timeline;
	}

	/**
	 * Opens the row's popup and returns one of its items; each call reopens it.
	 */
	private static View popupItem(View row, int id) {
		row.findViewById(R.id.tv_comment_commentlist).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	private static void send(OtherPersonCenter timeline, String text) throws Exception {
		View tab = timeline.findViewById(R.id.m_comment_tab);
		((EditText) tab.findViewById(R.id.et_content)).setText(text);
		tab.findViewById(R.id.iv_send).performClick();
		StandIns.settle(1000);
	}

	@Test
	public void othersTimelineLikeReplyAndReport() throws Exception {
		NewsTests.comment(bob, "2", "Older", null);
		// Created last, so it is the newest of bob's two comments.
		AppServer.Comment latest = NewsTests.comment(bob, "1", "Latest", null);
		OtherPersonCenter timeline = open(bob);
		ListView list = NewsTests.find(timeline.findViewById(R.id.fl_comment_container), ListView.class);
		assertEquals("Bob", ((TextView) list.findViewById(R.id.tv_name_personcenter)).getText().toString());
		assertTrue(list.findViewById(R.id.iv_gender_personcenter).isEnabled());
		assertNotNull(ConfigData.otherUserInfo.mUserLogo);
		// Two comments, three rows past the header.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// The newest comment comes right after the header.
		assertEquals("Latest", ((Trace) list.getAdapter().getItem(list.getHeaderViewsCount())).comments.content);

		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.tv_praise_commentlist).performClick();
		StandIns.settle(1000);
		// The like is recorded under ann's uid on that comment.
		assertTrue(latest.supporters.contains(ann.uid));

		View report = popupItem(row, R.id.tv_del);
		// On another user's comment the popup's delete slot is the report action.
		assertEquals("举报", ((TextView) report).getText().toString());
		report.performClick();
		StandIns.settle(1000);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(latest.reporters.contains(ann.uid));

		popupItem(row, R.id.tv_comments).performClick();
		send(timeline, "Agreed");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		AppServer.Comment reply = AppServer.comments.get(AppServer.comments.size() - 1);
		assertEquals(latest.id, reply.replyto);
		assertEquals(ann.uid, reply.userid);

		// Signed out, sending asks for sign-in first.
		ConfigData.isUserLogIn = false;
		popupItem(row, R.id.tv_comments).performClick();
		send(timeline, "Again");
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(timeline).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownTimelineOpensTheOriginalAndDeletes() throws Exception {
		AppServer.Comment mine = NewsTests.comment(ann, "3", "Mine", null);
		OtherPersonCenter timeline = open(ann);
		ListView list = NewsTests.find(timeline.findViewById(R.id.fl_comment_container), ListView.class);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

		// On the user's own timeline, a row's link opens the news item, with the type marked as
		// coming from a timeline comment.
		row.findViewById(R.id.tv_news_original_commentlist).performClick();
		Intent original = shadowOf(timeline).getNextStartedActivity();
		assertEquals(InfomationDetailsActivity.class.getName(), original.getComponent().getClassName());
		assertEquals("Comment4Trace", original.getStringExtra("type"));

		// The same popup slot deletes here, and the list falls back to its empty view.
		popupItem(row, R.id.tv_del).performClick();
		StandIns.settle(1000);
		assertTrue(mine.deleted);
		assertEquals(View.VISIBLE, timeline.findViewById(R.id.loaded_empty).getVisibility());
	}
}
