package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.standin.AppServer;
import com.ralsadex.standin.AppServerUsers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal center page of the main tab: profile, counts, red dots, avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		NewsTests.reset();
		// NewsTests.reset() does not clear otherUserInfo, so it is reset here.
		ConfigData.otherUserInfo = null;
		main = NewsTests.startMainTab();
	}

	/** A server user who is not the one signed in. */
	static AppServer.User user(String account, String nickname) {
		// Registers the user under a fresh server id but, unlike NewsTests.signIn, leaves the
		// app's uid and sign-in flag alone.
		AppServer.User u = new AppServer.User();
		u.uid = AppServer.nextId();
		u.account = account;
		u.nickname = nickname;
		AppServer.users.put(u.uid, u);
		return u;
	}

	static byte[] png() throws Exception {
		// A 64 by 48 RGB image left all zero, encoded as PNG; the width 64 is what the avatar
		// check later compares.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Checks the radio button with that id, then settles two seconds for the page's server calls
	 * to return.
	 */
	static void openPage(MainTabActivity main, int id) throws Exception {
		((RadioButton) main.findViewById(id)).setChecked(true);
		StandIns.settle(2000);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void profileCountsRedDotsAndRoundAvatar() throws Exception {
		AppServer.User bob = user("bob", "Bob");
		AppServer.User ann = NewsTests.signIn("ann");
		ann.nickname = "Ann";
		ann.gender = "f";
		// Ann gets a PNG logo and one collected news item.
		ann.logo = png();
		ann.collects.add("1");
		// Ann has one comment, which Bob answers and on which AppServerUsers.leaveMessage is
		// called; this gives both counts of 1 and both dots.
		AppServer.Comment mine = NewsTests.comment(ann, "1", "Mine", null);
		NewsTests.comment(bob, "1", "Answer", mine);
		AppServerUsers.leaveMessage(mine, "MSG_COMMENT_HOT", "Hot", "Liked");
		openPage(main, 1003);

		assertEquals("Ann", text(R.id.tv_name_personcenter));
		assertEquals("女", text(R.id.tv_gender_personcenter));
		assertEquals("1", text(R.id.tv_collections_personcenter));
		assertEquals("1", text(R.id.tv_commentsnum_personcenter));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_comment_logo).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_sys_msg_logo).getVisibility());
		// The logo bytes are decoded into mUserLogo, whose width 64 matches png().
		assertNotNull(ConfigData.mUserInfo.mUserLogo);
		assertEquals(64, ConfigData.mUserInfo.mUserLogo.getWidth());
		assertTrue(main.findViewById(R.id.iv_head_personcenter).getBackground() instanceof BitmapDrawable);

		// Seen markers: the next visit shows no dots.
		openPage(main, 1001);
		// Switching to 1001 and back reloads the page; both dots are now INVISIBLE rather than
		// GONE.
		openPage(main, 1003);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_comment_logo).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_sys_msg_logo).getVisibility());
	}

	@Test
	public void signedOutShowsSignInAndAsksNothing() throws Exception {
		// Cleared after startMainTab so that only the calls made while opening the page are
		// checked.
		AppServer.received.clear();
		openPage(main, 1003);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
		assertEquals("", text(R.id.tv_name_personcenter));
		for (String[] call : AppServer.received) {
			// Neither a userinfo nor a msgremind call may be sent while signed out.
			assertFalse(call[0], call[0].equals("userinfo") || call[0].equals("msgremind"));
		}
		// Signed out, the nickname row starts LoadingActivity instead of the editor.
		main.findViewById(R.id.rl_nickname_personal_center).performClick();
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void avatarFromTheGalleryIsSentAndShownRound() throws Exception {
		AppServer.User ann = NewsTests.signIn("ann");
		openPage(main, 1003);
		main.findViewById(R.id.iv_head_personcenter).performClick();
		// The dialog opened by the head image offers the gallery, and picking it starts an
		// ACTION_PICK intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery_photo_choose_dialog).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery crops the chosen picture into the file the app named.
		File cropped = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The test writes a PNG to the EXTRA_OUTPUT path and returns RESULT_OK with no data, so
		// the app must read the file itself.
		Files.write(cropped.toPath(), png());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		StandIns.settle(2000);

		assertNotNull(ImageIO.read(new ByteArrayInputStream(ann.logo)));
		// After the upload, the cropped file is deleted and ann.logo holds decodable image bytes.
		assertFalse(cropped.exists());
		assertTrue(main.findViewById(R.id.iv_head_personcenter).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void nicknameSavedAndShownBack() throws Exception {
		AppServer.User ann = NewsTests.signIn("ann");
		openPage(main, 1003);
		main.findViewById(R.id.rl_nickname_personal_center).performClick();
		EditNickNameActivity edit = NewsTests.follow(main, EditNickNameActivity.class);
		EditText field = (EditText) edit.findViewById(R.id.et_nickname_editnickname);
		// With no nickname set, the field starts with Ann's uid.
		assertEquals(ann.uid, field.getText().toString());
		// The saved value is " Ann_2 " with its outer spaces trimmed.
		field.setText(" Ann_2 ");
		edit.findViewById(R.id.editnickname_complete).performClick();
		StandIns.settle(1000);
		assertEquals("Ann_2", ann.nickname);
		assertTrue(edit.isFinishing());
		// The page shows the saved name even though a canceled result is handed back.
		shadowOf(main).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);
		StandIns.settle(1000);
		assertEquals("Ann_2", text(R.id.tv_name_personcenter));
	}

	@Test
	public void nicknameRulesAndAFailedSave() throws Exception {
		AppServer.User ann = NewsTests.signIn("ann");
		openPage(main, 1003);
		main.findViewById(R.id.rl_nickname_personal_center).performClick();
		EditNickNameActivity edit = NewsTests.follow(main, EditNickNameActivity.class);
		EditText field = (EditText) edit.findViewById(R.id.et_nickname_editnickname);
		// Cleared here so the next two refused inputs can be shown to send nothing.
		AppServer.received.clear();
		// Spaces only are refused with a toast and no call.
		field.setText("  ");
		edit.findViewById(R.id.editnickname_complete).performClick();
		assertEquals("请输入由汉字、字母、或数字组成的昵称", ShadowToast.getTextOfLatestToast());
		// Eleven characters are refused too.
		field.setText("Abcdefghijk");
		edit.findViewById(R.id.editnickname_complete).performClick();
		assertEquals("昵称过长(10个字符以内)", ShadowToast.getTextOfLatestToast());
		StandIns.settle(500);
		assertTrue(AppServer.received.isEmpty());

		// The server no longer knows the user: the save fails, the screen stays and can retry.
		AppServer.users.remove(ann.uid);
		field.setText("Ann");
		edit.findViewById(R.id.editnickname_complete).performClick();
		StandIns.settle(1000);
		// A failed save leaves the editor open; once the user is put back, the same tap succeeds.
		assertFalse(edit.isFinishing());
		AppServer.users.put(ann.uid, ann);
		edit.findViewById(R.id.editnickname_complete).performClick();
		StandIns.settle(1000);
		assertEquals("Ann", ann.nickname);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void genderSavedAndShownBack() throws Exception {
		AppServer.User ann = NewsTests.signIn("ann");
		openPage(main, 1003);
		// A gender never set shows female, and that is what is saved.
		main.findViewById(R.id.rl_gender_personcenter).performClick();
		EditGenderActivity edit = NewsTests.follow(main, EditGenderActivity.class);
		assertTrue(((RadioButton) edit.findViewById(R.id.female)).isChecked());
		edit.findViewById(R.id.editgender_complete).performClick();
		StandIns.settle(1000);
		// The untouched default is saved as "f".
		assertEquals("f", ann.gender);

		main.findViewById(R.id.rl_gender_personcenter).performClick();
		edit = NewsTests.follow(main, EditGenderActivity.class);
		assertTrue(((RadioButton) edit.findViewById(R.id.female)).isChecked());
		// Saving the gender unchanged finishes the editor without any server call.
		AppServer.received.clear();
		edit.findViewById(R.id.editgender_complete).performClick();
		assertTrue(edit.isFinishing());
		StandIns.settle(500);
		assertTrue(AppServer.received.isEmpty());

		main.findViewById(R.id.rl_gender_personcenter).performClick();
		edit = NewsTests.follow(main, EditGenderActivity.class);
		((RadioButton) edit.findViewById(R.id.male)).setChecked(true);
		edit.findViewById(R.id.editgender_complete).performClick();
		StandIns.settle(1000);
		assertEquals("m", ann.gender);
		assertTrue(edit.isFinishing());
		// Same canceled-result handoff as the nickname test; the page then shows the male text.
		shadowOf(main).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);
		StandIns.settle(1000);
		assertEquals("男", text(R.id.tv_gender_personcenter));
	}
}
