package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.app.data.News;
import com.ralsadex.standin.AppServer;
import com.ralsadex.standin.AppServerUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The personal center's lists: my collections and my messages. */
@RunWith(RobolectricTestRunner.class)
public class PersonalListsTest {

	/**
	 * The main tab that each test navigates from; rebuilt in setUp so no test sees another's
	 * screens.
	 */
	private MainTabActivity main;
	private AppServer.User ann;

	@Before
	public void setUp() throws Exception {
		NewsTests.reset();
		main = NewsTests.startMainTab();
		ann = NewsTests.signIn("ann");
	}

	@Test
	public void collectionsPagedAndOneRemovedByLongPress() throws Exception {
		// Twenty-one collections, added oldest first, so "21" is the newest.
		for (int i = 1; i <= 21; i++) {
			ann.collects.add(String.valueOf(i));
		}
		PersonalCenterTest.openPage(main, 1003);
		main.findViewById(R.id.rl_collection_personcenter).performClick();
		CollectionsActivity collections = NewsTests.follow(main, CollectionsActivity.class);
		// Lets the list's background load answer before the adapter is read.
		StandIns.settle(1000);
		ListView list = NewsTests.find(collections.findViewById(R.id.ll_content_collections), ListView.class);
		// The adapter counts 21 rows, with "21" first, so the list is newest first. Position 20 is
		// the footer row named below, which leaves 20 entries ("21" down to "2") on the first
		// page.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("21", ((News) list.getAdapter().getItem(0)).newsid);

		// Showing the footer row asks for the next page.
		list.getAdapter().getView(20, null, list);
		StandIns.settle(1000);
		// The second page adds the single remaining entry "1" at position 20: 21 entries plus the
		// footer makes 22.
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("1", ((News) list.getAdapter().getItem(20)).newsid);

		// The long press is sent straight to the listener; the view argument is null because the
		// test never lays the row out.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_alert_dlg).performClick();
		StandIns.settle(1000);
		assertFalse(ann.collects.contains("21"));
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("20", ((News) list.getAdapter().getItem(0)).newsid);
	}

	@Test
	public void messagesListedAndSeveralDeleted() throws Exception {
		// Two messages hang on one comment and one on a comment on another news item. Each call
		// passes a type code, the text that the row shows and a reason.
		AppServer.Comment mine = NewsTests.comment(ann, "1", "Mine", null);
		AppServerUsers.leaveMessage(mine, "MSG_COMMENT_HOT", "Hot", "Liked");
		AppServerUsers.leaveMessage(mine, "MSG_COMMENT_DEL", "Removed", "Reported");
		AppServerUsers.leaveMessage(NewsTests.comment(ann, "2", "Other", null), "MSG_COMMENT_HOT", "Hot again", "Liked");
		PersonalCenterTest.openPage(main, 1003);
		main.findViewById(R.id.rl_comments_info).performClick();
		MyInformationActivity info = NewsTests.follow(main, MyInformationActivity.class);
		StandIns.settle(1000);
		ListView list = NewsTests.find(info.findViewById(R.id.ll_myinformation_rootview), ListView.class);
		// Three messages were left, and the adapter counts four rows.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The last message left is shown first.
		assertEquals("Hot again", ((TextView) row.findViewById(R.id.tv_msg_type)).getText().toString());

		// The edit link opens the popup that holds the delete button.
		info.findViewById(R.id.tv_edit_myinformation).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Button delete = (Button) popup.getContentView().findViewById(R.id.bt_del_infomation);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_cb_mymessage)).setChecked(true);
		((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.cb_cb_mymessage)).setChecked(true);
		// Checking rows turns the delete button to this colour.
		assertEquals(Color.parseColor("#F56713"), delete.getCurrentTextColor());
		delete.performClick();
		StandIns.settle(1000);
		// Checked rows 0 ("Hot again") and 2 ("Hot") go, which leaves "Removed" at the top and two
		// rows in all.
		assertEquals(2, list.getAdapter().getCount());
		View left = list.getAdapter().getView(0, null, list);
		assertEquals("Removed", ((TextView) left.findViewById(R.id.tv_msg_type)).getText().toString());
		info.finish();
		main.findViewById(R.id.rl_comments_info).performClick();
		info = NewsTests.follow(main, MyInformationActivity.class);
		StandIns.settle(1000);
		assertEquals(2, NewsTests.find(info.findViewById(R.id.ll_myinformation_rootview), ListView.class).getAdapter().getCount());
	}
}
