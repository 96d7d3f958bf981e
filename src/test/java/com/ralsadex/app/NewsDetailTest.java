package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.app.util.MD5Util;
import com.ralsadex.standin.AppServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** A news item opened from the feed: its page, collecting, commenting, sharing, and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a fresh server store and cleared app state.
		NewsTests.reset();
	}

	@Test
	public void detailCollectsCommentsAndShares() throws Exception {
		MainTabActivity main = NewsTests.startMainTab();
		AppServer.User reader = NewsTests.signIn("reader");
		// Feed row 1, counted after the list's header views, is news 24 here.
		InfomationDetailsActivity detail = NewsTests.openNews(main, 1);
		AppServer.News news = AppServer.newsById("24");
		WebView web = (WebView) detail.findViewById(R.id.infodetsil_webview);
		assertEquals(news.h5url(), shadowOf(web).getLastLoadedUrl());

		ImageView heart = (ImageView) detail.findViewById(R.id.infodetsil_zan);
		// The first tap adds news 24 to the reader's collects and sets the pressed heart; the
		// second tap below undoes both.
		heart.performClick();
		StandIns.settle(1000);
		assertTrue(reader.collects.contains("24"));
		// getCreatedFromResId tells which drawable resource the heart now shows.
		assertEquals(R.drawable.heart_press, shadowOf(heart.getDrawable()).getCreatedFromResId());
		heart.performClick();
		StandIns.settle(1000);
		assertTrue(reader.collects.isEmpty());
		assertEquals(R.drawable.heart_normal, shadowOf(heart.getDrawable()).getCreatedFromResId());

		// The edit button opens the comment box whose field and send button are used next.
		detail.findViewById(R.id.infodetsil_edit).performClick();
		((EditText) detail.findViewById(R.id.et_content)).setText("Thanks!");
		detail.findViewById(R.id.iv_send).performClick();
		StandIns.settle(1000);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// News 24 has no other comments, so index 0 is the one just sent.
		AppServer.Comment comment = AppServer.commentsOn("24").get(0);
		assertEquals("Thanks!", comment.content);
		assertEquals(reader.uid, comment.userid);

		detail.findViewById(R.id.infodetsil_share).performClick();
		// Item 2 of the share dialog is chosen. The share text is the title, two spaces, a label
		// and the h5 url.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(news.title + "  详情:" + news.h5url(), OnekeyShare.lastShare.getText());
	}

	@Test
	@Config(shadows = AppHost.NoGallery.class)
	public void pictureTappedInThePageOpensTheViewerThatSavesIt() throws Exception {
		MainTabActivity main = NewsTests.startMainTab();
		InfomationDetailsActivity detail = NewsTests.openNews(main, 1);
		WebView web = (WebView) detail.findViewById(R.id.infodetsil_webview);
		// the page's script: a tap on its second picture hands over "picture;picture;index"
		String pictures = AppServer.FILES + "img/n24a.png;" + AppServer.FILES + "img/n24b.png;";
		((InfomationDetailsActivity.CallbackInterface) shadowOf(web).getJavascriptInterface("imagelistner"))
				.openImage(pictures + "1");
		// Two seconds give the viewer time to load the pictures it was handed.
		PicDisplayActivity viewer = NewsTests.follow(detail, PicDisplayActivity.class);
		StandIns.settle(2000);
		// Index 1 of two pictures shows as 2/2, so the counter is one-based.
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_pic_num)).getText().toString());

		viewer.findViewById(R.id.iv_download).performClick();
		StandIns.settle(1000);
		assertEquals("下载完成，图片保存至手机相册", ShadowToast.getTextOfLatestToast());
		String url = AppServer.FILES + "img/n24b.png";
		// The saved name is the MD5 string of the picture url plus .jpg, under Download in
		// external storage.
		File saved = new File(Environment.getExternalStorageDirectory() + "/Download/" + MD5Util.getEncryptStr(url) + ".jpg");
		assertTrue(saved.length() > 0);
	}
}
