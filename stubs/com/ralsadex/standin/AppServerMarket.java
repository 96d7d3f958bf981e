package com.ralsadex.standin;

import com.ralsadex.standin.AppServer.App;
import com.ralsadex.standin.AppServer.Call;
import com.ralsadex.standin.AppServer.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server's upgrade, app market, feedback and news-push acts (part of AppServer):
 * clientupgrade offers the data file's version to a caller with an older one, applist lists the data
 * file's apps (their apk files are served under /appserver/apk/), report keeps the feedback it is
 * sent, and newsmsg hands each caller the news published since it last asked (the newest item on its
 * first call). {@link #pushMessage} writes what the push channel delivers for a news item.
 */
public class AppServerMarket {

	/** Feedback received, oldest first: {caller, content, email}. */
	public static final List<String[]> feedback = new ArrayList<String[]>();
	/** Per caller, the publish time of the newest news item newsmsg sent it. */
	private static final Map<String, String> pushed = new HashMap<String, String>();

	static void register() {
		reset();
		AppServer.act("clientupgrade", AppServer::writeUpgrade);
		AppServer.act("applist", AppServerMarket::applist);
		AppServer.act("report", AppServerMarket::report);
		AppServer.act("newsmsg", AppServerMarket::newsmsg);
	}

	/** Forgets the feedback and what newsmsg has sent. */
	public static synchronized void reset() {
		feedback.clear();
		pushed.clear();
	}

	static void applist(Call c) throws Exception {
		c.open("applist");
		for (App a : AppServer.apps) {
			c.open("app").add("appid", a.id).add("appname", a.name).add("apppackage", a.pkg)
					.add("applogo", AppServer.FILES + "img/" + a.logo).add("appdownload", AppServer.FILES + "apk/" + a.file)
					.add("filesize", AppServer.apk(a.file).length).close("app");
		}
		c.close("applist");
	}

	static synchronized void report(Call c) {
		String content = c.text("content");
		if (content.isEmpty()) {
			c.fail("empty feedback");
			return;
		}
		feedback.add(new String[] { c.caller(), content, c.text("email") });
	}

	static synchronized void newsmsg(Call c) {
		News newest = null;
		for (News n : AppServer.news) {
			if (newest == null || n.publishtime.compareTo(newest.publishtime) > 0) {
				newest = n;
			}
		}
		if (newest == null) {
			return;
		}
		String last = pushed.put(c.caller(), newest.publishtime);
		for (News n : AppServer.news) {
			if (last == null ? n == newest : n.publishtime.compareTo(last) > 0) {
				AppServer.writeNews(c, n);
			}
		}
	}

	/**
	 * The push channel's message about a news item for the user uid (" " before sign-in), as the app's
	 * ZQJReciever takes it: the resourceid carries the item's page address.
	 */
	public static String pushMessage(News n, String uid) {
		return "<data><atom><sequenceid> </sequenceid><uid>" + uid + "</uid><familyid> </familyid><result>1</result>"
				+ "<resultmsg> </resultmsg><act>newspush</act></atom><pushmsgid>" + AppServer.nextId() + "</pushmsgid>"
				+ "<title>" + AppServer.escape(n.title) + "</title><logo>" + n.logo() + "</logo>"
				+ "<resourcetype>NEWS</resourcetype><resourceid>" + n.h5url() + "</resourceid></data>";
	}
}
