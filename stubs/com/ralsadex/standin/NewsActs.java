package com.ralsadex.standin;

import com.ralsadex.standin.AppServer.Call;
import com.ralsadex.standin.AppServer.Comment;
import com.ralsadex.standin.AppServer.News;
import com.ralsadex.standin.AppServer.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the app server's sign-in, news, comment and search acts (part of AppServer): each
 * answer is computed from the data file and from what callers sent before.
 */
class NewsActs {

	static void register() {
		AppServer.act("userlogin", NewsActs::userlogin);
		AppServer.act("userinfo", NewsActs::userinfo);
		AppServer.act("newslogin", NewsActs::newslogin);
		AppServer.act("newslist", NewsActs::newslist);
		AppServer.act("newsdetail", NewsActs::newsdetail);
		AppServer.act("collectopt", NewsActs::collectopt);
		AppServer.act("addcomment", NewsActs::addcomment);
		AppServer.act("commentlist", NewsActs::commentlist);
		AppServer.act("keyword", NewsActs::keyword);
		AppServer.act("search", NewsActs::search);
	}

	/** token "T\r\nID": the account's user (made on its first sign-in) becomes the caller. */
	static void userlogin(Call c) {
		String[] parts = c.text("token").split("\\s+");
		if (parts.length < 2 || parts[0].isEmpty()) {
			c.fail("sign-in refused");
			c.add("loginresult", "FAIL");
			return;
		}
		User user = null;
		for (User u : AppServer.users.values()) {
			if (u.account.equals(parts[1])) {
				user = u;
			}
		}
		if (user == null) {
			user = new User();
			user.uid = AppServer.nextId();
			user.account = parts[1];
			AppServer.users.put(user.uid, user);
		}
		user.token = parts[0];
		user.logintype = c.text("logintype");
		c.replyUid = user.uid;
		c.add("loginresult", "OK").add("accesskey", UUID.randomUUID().toString().replace("-", ""));
		AppServer.writeUpgrade(c);
		categories(c);
	}

	static void userinfo(Call c) {
		User u = c.user();
		if (u == null) {
			c.fail("no such user");
			return;
		}
		int mine = 0;
		for (Comment m : AppServer.comments) {
			if (!m.deleted && m.userid.equals(u.uid)) {
				mine++;
			}
		}
		c.add("userid", u.uid).add("username", u.account).add("nickname", u.nickname).add("age", u.age)
				.add("gender", u.gender).add("mobilephone", u.mobilephone).add("userlogourl", u.logourl())
				.add("collectnum", u.collects.size()).add("commentnum", mine);
	}

	static void newslogin(Call c) {
		categories(c);
		newsPage(c, null, 1);
	}

	/** categoryid "3,7" picks categories; blank means all of them. */
	static void newslist(Call c) {
		String ids = c.text("categoryid");
		newsPage(c, ids.isEmpty() ? null : Arrays.asList(ids.split("\\s*,\\s*")), c.page());
	}

	static void newsdetail(Call c) {
		News n = AppServer.newsById(c.text("newsid"));
		if (n == null) {
			c.fail("no such news");
		} else {
			AppServer.writeNews(c, n);
		}
	}

	/** Collects the news item, or gives it back when the caller had collected it. */
	static void collectopt(Call c) {
		User u = c.user();
		News n = AppServer.newsById(c.text("resourceid"));
		if (u == null || n == null) {
			c.fail(u == null ? "not signed in" : "no such news");
			return;
		}
		boolean collected = u.collects.remove(n.id) ? false : u.collects.add(n.id);
		c.add("result", "OK").add("resultmsg", collected ? "collected" : "removed");
	}

	/** The app escapes a comment once (StringUtil.encode) inside XML that escapes it again: the text as typed. */
	private static String typed(String content) {
		return content == null ? null : content.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	/** A comment on a news item (NEWS) or an answer to a comment (COMMENT), by the caller. */
	static void addcomment(Call c) {
		User u = c.user();
		if (u == null) {
			c.fail("not signed in");
			return;
		}
		Comment m = new Comment();
		m.content = typed(c.text("content"));
		String resource = c.text("resourceid");
		if ("COMMENT".equals(c.text("resourcetype"))) {
			Comment to = AppServer.commentById(resource);
			if (to == null) {
				c.fail("no such comment");
				return;
			}
			User author = AppServer.users.get(to.userid);
			m.replyto = to.id;
			m.newsid = to.newsid;
			m.content += "//@" + (author == null ? to.userid : author.shownName()) + ":" + to.content;
		} else if (AppServer.newsById(resource) != null) {
			m.newsid = resource;
		} else {
			c.fail("no such news");
			return;
		}
		m.id = AppServer.nextId();
		m.userid = u.uid;
		m.areaname = c.text("areaname");
		m.areaid = c.text("areaid");
		m.publish = AppServer.now();
		AppServer.comments.add(m);
		c.add("result", "OK").add("resultmsg", " ").add("totalNum", AppServer.commentsOn(m.newsid).size());
	}

	/** Ten comments a page, newest first; page 1 also names the three most liked as hot. */
	static void commentlist(Call c) {
		List<Comment> all = AppServer.commentsOn(c.text("resourceid"));
		int page = c.page();
		c.add("page", page).add("totalpage", AppServer.totalpage(all.size(), AppServer.COMMENT_PAGE))
				.add("totalNum", all.size()).open("commentlist");
		for (Comment m : AppServer.page(all, page, AppServer.COMMENT_PAGE)) {
			AppServer.writeComment(c, m);
		}
		c.close("commentlist").open("hotcommentlist");
		if (page == 1) {
			List<Comment> hot = new ArrayList<Comment>();
			for (Comment m : all) {
				if (!m.supporters.isEmpty()) {
					hot.add(m);
				}
			}
			Collections.sort(hot, new Comparator<Comment>() {
				@Override
				public int compare(Comment a, Comment b) {
					return b.supporters.size() - a.supporters.size();
				}
			});
			for (Comment m : AppServer.page(hot, 1, 3)) {
				AppServer.writeComment(c, m);
			}
		}
		c.close("hotcommentlist");
	}

	/** Likes the comment, or takes the caller's like back. */
	static void support(Call c) {
		Comment m = AppServer.commentById(c.text("resourceid"));
		if (m == null) {
			c.fail("no such comment");
			return;
		}
		if (!m.supporters.remove(c.caller())) {
			m.supporters.add(c.caller());
		}
		c.add("result", "OK").add("resultmsg", " ").add("supportnum", m.supporters.size());
	}

	static void reportcomment(Call c) {
		Comment m = AppServer.commentById(c.text("commentid"));
		if (m == null) {
			c.fail("no such comment");
			return;
		}
		m.reporters.add(c.caller());
		c.add("result", "OK").add("resultmsg", " ");
	}

	/** The hot keywords, the most searched first. */
	static void keyword(Call c) {
		List<AppServer.Keyword> list = new ArrayList<AppServer.Keyword>(AppServer.keywords);
		Collections.sort(list, new Comparator<AppServer.Keyword>() {
			@Override
			public int compare(AppServer.Keyword a, AppServer.Keyword b) {
				return b.searches - a.searches;
			}
		});
		c.open("keywords");
		for (AppServer.Keyword k : list) {
			c.open("keyword").add("key", k.key).add("type", k.type).close("keyword");
		}
		c.close("keywords");
	}

	/** News whose title, summary or text holds the keyword (any case), twenty a page. */
	static void search(Call c) {
		String key = c.text("keyword").toLowerCase(Locale.ROOT);
		for (AppServer.Keyword k : AppServer.keywords) {
			if (k.key.equalsIgnoreCase(key)) {
				k.searches++;
			}
		}
		List<News> found = new ArrayList<News>();
		for (News n : AppServer.news) {
			if (!key.isEmpty() && (n.title + "\n" + n.desc + "\n" + n.body).toLowerCase(Locale.ROOT).contains(key)) {
				found.add(n);
			}
		}
		int page = c.page();
		c.add("page", page).add("totalpage", AppServer.totalpage(found.size(), AppServer.NEWS_PAGE)).open("searchlist");
		for (News n : AppServer.page(found, page, AppServer.NEWS_PAGE)) {
			AppServer.writeNews(c, n);
		}
		c.close("searchlist");
	}

	private static void categories(Call c) {
		for (AppServer.Category cat : AppServer.categories) {
			c.open("category").add("categoryid", cat.id).add("categorytitle", cat.title).close("category");
		}
	}

	/**
	 * A page of the news of the categories (null: all), newest first, top news left out of the
	 * pages; page 1 also carries the ads and the top news.
	 */
	private static void newsPage(Call c, List<String> categoryIds, int page) {
		List<News> list = new ArrayList<News>();
		List<News> top = new ArrayList<News>();
		for (News n : AppServer.news) {
			if (categoryIds == null || categoryIds.contains(n.categoryid)) {
				(n.top ? top : list).add(n);
			}
		}
		Comparator<News> newest = new Comparator<News>() {
			@Override
			public int compare(News a, News b) {
				return b.publishtime.compareTo(a.publishtime);
			}
		};
		Collections.sort(list, newest);
		Collections.sort(top, newest);
		c.add("page", page).add("totalpage", AppServer.totalpage(list.size(), AppServer.NEWS_PAGE));
		for (News n : AppServer.page(list, page, AppServer.NEWS_PAGE)) {
			AppServer.writeNews(c, n);
		}
		if (page != 1) {
			return;
		}
		for (AppServer.Adv a : AppServer.advs) {
			News target = AppServer.newsById(a.resourceId);
			c.open("adv").add("advid", a.id).add("advtitle", a.title).add("advlogo", AppServer.FILES + "img/" + a.logo)
					.add("resourcetype", a.resourcetype).add("resourceId", a.resourceId)
					.add("resourceUrl", target == null ? " " : target.h5url()).close("adv");
		}
		if (!top.isEmpty()) {
			c.open("topnewslist");
			for (News n : top) {
				AppServer.writeNews(c, n);
			}
			c.close("topnewslist");
		}
	}
}
