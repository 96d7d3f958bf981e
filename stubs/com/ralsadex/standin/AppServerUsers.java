package com.ralsadex.standin;

import com.ralsadex.standin.AppServer.Call;
import com.ralsadex.standin.AppServer.Comment;
import com.ralsadex.standin.AppServer.News;
import com.ralsadex.standin.AppServer.User;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app server's personal center acts (part of AppServer): profile edits, red-dot
 * markers, collections, a user's own comments and the replies to them, the user timeline
 * ("traces": the comments a user posted and the messages the server left for them) and the
 * comment place label (areadata, from the areas of areas.xml nearest to the caller's GPS fix).
 * Messages are left when a comment reaches HOT_LIKES likes (MSG_COMMENT_HOT) and when
 * REMOVE_REPORTS callers reported it, which removes it (MSG_COMMENT_DEL).
 */
public class AppServerUsers {

	static final int HOT_LIKES = 3;
	static final int REMOVE_REPORTS = 3;

	/** A message the server left for a user (a trace of type MSG_...). */
	static class Message {
		String id, type, time, title, desc, commentid;
	}

	/** Each user's messages, newest last; kept with the User object, so a reset forgets them. */
	static final Map<User, List<Message>> messages = new WeakHashMap<User, List<Message>>();

	private static final List<String[]> areas = new ArrayList<String[]>();

	static void register() {
		AppServer.act("msgremind", AppServerUsers::msgremind);
		AppServer.act("edituserinfo", AppServerUsers::edituserinfo);
		AppServer.act("usercollect", AppServerUsers::usercollect);
		AppServer.act("usercomment", AppServerUsers::usercomment);
		AppServer.act("delcomment", AppServerUsers::delcomment);
		AppServer.act("support", AppServerUsers::support);
		AppServer.act("reportcomment", AppServerUsers::reportcomment);
		AppServer.act("usertrace", AppServerUsers::usertrace);
		AppServer.act("deltrace", AppServerUsers::deltrace);
		AppServer.act("areadata", AppServerUsers::areadata);
		if (areas.isEmpty()) {
			loadAreas();
		}
	}

	static synchronized List<Message> messagesOf(User u) {
		List<Message> list = messages.get(u);
		if (list == null) {
			list = new ArrayList<Message>();
			messages.put(u, list);
		}
		return list;
	}

	/** Leaves a message for the comment's author (once a type and comment). */
	public static void leaveMessage(Comment m, String type, String title, String desc) {
		User author = AppServer.users.get(m.userid);
		if (author == null) {
			return;
		}
		for (Message old : messagesOf(author)) {
			if (old.type.equals(type) && old.commentid.equals(m.id)) {
				return;
			}
		}
		Message msg = new Message();
		msg.commentid = m.id;
		msg.id = AppServer.nextId();
		msg.type = type;
		msg.time = AppServer.now();
		msg.title = title;
		News n = AppServer.newsById(m.newsid);
		msg.desc = desc + ": \"" + m.content + "\"" + (n == null ? "" : " (" + n.title + ")");
		messagesOf(author).add(msg);
	}

	private static User signedIn(Call c) {
		User u = c.user();
		if (u == null) {
			c.fail("not signed in");
		}
		return u;
	}

	/** The markers behind the red dots: the newest reply to the caller's comments and the newest message. */
	static void msgremind(Call c) {
		User u = signedIn(c);
		if (u == null) {
			return;
		}
		List<Comment> replies = repliesTo(u);
		List<Message> msgs = messagesOf(u);
		c.open("point").add("type", "COMMENT_REPLY").add("value", replies.isEmpty() ? " " : replies.get(0).id).close("point");
		c.open("point").add("type", "MSG").add("value", msgs.isEmpty() ? " " : msgs.get(msgs.size() - 1).id).close("point");
	}

	/** Nickname, age, gender (m|f) and a Base64 picture; a blank field keeps its value. */
	static void edituserinfo(Call c) throws Exception {
		User u = signedIn(c);
		if (u == null) {
			return;
		}
		String nickname = c.text("nickname"), age = c.text("age"), gender = c.text("gender"), logo = c.text("userlogo");
		byte[] picture = null;
		if (!logo.isEmpty()) {
			try {
				picture = Base64.getMimeDecoder().decode(logo);
			} catch (IllegalArgumentException e) {
				picture = null;
			}
			if (picture == null || ImageIO.read(new ByteArrayInputStream(picture)) == null) {
				c.fail("not a picture");
				return;
			}
		}
		if (!gender.isEmpty() && !gender.equals("m") && !gender.equals("f")) {
			c.fail("gender is m or f");
			return;
		}
		if (!nickname.isEmpty()) {
			u.nickname = nickname;
		}
		if (!age.isEmpty()) {
			u.age = age;
		}
		if (!gender.isEmpty()) {
			u.gender = gender;
		}
		if (picture != null) {
			u.logo = picture;
		}
		c.add("result", "OK").add("resultmsg", " ");
	}

	/** The caller's collected news, the latest collected first, twenty a page. */
	static void usercollect(Call c) {
		User u = signedIn(c);
		if (u == null) {
			return;
		}
		List<News> list = new ArrayList<News>();
		for (String id : u.collects) {
			News n = AppServer.newsById(id);
			if (n != null) {
				list.add(0, n);
			}
		}
		int page = c.page();
		c.add("page", page).add("totalpage", AppServer.totalpage(list.size(), AppServer.NEWS_PAGE)).open("newslist");
		for (News n : AppServer.page(list, page, AppServer.NEWS_PAGE)) {
			AppServer.writeNews(c, n);
		}
		c.close("newslist");
	}

	/** OWN: the caller's comments; REPLY: the others' answers to them (with the answerer's userinfo). */
	static void usercomment(Call c) {
		User u = signedIn(c);
		if (u == null) {
			return;
		}
		boolean own = !"REPLY".equals(c.text("type"));
		List<Comment> list = own ? commentsBy(u.uid) : repliesTo(u);
		int page = c.page();
		c.add("page", page).add("totalpage", AppServer.totalpage(list.size(), AppServer.COMMENT_PAGE)).open("commentlist");
		for (Comment m : AppServer.page(list, page, AppServer.COMMENT_PAGE)) {
			News n = AppServer.newsById(m.newsid);
			c.open("comment").add("commentid", m.id).add("content", m.content).add("publish", m.publish)
					.add("resourcetype", "NEWS").add("resourceid", m.newsid)
					.add("applaud", m.supporters.contains(c.caller()) ? "Y" : "N").add("areaname", m.areaname)
					.add("areaid", m.areaid).add("status", "online").add("supportnum", m.supporters.size());
			if (n != null) {
				AppServer.writeNews(c, n);
			}
			if (!own) {
				writeUserinfo(c, AppServer.users.get(m.userid));
			}
			c.close("comment");
		}
		c.close("commentlist");
	}

	/** Deletes one of the caller's comments. */
	static void delcomment(Call c) {
		User u = signedIn(c);
		if (u == null) {
			return;
		}
		Comment m = AppServer.commentById(c.text("commentid"));
		if (m == null || !m.userid.equals(u.uid)) {
			c.fail(m == null ? "no such comment" : "not your comment");
			return;
		}
		m.deleted = true;
		c.add("result", "OK").add("resultmsg", " ");
	}

	/** NewsActs' like toggle; the like that brings a comment to HOT_LIKES tells its author. */
	static void support(Call c) {
		Comment m = AppServer.commentById(c.text("resourceid"));
		int before = m == null ? 0 : m.supporters.size();
		NewsActs.support(c);
		if (m != null && before < HOT_LIKES && m.supporters.size() == HOT_LIKES) {
			leaveMessage(m, "MSG_COMMENT_HOT", "Your comment is hot", HOT_LIKES + " people liked your comment");
		}
	}

	/** NewsActs' report; at REMOVE_REPORTS reporters the comment is removed and its author told. */
	static void reportcomment(Call c) {
		NewsActs.reportcomment(c);
		Comment m = AppServer.commentById(c.text("commentid"));
		if (m != null && m.reporters.size() >= REMOVE_REPORTS) {
			m.deleted = true;
			leaveMessage(m, "MSG_COMMENT_DEL", "Your comment was removed", "Readers reported your comment");
		}
	}

	/**
	 * A user's timeline (userid blank: the caller's), ten a page, newest first (ids grow with time, so
	 * time + id orders them): COMMENT_POST traces
	 * are the user's comments (the trace id is the comment id), MSG_... traces the messages left.
	 */
	static void usertrace(Call c) {
		String userid = c.text("userid");
		User u = AppServer.users.get(userid.isEmpty() ? c.uid : userid);
		if (u == null) {
			c.fail("no such user");
			return;
		}
		List<String> types = new ArrayList<String>();
		Collections.addAll(types, c.text("supporttype").split("\\s*,\\s*"));
		List<Object[]> traces = new ArrayList<Object[]>();
		if (types.contains("COMMENT_POST")) {
			for (Comment m : commentsBy(u.uid)) {
				traces.add(new Object[] { m.publish + m.id, m });
			}
		}
		for (Message msg : messagesOf(u)) {
			if (types.contains(msg.type)) {
				traces.add(new Object[] { msg.time + msg.id, msg });
			}
		}
		Collections.sort(traces, (a, b) -> ((String) b[0]).compareTo((String) a[0]));
		int page = c.page();
		c.add("page", page).add("totalpage", AppServer.totalpage(traces.size(), AppServer.COMMENT_PAGE));
		writeUserinfo(c, u);
		for (Object[] t : AppServer.page(traces, page, AppServer.COMMENT_PAGE)) {
			c.open("trace");
			if (t[1] instanceof Message) {
				Message msg = (Message) t[1];
				c.add("tracetype", msg.type).add("traceid", msg.id).add("tracetime", msg.time).open("tracexml")
						.open("textmsg").add("title", msg.title).add("desc", msg.desc).close("textmsg");
			} else {
				Comment m = (Comment) t[1];
				News n = AppServer.newsById(m.newsid);
				c.add("tracetype", "COMMENT_POST").add("traceid", m.id).add("tracetime", m.publish).open("tracexml")
						.open("comment").add("commentid", m.id).add("content", m.content).add("resourcetype", "NEWS")
						.add("resourceid", m.newsid).add("resourceurl", n == null ? " " : n.h5url())
						.add("resourcetitle", n == null ? " " : n.title).add("resourcelogo", n == null ? " " : n.logo())
						.add("applaud", m.supporters.contains(c.caller()) ? "Y" : "N")
						.add("applaudnum", m.supporters.size()).add("areaname", m.areaname).add("areaid", m.areaid)
						.add("status", n == null ? "offline" : "online").close("comment");
			}
			c.close("tracexml").close("trace");
		}
	}

	/** Deletes the caller's traces "a,b": messages are dropped, comments deleted. Unknown ids change nothing. */
	static void deltrace(Call c) {
		User u = signedIn(c);
		if (u == null) {
			return;
		}
		List<Message> msgs = messagesOf(u);
		List<Object> found = new ArrayList<Object>();
		for (String id : c.text("traceid").split("\\s*,\\s*")) {
			Object t = null;
			for (Message msg : msgs) {
				if (msg.id.equals(id)) {
					t = msg;
				}
			}
			Comment m = AppServer.commentById(id);
			if (t == null && m != null && m.userid.equals(u.uid)) {
				t = m;
			}
			if (t == null) {
				c.fail("no such trace " + id);
				return;
			}
			found.add(t);
		}
		for (Object t : found) {
			if (t instanceof Comment) {
				((Comment) t).deleted = true;
			} else {
				msgs.remove(t);
			}
		}
		c.add("result", "OK").add("resultmsg", " ");
	}

	/**
	 * With an areapid, the areas under it; else (type SYSTEM) the city nearest to the caller's GPS
	 * fix (atom gps lat/lng), none when the caller sent no fix.
	 */
	static void areadata(Call c) {
		String parent = c.text("areapid");
		List<String[]> found = new ArrayList<String[]>();
		if (!parent.isEmpty()) {
			for (String[] a : areas) {
				if (a[7].equals(parent)) {
					found.add(a);
				}
			}
		} else {
			Element atom = (Element) c.data.getElementsByTagName("atom").item(0);
			double lat, lng;
			try {
				lat = Double.parseDouble(atomText(atom, "lat"));
				lng = Double.parseDouble(atomText(atom, "lng"));
			} catch (NumberFormatException e) {
				return;
			}
			String[] best = null;
			double bestDist = Double.MAX_VALUE;
			for (String[] a : areas) {
				if (!"2".equals(a[1])) {
					continue;
				}
				double d = Math.pow(Double.parseDouble(a[8]) - lat, 2) + Math.pow(Double.parseDouble(a[9]) - lng, 2);
				if (d < bestDist) {
					best = a;
					bestDist = d;
				}
			}
			if (best != null) {
				found.add(best);
			}
		}
		for (String[] a : found) {
			c.open("area").add("areaid", a[0]).add("arealevel", a[1]).add("areaname", a[2]).add("areapyname", a[3])
					.add("areacode", a[4]).add("areapostcode", a[5]).add("areashortname", a[6]).close("area");
		}
	}

	/** The user's live comments, newest first. */
	static List<Comment> commentsBy(String uid) {
		List<Comment> list = new ArrayList<Comment>();
		for (int i = AppServer.comments.size() - 1; i >= 0; i--) {
			Comment m = AppServer.comments.get(i);
			if (!m.deleted && m.userid.equals(uid)) {
				list.add(m);
			}
		}
		return list;
	}

	/** Others' live answers to the user's comments, newest first. */
	static List<Comment> repliesTo(User u) {
		List<Comment> list = new ArrayList<Comment>();
		for (int i = AppServer.comments.size() - 1; i >= 0; i--) {
			Comment m = AppServer.comments.get(i);
			Comment to = m.replyto == null ? null : AppServer.commentById(m.replyto);
			if (!m.deleted && to != null && to.userid.equals(u.uid) && !m.userid.equals(u.uid)) {
				list.add(m);
			}
		}
		return list;
	}

	private static void writeUserinfo(Call c, User u) {
		if (u == null) {
			return;
		}
		c.open("userinfo").add("userid", u.uid).add("username", u.account).add("nickname", u.shownName())
				.add("age", u.age).add("gender", u.gender).add("mobilephone", u.mobilephone)
				.add("userlogourl", u.logourl()).add("collectnum", u.collects.size())
				.add("commentnum", commentsBy(u.uid).size()).close("userinfo");
	}

	private static String atomText(Element atom, String tag) {
		NodeList list = atom == null ? null : atom.getElementsByTagName(tag);
		return list == null || list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	/** areas.xml: area{id, level (1 province, 2 city), name, pyname, code, postcode, shortname, parent, lat, lng}. */
	private static synchronized void loadAreas() {
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(AppServerUsers.class.getResourceAsStream("areas.xml")).getElementsByTagName("area");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				areas.add(new String[] { e.getAttribute("id"), e.getAttribute("level"), e.getAttribute("name"),
						e.getAttribute("pyname"), e.getAttribute("code"), e.getAttribute("postcode"),
						e.getAttribute("shortname"), e.getAttribute("parent"), e.getAttribute("lat"),
						e.getAttribute("lng") });
			}
		} catch (Exception e) {
			throw new IllegalStateException("areas.xml", e);
		}
	}
}
