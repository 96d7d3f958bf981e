/*
 * Turns XML server replies into app data objects. Each public method that takes an InputStream
 * wraps it in an XmlV cursor and walks its events, handing nested elements to private sub-parsers;
 * each sub-parser consumes events up to its own closing tag and leaves the cursor there. Results
 * reach callers through listener callbacks, Object[] tuples whose slot order callers must match,
 * plain return values, a broadcast intent, or only through static ConfigData fields. When AtomData
 * runs with true it also rewrites the app-wide uid in AppAtomData. Exceptions raised while walking
 * the events are caught and printed, so callers get partial data, null or an error code instead.
 */
package com.ralsadex.app.parse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.app.data.Advertisement;
import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.AppInfo;
import com.ralsadex.app.data.AppUpgradeInfo;
import com.ralsadex.app.data.Categroy;
import com.ralsadex.app.data.CollectNewsResult;
import com.ralsadex.app.data.Comment4Trace;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.EditUserInfoResult;
import com.ralsadex.app.data.GetCollectionsResult;
import com.ralsadex.app.data.GetCommentsResult;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.GetKeyWordsListener;
import com.ralsadex.app.data.GetSearchListener;
import com.ralsadex.app.data.GetUserDetailInfoListenner;
import com.ralsadex.app.data.KeyWordData;
import com.ralsadex.app.data.KeyWordList;
import com.ralsadex.app.data.MyComment;
import com.ralsadex.app.data.News;
import com.ralsadex.app.data.NewsLogInData;
import com.ralsadex.app.data.Point;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.data.SearchList;
import com.ralsadex.app.data.TextMsg4Trace;
import com.ralsadex.app.data.Trace;
import com.ralsadex.app.data.UserInfo;
import com.ralsadex.app.data.UserLoginResult;
import com.ralsadex.app.data.UserTrace;
import com.ralsadex.app.util.JLog;
import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.data.TimerItemData;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.manager.parse.XmlV;
import com.ralsadex.thome.manager.socket.Base64;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder of static parse routines. Each routine works only on the XmlV cursor it creates or
 * receives, plus the shared ConfigData and AppAtomData fields it writes.
 */
public class DataParse {

	/**
	 * Parses a version-check reply and reports through the listener either way. onError(1) is
	 * called only when the XmlV cursor could not be built. Otherwise onSuccess receives the atom
	 * header and the upgrade info, which stays null when there is no upgrade element or its url is
	 * blank.
	 */
	public static void DataParse_CheckAppVersion(InputStream is, GetDataFromNetListener<AppUpgradeInfo> upgradeInfoListenner) {
		XmlV xv = null;
		try {
			// A failing constructor is swallowed so that xv stays null, and that null is the only
			// signal for the error branch below.
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			upgradeInfoListenner.onError(1);
		} else {

			RespAtomData atomData = new RespAtomData();
			AppUpgradeInfo upgradeInfo = null;

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					// Dispatch runs for start tags and for the closing data tag. The closing data
					// tag matches no name, so it just reaches next(). Sub-parsers stop on their
					// own END_TAG, and the shared next() steps past it. Example: for
					// <upgrade>…</upgrade>, ParseUpgradInfo stops on </upgrade>, then next() moves
					// to whatever follows.
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("upgrade")) {
							upgradeInfo = ParseUpgradInfo(xv);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				// An exception part-way through is only printed. The atom and upgrade data read so
				// far are still delivered through onSuccess.
				e.printStackTrace();
			}

			upgradeInfoListenner.onSuccess(atomData, upgradeInfo);
		}
	}

	/**
	 * Same walk as DataParse_CheckAppVersion, but it returns {atomData, upgradeInfo} instead of
	 * calling a listener. It returns null when the cursor can't be built or parsing throws, so
	 * callers must check for null before reading slot 0 or 1.
	 */
	public static Object[] DataParse_CheckAppVersion2(InputStream is) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		// objects starts as null, so both failure exits hand null back to the caller.
		Object[] objects = null;
		if (xv == null) {
			return objects;
		} else {

			RespAtomData atomData = new RespAtomData();
			AppUpgradeInfo upgradeInfo = null;

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("upgrade")) {
							upgradeInfo = ParseUpgradInfo(xv);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				return objects;
			}

			// ConfigData.loginresult is seeded with the upgrade info only when no login result
			// exists yet. An existing login result is left unchanged, including its own
			// upgradeInfo.
			if (upgradeInfo != null) {
				if (ConfigData.loginresult == null) {
					ConfigData.loginresult = new UserLoginResult();
					ConfigData.loginresult.upgradeInfo = upgradeInfo;
				}
			}

			objects = new Object[] { atomData, upgradeInfo };

			return objects;
		}
	}

	/**
	 * Reads the children of <upgrade> until its end tag. For each known leaf, next() moves onto
	 * the text event and getText() takes it. The trailing next() then lands on the leaf's end tag,
	 * which the loop skips as a non-start event.
	 */
	private static AppUpgradeInfo ParseUpgradInfo(XmlV xv) {
		AppUpgradeInfo upgradinfo = new AppUpgradeInfo();

		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("upgrade")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {

					if (xv.getName().equals("version")) {
						xv.next();
						upgradinfo.veirson = xv.getText();
					} else if (xv.getName().equals("desc")) {
						xv.next();
						upgradinfo.desc = xv.getText();
					} else if (xv.getName().equals("type")) {
						xv.next();
						upgradinfo.type = xv.getText();
					} else if (xv.getName().equals("url")) {
						xv.next();
						upgradinfo.url = xv.getText();
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			upgradinfo = null;
		}
		// An upgrade without a usable url counts as no upgrade. A null url, or one that is empty
		// after trimming such as "  ", makes the method return null, as does any exception above.
		if (upgradinfo != null && (upgradinfo.url == null || TextUtils.isEmpty(upgradinfo.url.trim()))) {
			upgradinfo = null;
		}
		return upgradinfo;
	}

	/**
	 * Reads the <atom> header that every reply carries into a RespAtomData. sequenceid, result and
	 * resultmsg are stored; familyid and act are stepped onto but not kept. When boo is true, the
	 * uid text also becomes the app-wide id through AppAtomData.Setid and AppAtomData.uid. On an
	 * exception the partly filled object is still returned, never null.
	 */
	public static RespAtomData AtomData(XmlV xv, boolean boo) {
		String id = null;
		RespAtomData atomData = new RespAtomData();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("atom")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("uid")) {
						xv.next();
						id = xv.getText();
						// Only the push-news, login, user-detail, device-task-list and
						// device-update-task parsers pass true here, so only they overwrite the
						// global uid.
						if (boo) {
							AppAtomData.Setid(id);
							AppAtomData.uid=id;
						}
					} else if (xv.getName().equals("sequenceid")) {
						xv.next();
						atomData.sequenceid = xv.getText();
					} else if (xv.getName().equals("familyid")) {
						// The familyid text event is moved onto but not read; the common next()
						// below then reaches its end tag.
						xv.next();
					} else if (xv.getName().equals("result")) {
						xv.next();
						atomData.result = xv.getText();
					} else if (xv.getName().equals("resultmsg")) {
						xv.next();
						atomData.resultmsg = xv.getText();
					} else if (xv.getName().equals("act")) {
						xv.next();
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return atomData;
	}

	// 返回我的收藏
	public static void DataParse_ParseCollections(InputStream is, GetDataFromNetListener<GetCollectionsResult> listener) {
		// Collections reply. page and totalpage are kept as raw strings, and each <news> under
		// <newslist> becomes a News through ParseCollectionList. onSuccess follows even after an
		// exception; onError(1) happens only when the cursor can't be built.
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			listener.onError(1);
		} else {

			RespAtomData atomData = new RespAtomData();
			GetCollectionsResult result = new GetCollectionsResult();
			// newslist is preset to an empty list, so listeners get an empty list rather than null
			// when the reply has no <newslist>.
			result.newslist = new ArrayList<News>();

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("page")) {
							xv.next();
							result.page = xv.getText();
						} else if (xv.getName().equals("totalpage")) {
							xv.next();
							result.totalpage = xv.getText();
						} else if (xv.getName().equals("newslist")) {
							result.newslist = ParseCollectionList(xv);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			listener.onSuccess(atomData, result);
		}
	}

	/**
	 * Collects every <news> child until </newslist>, each filled by DataPares_ParseNes. A News
	 * that failed is added as a null entry. An exception here replaces the whole list with null.
	 */
	private static List<News> ParseCollectionList(XmlV xv) {
		List<News> collectlist = new ArrayList<News>();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("newslist")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("news")) {
						collectlist.add(DataPares_ParseNes(xv));
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			collectlist = null;
		}
		return collectlist;
	}
	//获取我的评论
	public static void DataParse_ParseMyComments(InputStream is, GetDataFromNetListener<GetCommentsResult> listenner) {
		// My-comments reply. Unlike most listener methods here, it calls onSuccess only when the
		// atom result text is "1"; any other result goes to onError(1).
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			listenner.onError(1);
		} else {

			RespAtomData atomData = new RespAtomData();
			GetCommentsResult result = new GetCommentsResult();
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("page")) {
							xv.next();
							result.page = xv.getText();
						} else if (xv.getName().equals("totalpage")) {
							xv.next();
							result.totalpage = xv.getText();
						} else if (xv.getName().equals("commentlist")) {
							result.commentlist = ParseCommentlist(xv);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: an atom with <result>1</result> and no <commentlist> gives onSuccess with
			// an empty list. <result>0</result> gives onError(1) even when comments were parsed.
			if (atomData.result.equals("1")) {
				if (result.commentlist == null) {
					result.commentlist = new ArrayList<MyComment>();
				}
				listenner.onSuccess(atomData, result);
			} else {
				listenner.onError(1);
			}

		}
	}

	/**
	 * Builds one MyComment per <comment> with a nested loop that ends on </comment>; the outer
	 * loop's next() then skips that end tag. Nested <news> and <userinfo> elements go to
	 * DataPares_ParseNes and ParseUserInfo, and each leaves the cursor on its own end tag.
	 */
	private static List<MyComment> ParseCommentlist(XmlV xv) {
		List<MyComment> commentlist = new ArrayList<MyComment>();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("commentlist")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("comment")) {
						MyComment comment = new MyComment();
						// 1: own comment, 0: another user's comment
						comment.Type = 1;
						// The inner loop starts on the <comment> start tag itself. "comment"
						// matches no field name, so the first pass just advances past it.
						while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("comment")))) {
							if (xv.getType() != XmlPullParser.START_TAG) {
								xv.next();
							} else {
								if (xv.getName().equals("commentid")) {
									xv.next();
									comment.commentid = xv.getText();
								} else if (xv.getName().equals("content")) {
									xv.next();
									comment.content = xv.getText();
								} else if (xv.getName().equals("publish")) {
									xv.next();
									comment.publish = xv.getText();

									// The raw publish text is replaced at once by what
									// ConfigData.refreshUpdatedAtValue returns, so the server's
									// own timestamp is not kept in comment.publish.
									comment.publish = ConfigData.refreshUpdatedAtValue(comment.publish);
								} else if (xv.getName().equals("resourcetype")) {
									xv.next();
									comment.resourcetype = xv.getText();
								} else if (xv.getName().equals("resourceid")) {
									xv.next();
									comment.resourceid = xv.getText();
								} else if (xv.getName().equals("applaud")) {
									xv.next();
									comment.applaud = xv.getText();
								} else if (xv.getName().equals("areaname")) {
									xv.next();
									comment.areaname = xv.getText();
								} else if (xv.getName().equals("areid")) {
									xv.next();
									comment.areaid = xv.getText();
								} else if (xv.getName().equals("status")) {
									xv.next();
									comment.status = xv.getText();
								} else if (xv.getName().equals("news")) {
									comment.news = DataPares_ParseNes(xv);
								} else if (xv.getName().equals("supportnum")) {
									xv.next();
									comment.supportnum = xv.getText();
								} else if (xv.getName().equals("userinfo")) {
									// The presence of a <userinfo> child alone flips Type from the
									// default 1 to 0.
									comment.Type = 0;
									comment.userinfo = ParseUserInfo(xv);
								}
								xv.next();
							}

						}
						// An exception inside the nested loop jumps to the outer catch. The
						// comment being built is then dropped and the list read so far is
						// returned, so this method never returns null.
						commentlist.add(comment);
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentlist;
	}

	/**
	 * Fills a News from a <news> element until </news>. publishtime is rewritten through
	 * ConfigData.refreshUpdatedAtValue. isOnline is true only when the status text is exactly
	 * "online", and collectflag only when its text is exactly "Y". Any exception returns null, so
	 * callers that build lists may add null entries.
	 */
	private static News DataPares_ParseNes(XmlV xv) {
		News news = new News();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("news")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("newsid")) {
						xv.next();
						news.newsid = xv.getText();

					} else if (xv.getName().equals("newstitle")) {
						xv.next();
						news.newstitle = xv.getText();

					} else if (xv.getName().equals("newslogo")) {
						xv.next();
						news.newslogo = xv.getText();

					} else if (xv.getName().equals("publishtime")) {
						xv.next();
						news.publishtime = xv.getText();
						news.publishtime = ConfigData.refreshUpdatedAtValue(news.publishtime);

					} else if (xv.getName().equals("from")) {
						xv.next();
						news.from = xv.getText();

					} else if (xv.getName().equals("desc")) {
						xv.next();
						news.desc = xv.getText();

					} else if (xv.getName().equals("commentnum")) {
						xv.next();
						news.commentnum = xv.getText();

					} else if (xv.getName().equals("collectnum")) {
						xv.next();
						news.collectnum = xv.getText();

					} else if (xv.getName().equals("h5url")) {
						xv.next();
						news.h5url = xv.getText();

					} else if (xv.getName().equals("fromurl")) {
						xv.next();
						news.fromurl = xv.getText();

					} else if (xv.getName().equals("status")) {
						xv.next();
						// The comparison is case-sensitive: "Online" and "offline" both give
						// false.
						news.isOnline = xv.getText().equals("online");

					}else if(xv.getName().equals("collectflag")){	//该新闻是否被收藏信息
						xv.next();
						news.collectflag=xv.getText().equals("Y");
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			news = null;
		}
		return news;
	}

	/**
	 * Home-feed page parser that returns {atomData, page, tpage, datas}, with page and tpage boxed
	 * as Integer. It returns null when the cursor can't be built or anything throws, including
	 * Integer.parseInt on a page text such as "abc". Top-level <news> and <comment> entries go
	 * into one datas list in document order, told apart by iLayoutType 0 and 1.
	 */
	public static Object[] Parse_Product(InputStream is) {

		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		Object[] objects = null;
		if (xv == null) {
			return objects;
		} else {

			RespAtomData atomData = new RespAtomData();
			// page and tpage stay 0 when their elements are absent.
			int page = 0;
			int tpage = 0;
			ArrayList<ProductData> datas = new ArrayList<ProductData>();
			ArrayList<Advertisement> advlist = new ArrayList<Advertisement>();
			List<ProductData> topnewslist = null;
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("page")) {
							xv.next();
							page = Integer.parseInt(xv.getText());
						} else if (xv.getName().equals("totalpage")) {
							xv.next();
							tpage = Integer.parseInt(xv.getText());
						} else if (xv.getName().equals("news")) {
							datas.add(parse_proData_news(xv, false));
						} else if (xv.getName().equals("comment")) {
							datas.add(parse_proData_comment(xv));
						} else if (xv.getName().equals("adv")) {
							advlist.add(DataPares_ParseAdv(xv));
						} else if (xv.getName().equals("topnewslist")) {
							topnewslist = DataPares_ParseTopNewsList(xv);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				return objects;
			}

			// Advertisements and top news are cached in ConfigData, not returned. The cache is
			// touched only when the whole stream parsed without an exception.
			if (advlist.size() > 0) {
				ConfigData.advlist = advlist;
			}

			// Clearing applies only to the first page. Page 1 with no <topnewslist> empties the
			// cached list in place, while page 2 without one leaves it as it was. A present but
			// empty topnewslist on page 1 is neither cleared nor, by the next check, swapped in.
			if (page == 1 && topnewslist == null) {
				if (ConfigData.topnewslist != null) {
					ConfigData.topnewslist.clear();
				}
			}

			// A non-empty parsed list replaces the cached reference; nothing is merged.
			if (null != topnewslist && topnewslist.size() > 0) {
				ConfigData.topnewslist = topnewslist;
			}

			objects = new Object[] { atomData, page, tpage, datas };

			return objects;
		}
	}
	
	/**
	 * Comment-page parser that returns {atomData, page, tpage, datas, hotDatas, totalNum}. The
	 * numbers are boxed Integers that default to 0. It returns null on any exception or when the
	 * cursor can't be built. The totalNum tag must match that exact camel-case spelling.
	 */
	public static Object[] Parse_Product_New(InputStream is) {

		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		Object[] objects = null;
		if (xv == null) {
			return objects;
		} else {

			RespAtomData atomData = new RespAtomData();
			int page = 0;
			int tpage = 0;
			int totalNum = 0;
			ArrayList<ProductData> datas = new ArrayList<ProductData>();
			ArrayList<ProductData> hotDatas = new ArrayList<ProductData>();
			
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("page")) {
							xv.next();
							page = Integer.parseInt(xv.getText());
						} else if (xv.getName().equals("totalpage")) {
							xv.next();
							tpage = Integer.parseInt(xv.getText());
						} else if (xv.getName().equals("totalNum")) {
							xv.next();
							totalNum = Integer.parseInt(xv.getText());
						} else if (xv.getName().equals("news")) {
							datas.add(parse_proData_news(xv, false));
						} else if (xv.getName().equals("commentlist")) {
							// A <commentlist> replaces datas with a new list. Any <news> entries
							// added earlier in the same reply are lost, and news that appear after
							// it are appended to the comment list.
							datas = parse_commentlist(xv);
						} else if (xv.getName().equals("hotcommentlist")) {
							hotDatas = parse_hotcommentlist(xv);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return objects;
			}

			objects = new Object[] { atomData, page, tpage, datas, hotDatas, totalNum };

			return objects;
		}
	}
	
	/**
	 * 热门评论列表
	 */
	private static ArrayList<ProductData> parse_hotcommentlist(XmlV xv){
		// Maps each hot <comment> into a ProductData with iLayoutType 1, reusing news-shaped
		// fields. commentid goes to newsid, usernickname to newstitle, userlogo to newslogo,
		// supportnum to commentnum, supportenable to collectnum, resourcetype to h5url and
		// resourceid to fromurl. Unlike parse_commentlist, it does not fill commentid. An
		// exception keeps the entries already read.
		ArrayList<ProductData> datas = new ArrayList<ProductData>();
		try {
			while(!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("hotcommentlist")))){
				if(xv.getType() != XmlPullParser.START_TAG){
					xv.next();
				}else{
					if(xv.getName().equals("comment")){
						ProductData proData = new ProductData();	//数据展示用对象
						proData.iLayoutType = 1;
						// As in the other nested loops, the first pass meets the <comment> start
						// tag itself, which matches no field and is just stepped over.
						while(!( xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("comment")))){
							if(xv.getType() != XmlPullParser.START_TAG){
								xv.next();
							}else{
								if(xv.getName().equals("commentid")){
									xv.next();
									proData.newsid = xv.getText();
								}else if(xv.getName().equals("areaname")){
									xv.next();
									proData.areaname = xv.getText();
								}else if(xv.getName().equals("areaid")){
									xv.next();
									proData.areaid = xv.getText();
								}else if(xv.getName().equals("userid")){
									xv.next();
									proData.userid = xv.getText();
								}else if(xv.getName().equals("usernickname")){
									xv.next();
									proData.newstitle = xv.getText();
								}else if(xv.getName().equals("userlogo")){
									xv.next();
									proData.newslogo = xv.getText();
								}else if(xv.getName().equals("publish")){
									xv.next();
									proData.publishtime = xv.getText();
									// publishtime keeps the raw server text, while changetime
									// holds the form returned by ConfigData.refreshUpdatedAtValue.
									proData.changetime = ConfigData.refreshUpdatedAtValue(proData.publishtime);
								}else if(xv.getName().equals("content")){
									xv.next();
									proData.desc = xv.getText();
								}else if(xv.getName().equals("supportnum")){
									xv.next();
									proData.commentnum = xv.getText();
								}else if(xv.getName().equals("supportenable")){
									xv.next();
									proData.collectnum = xv.getText();
								}else if(xv.getName().equals("resourcetype")){
									xv.next();
									proData.h5url = xv.getText();
								}else if(xv.getName().equals("resourceid")){
									xv.next();
									proData.fromurl = xv.getText();
								}
								xv.next();
							}
						}
						datas.add(proData);
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return datas;
	}
	
	/**
	 * Uses the same field mapping as parse_hotcommentlist but stops at </commentlist> instead of
	 * </hotcommentlist>. The only other difference is that the comment id goes into both commentid
	 * and newsid.
	 */
	private static ArrayList<ProductData> parse_commentlist(XmlV xv){
		ArrayList<ProductData> datas = new ArrayList<ProductData>();
		try {
			while(!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("commentlist")))){
				if(xv.getType() != XmlPullParser.START_TAG){
					xv.next();
				}else{
					if(xv.getName().equals("comment")){
						ProductData proData = new ProductData();	//数据展示用对象
						proData.iLayoutType = 1;
						while(!( xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("comment")))){
							if(xv.getType() != XmlPullParser.START_TAG){
								xv.next();
							}else{
								if(xv.getName().equals("commentid")){
									xv.next();
									// Chained assignment: both fields get the same text, so code
									// keyed on either field sees one id.
									proData.commentid = proData.newsid = xv.getText();
								}else if(xv.getName().equals("areaname")){
									xv.next();
									proData.areaname = xv.getText();
								}else if(xv.getName().equals("areaid")){
									xv.next();
									proData.areaid = xv.getText();
								}else if(xv.getName().equals("userid")){
									xv.next();
									proData.userid = xv.getText();
								}else if(xv.getName().equals("usernickname")){
									xv.next();
									proData.newstitle = xv.getText();
								}else if(xv.getName().equals("userlogo")){
									xv.next();
									proData.newslogo = xv.getText();
								}else if(xv.getName().equals("publish")){
									xv.next();
									proData.publishtime = xv.getText();
									proData.changetime = ConfigData.refreshUpdatedAtValue(proData.publishtime);
								}else if(xv.getName().equals("content")){
									xv.next();
									proData.desc = xv.getText();
								}else if(xv.getName().equals("supportnum")){
									xv.next();
									proData.commentnum = xv.getText();
								}else if(xv.getName().equals("supportenable")){
									xv.next();
									proData.collectnum = xv.getText();
								}else if(xv.getName().equals("resourcetype")){
									xv.next();
									proData.h5url = xv.getText();
								}else if(xv.getName().equals("resourceid")){
									xv.next();
									proData.fromurl = xv.getText();
								}
								xv.next();
							}
						}
						datas.add(proData);
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Reads a single top-level <comment> for Parse_Product with the parse_commentlist mapping,
	 * minus areaname, areaid and userid. It returns null on an exception, and Parse_Product then
	 * adds that null to its list.
	 */
	private static ProductData parse_proData_comment(XmlV xv) {
		ProductData proData = new ProductData();
		proData.iLayoutType = 1;
		try {
			while (!( xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("comment")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("commentid")) {
						xv.next();
						proData.commentid = proData.newsid = xv.getText();
					} else if (xv.getName().equals("usernickname")) {
						xv.next();
						proData.newstitle = xv.getText();
					} else if (xv.getName().equals("userlogo")) {
						xv.next();
						proData.newslogo = xv.getText();
					} else if (xv.getName().equals("publish")) {
						xv.next();
						proData.publishtime = xv.getText();
						proData.changetime = ConfigData.refreshUpdatedAtValue(proData.publishtime);
					} else if (xv.getName().equals("content")) {
						xv.next();
						proData.desc = xv.getText();
					} else if (xv.getName().equals("supportnum")) {
						xv.next();
						proData.commentnum = xv.getText();
					} else if (xv.getName().equals("supportenable")) {
						xv.next();
						proData.collectnum = xv.getText();
					} else if (xv.getName().equals("resourcetype")) {
						xv.next();
						proData.h5url = xv.getText();
					} else if (xv.getName().equals("resourceid")) {
						xv.next();
						proData.fromurl = xv.getText();
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			proData = null;
		}
		return proData;
	}

	/**
	 * Builds a news row (iLayoutType 0) until </news>. IsTop is true only when the call comes from
	 * DataPares_ParseTopNewsList; every other caller passes false. The from text goes into froms,
	 * collectflag is true only for "Y", and status is true only for "online". Returns null on any
	 * exception.
	 */
	private static ProductData parse_proData_news(XmlV xv, boolean IsTop) {
		ProductData proData = new ProductData();
		proData.isTop = IsTop;
		proData.iLayoutType = 0;// 一个新闻
		try {

			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("news")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("newsid")) {
						xv.next();
						proData.newsid = xv.getText();
					} else if (xv.getName().equals("newstitle")) {
						xv.next();
						proData.newstitle = xv.getText();
					} else if (xv.getName().equals("newslogo")) {
						xv.next();
						proData.newslogo = xv.getText();

					} else if (xv.getName().equals("publishtime")) {
						xv.next();
						proData.publishtime = xv.getText();// 新闻是更新时间
						proData.changetime = ConfigData.refreshUpdatedAtValue(proData.publishtime);
					} else if (xv.getName().equals("from")) {
						xv.next();
						proData.froms = xv.getText();
					} else if (xv.getName().equals("desc")) {
						xv.next();
						proData.desc = xv.getText();
					} else if (xv.getName().equals("commentnum")) {
						xv.next();
						proData.commentnum = xv.getText();
					} else if (xv.getName().equals("collectnum")) {
						xv.next();
						proData.collectnum = xv.getText();
					} else if (xv.getName().equals("h5url")) {
						xv.next();
						proData.h5url = xv.getText();
					} else if(xv.getName().equals("fromurl")){
						xv.next();
						proData.fromurl = xv.getText();
					}
					
					else if (xv.getName().equals("collectflag")) {
						xv.next();
						proData.collectflag = xv.getText().equals("Y");
						
					}else if (xv.getName().equals("status")) {
						xv.next();
						proData.status = xv.getText().equals("online");
					}
					xv.next();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			proData = null;
		}
		return proData;
	}

	/**
	 * Add-comment reply that returns {atomData, result, resultmsg, totalNum}; each string stays
	 * null when its element is missing. The top-level <result> is read here, while the one inside
	 * <atom> never reaches this loop because AtomData consumes it. Returns null on construction
	 * failure or an exception.
	 */
	public static Object[] Parse_addcomment(InputStream is) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		Object[] objects = null;
		if (xv == null) {
			return objects;
		} else {

			RespAtomData atomData = new RespAtomData();
			String result = null;
			String resultmsg = null;
			String totalNum = null;

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("result")) {
							xv.next();
							result = xv.getText();
						} else if (xv.getName().equals("resultmsg")) {
							xv.next();
							resultmsg = xv.getText();
						} else if (xv.getName().equals("totalNum")) {
							xv.next();
							totalNum = xv.getText();
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				return objects;
			}
			objects = new Object[] { atomData, result, resultmsg, totalNum };

			return objects;
		}
	}

	/**
	 * Same shape as Parse_addcomment with supportnum in the last slot: {atomData, result,
	 * resultmsg, supportnum}.
	 */
	public static Object[] Parse_support(InputStream is) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		Object[] objects = null;
		if (xv == null) {
			return objects;
		} else {

			RespAtomData atomData = new RespAtomData();
			String result = null;
			String resultmsg = null;
			String supportnum = null;

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("result")) {
							xv.next();
							result = xv.getText();
						} else if (xv.getName().equals("resultmsg")) {
							xv.next();
							resultmsg = xv.getText();
						} else if (xv.getName().equals("supportnum")) {
							xv.next();
							supportnum = xv.getText();
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				return objects;
			}
			objects = new Object[] { atomData, result, resultmsg, supportnum };

			return objects;
		}
	}

	/**
	 * Collect-news reply. The top-level result and resultmsg go into CollectNewsResult. onSuccess
	 * is called even after an exception or when result reports a failure, so the listener must
	 * inspect the values itself; onError(1) happens only when the cursor can't be built.
	 */
	public static void DataParse_ParseCollecNews(InputStream is, GetDataFromNetListener<CollectNewsResult> collectNewsListenner) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			collectNewsListenner.onError(1);
		} else {
			RespAtomData atomData = new RespAtomData();
			CollectNewsResult result = new CollectNewsResult();

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("result")) {
							xv.next();
							result.result = xv.getText();
						} else if (xv.getName().equals("resultmsg")) {
							xv.next();
							result.resultmsg = xv.getText();
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			collectNewsListenner.onSuccess(atomData, result);
		}
	}
	
	
	/*推送近来的新闻数据*/
	public static void DataParse_News_push(InputStream in) {
		// Parses a pushed news message and broadcasts it as a ConfigData.NetPush_NEWS_Parsed intent.
		// Nothing happens when the stream cannot be opened. The atom is parsed with true, so its
		// uid replaces the app-wide one.
		XmlV xv = null;
		try {
			xv = new XmlV(in);
		} catch (Exception e) {

		}
		if (xv == null) {

		} else {
			RespAtomData atomData = new RespAtomData();
			News news = new News();
			// pushmsgid and resourcetype default to empty strings, so the broadcast carries both
			// keys even when the elements are absent.
			String pushmsgid = "";
			String resourcetype = "";
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = DataParse.AtomData(xv, true);
						} else if (xv.getName().equals("pushmsgid")) {
							xv.next();
							pushmsgid = xv.getText();
						} else if (xv.getName().equals("title")) {
							xv.next();
							news.newstitle = xv.getText();
						} else if (xv.getName().equals("logo")) {
							xv.next();
							news.newslogo = xv.getText();
						} else if (xv.getName().equals("resourcetype")) {
							xv.next();
							resourcetype = xv.getText();
						} else if (xv.getName().equals("resourceid")) {
							xv.next();
							// The resource id is stored in news.h5url; receivers find it there,
							// not under a key of its own.
							news.h5url = xv.getText();
						}

						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Receivers must read the extras under the same keys: "news" as a Serializable News,
			// and "pushmsgid" and "resourcetype" as CharSequence values.
			Intent intent = new Intent(ConfigData.NetPush_NEWS_Parsed);
			Bundle b = new Bundle();
			b.putSerializable("news", news);
			b.putCharSequence("pushmsgid", pushmsgid);
			b.putCharSequence("resourcetype", resourcetype);
			intent.putExtras(b);
			// Without CommFac.app the parsed message is dropped without notice.
			if ( CommFac.app!=null) {
				 CommFac.app. sendBroadcast(intent);
			}
		}

	}

	/**
	 * Login reply. Once the cursor exists, it replaces ConfigData.loginresult and
	 * ConfigData.categorylist and calls onSuccess, even after an exception; only a cursor that
	 * can't be built gives onError(1). Each <category> is appended through parse_proData_category,
	 * and <upgrade> goes through ParseUpgradInfo, so a blank url leaves upgradeInfo null.
	 */
	public static void Parse_UserLogin(InputStream in, GetDataFromNetListener<UserLoginResult> respInterface) {
		XmlV xv = null;
		try {
			xv = new XmlV(in);
		} catch (Exception e) {

		}
		if (xv == null) {
			respInterface.onError(1);
		} else {

			RespAtomData atomData = new RespAtomData();
			UserLoginResult loginresult = new UserLoginResult();
			List<Categroy> categorylist = new ArrayList<Categroy>();

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							// Parsing the atom with true makes the login reply's uid the app-wide
							// id.
							atomData = DataParse.AtomData(xv, true);
						} else if (xv.getName().equals("loginresult")) {
							xv.next();
							loginresult.loginresult = xv.getText();
						} else if (xv.getName().equals("upgrade")) {
							loginresult.upgradeInfo = ParseUpgradInfo(xv);
						} else if (xv.getName().equals("category")) {

							categorylist.add(parse_proData_category(xv));
						} else if (xv.getName().equals("accesskey")) {
							xv.next();
							loginresult.accesskey = xv.getText();
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On an exception the categories become null, and that null is what gets stored
				// globally and on the result.
				categorylist = null;
			}
			ConfigData.categorylist = categorylist;

			loginresult.categorylist = categorylist;
			// Any previous global login result is discarded here, including an upgradeInfo seeded
			// by DataParse_CheckAppVersion2.
			ConfigData.loginresult = loginresult;
			respInterface.onSuccess(atomData, loginresult);

		}
	}

	/**
	 * Reads categoryid and categorytitle until </category>. It returns null on an exception, and
	 * callers append that null unchanged.
	 */
	private static Categroy parse_proData_category(XmlV xv) {
		Categroy ca = new Categroy();
		try {
			while (!( xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("category")))) {

				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("categoryid")) {
						xv.next();
						ca.categoryid = xv.getText();
					} else if (xv.getName().equals("categorytitle")) {
						xv.next();
						ca.categorytitle = xv.getText();
					}
					xv.next();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			ca = null;
		}
		return ca;
	}

	/**
	 * User-detail reply written straight into the shared ConfigData.mUserInfo, which is created
	 * first if missing, so fields read before a failure stay in the shared object. The listener
	 * gets Error(1) when the cursor can't be built. Otherwise onSuccess receives that shared
	 * object, or null after an exception or when the atom result is "-1".
	 */
	public static void Parse_GetUserDetailInfo(InputStream is, GetUserDetailInfoListenner interface1) {
		if (ConfigData.mUserInfo == null) {
			ConfigData.mUserInfo = new UserInfo();
		}
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		// userinfo points at the shared object and is not a copy. Setting it to null later only
		// changes what the listener receives.
		UserInfo userinfo = ConfigData.mUserInfo;
		if (xv == null) {
			interface1.Error(1);
		} else {
			RespAtomData atomData = new RespAtomData();

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {

					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, true);
						} else if (xv.getName().equals("userid")) {
							xv.next();
							userinfo.strUserId = xv.getText();
						} else if (xv.getName().equals("username")) {
							xv.next();
							userinfo.strUserName = xv.getText();
						} else if (xv.getName().equals("nickname")) {
							xv.next();
							userinfo.strNickName = xv.getText();
						} else if (xv.getName().equals("age")) {
							xv.next();
							userinfo.strAge = xv.getText();
						} else if (xv.getName().equals("gender")) {
							xv.next();
							userinfo.strGender = xv.getText();
						} else if (xv.getName().equals("mobilephone")) {
							xv.next();
							userinfo.strMobilephone = xv.getText();
						} else if (xv.getName().equals("userlogourl")) {
							xv.next();
							userinfo.struserlogourl = xv.getText();
						}
						else if (xv.getName().equals("collectnum")) {
							xv.next();
							userinfo.collectnum = xv.getText();
						}
						else if (xv.getName().equals("commentnum")) {
							xv.next();
							userinfo.commentnum = xv.getText();
						}
						else if (xv.getName().equals("type")) {
							xv.next();
							userinfo.type = xv.getText();
						}
						else if (xv.getName().equals("value")) {
							xv.next();
							userinfo.value = xv.getText();
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				userinfo = null;
			}
			// Example: <result>-1</result> in the atom sends null to onSuccess, though fields
			// parsed from the same reply are already written into ConfigData.mUserInfo.
			if (atomData.result.equals("-1")) {
				userinfo = null;
			}
			interface1.onSuccess(atomData, userinfo);
		}

	}

	/**
	 * Edit-user-info reply. onSuccess is called only when the atom result text is "1", otherwise
	 * onError(1). The top-level result and resultmsg are passed on but do not choose the branch.
	 */
	public static void Parse_EditUserInfo(InputStream is, GetDataFromNetListener<EditUserInfoResult> listenner) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			listenner.onError(1);
		} else {
			RespAtomData atomData = new RespAtomData();
			EditUserInfoResult result = new EditUserInfoResult();

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {

					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("result")) {
							xv.next();
							result.result = xv.getText();
						} else if (xv.getName().equals("resultmsg")) {
							xv.next();
							result.resultmsg = xv.getText();
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Example: an atom result of "1" with a top-level result of "0" still gives onSuccess.
			if (null != atomData && atomData.result.equals("1")) {
				listenner.onSuccess(atomData, result);
			} else {
				listenner.onError(1);
			}

		}
	}

	/**
	 * Keyword reply. A cursor that can't be built gives onError(0), not the 1 used elsewhere.
	 * onSuccess follows even after an exception, and keyWordList is assigned only if <keywords>
	 * was reached.
	 */
	public static void parseKeyword(InputStream is, GetKeyWordsListener listener) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			listener.onError(0);
		} else {
			RespAtomData atomData = new RespAtomData();
			KeyWordList result = new KeyWordList();
			try {
				// Unlike the other entry loops, this one stops at </data> instead of running on to
				// END_DOCUMENT, so anything after the data element is not read.
				while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")))) {

					if (xv.getType() != XmlPullParser.START_TAG) {
						xv.next();
					} else {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("keywords")) {
							result.keyWordList = parseKeywordResult(xv);
						}
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			listener.onSuccess(atomData, result);
		}
	}

	/**
	 * Builds one KeyWordData per <keyword>, holding key and type text. The inner loop starts on
	 * the <keyword> start tag, which matches no field and is only stepped over.
	 */
	private static List<KeyWordData> parseKeywordResult(XmlV xv) {
		List<KeyWordData> keyWordList = new ArrayList<KeyWordData>();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("keywords")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("keyword")) {
						KeyWordData keyWord = new KeyWordData();
						while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("keyword")))) {
							if (xv.getType() != XmlPullParser.START_TAG) {
								xv.next();
							} else {
								if (xv.getName().equals("key")) {
									xv.next();
									keyWord.key = xv.getText();
								} else if (xv.getName().equals("type")) {
									xv.next();
									keyWord.type = xv.getText();
								}
								xv.next();
							}
						}
						keyWordList.add(keyWord);
					}

					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyWordList;
	}

	/**
	 * Search reply. When the cursor can't be built, no listener method is called at all. page and
	 * totalpage are parsed as int, so a non-numeric value throws, is printed, and onSuccess still
	 * follows with what was read.
	 */
	public static void parseSearchResult(InputStream is, GetSearchListener listener) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {

		} else {
			RespAtomData atomData = new RespAtomData();
			SearchList result = new SearchList();
			ArrayList<ProductData> searchList = new ArrayList<ProductData>();
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("page")) {
							xv.next();
							result.page = Integer.parseInt(xv.getText());
						} else if (xv.getName().equals("totalpage")) {
							xv.next();
							result.totalpage = Integer.parseInt(xv.getText());
						} else if (xv.getName().equals("searchlist")) {
							// The <searchlist> children are walked inline until </searchlist>, and
							// only <news> elements are kept, each through parse_proData_news with
							// IsTop false. The shared next() below then skips the closing tag.
							while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("searchlist")))) {

								if (xv.getType() != XmlPullParser.START_TAG) {
									xv.next();
								} else {
									if (xv.getName().equals("news")) {
										searchList.add(parse_proData_news(xv, false));
									}
									xv.next();
								}
							}
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list is attached after the loop, so a partial list from an interrupted parse
			// still reaches the listener.
			result.searchList = searchList;
			listener.onSuccess(atomData, result);

		}
	}

	/**
	 * User-trace reply: page and totalpage as strings, each <trace> through ParseTrace and
	 * <userinfo> through ParseUserInfo. No callback happens when the cursor can't be built. After
	 * an exception, onSuccess receives null instead of the partial trace.
	 */
	public static void Parse_UserTrace(InputStream is, GetDataFromNetListener<UserTrace> listenner) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {

		} else {
			RespAtomData atomData = new RespAtomData();
			UserTrace usertrace = new UserTrace();
			// The trace list is preset so that a reply without <trace> elements yields an empty
			// list.
			usertrace.mTraceList = new ArrayList<Trace>();

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("page")) {
							xv.next();
							usertrace.page = xv.getText();
						} else if (xv.getName().equals("totalpage")) {
							xv.next();
							usertrace.totalpage = xv.getText();
						} else if (xv.getName().equals("trace")) {
							// A trace that failed to parse is appended as a null entry.
							usertrace.mTraceList.add(ParseTrace(xv));
						} else if (xv.getName().equals("userinfo")) {
							usertrace.mUserInfo = ParseUserInfo(xv);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				usertrace = null;
			}

			listenner.onSuccess(atomData, usertrace);
		}
	}

	/**
	 * Reads one <trace> until </trace>, rewriting tracetime through
	 * ConfigData.refreshUpdatedAtValue. For <tracexml>, the cursor moves one event forward and a
	 * <textmsg> or <comment> element there fills textMsgs or comments. Any exception returns null.
	 */
	private static Trace ParseTrace(XmlV xv) {
		Trace trace = new Trace();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("trace")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("tracetype")) {
						xv.next();
						trace.tracetype = xv.getText();
					} else if (xv.getName().equals("traceid")) {
						xv.next();
						trace.traceid = xv.getText();
					} else if (xv.getName().equals("tracetime")) {
						xv.next();
						trace.tracetime = xv.getText();
						trace.tracetime = ConfigData.refreshUpdatedAtValue(trace.tracetime);
					} else if (xv.getName().equals("tracexml")) {
						xv.next();
						// Only the event right after the <tracexml> start tag is inspected, so the
						// payload element is recognised only when it comes next.
						if (xv.getName().equals("textmsg")) {
							trace.textMsgs = parseTextMsg4Trace(xv);
						} else if (xv.getName().equals("comment")) {
							trace.comments = parseComment2Trace(xv);
						}
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			trace = null;
		}
		return trace;
	}

	/**
	 * 评论结构体
	 */
	private static Comment4Trace parseComment2Trace(XmlV xv) {
		// Fills the Comment4Trace fields from leaf elements until </comment>; null on an
		// exception.
		Comment4Trace comment = new Comment4Trace();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("comment")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("commentid")) {
						xv.next();
						comment.commentid = xv.getText();
					} else if (xv.getName().equals("content")) {
						xv.next();
						comment.content = xv.getText();
					} else if (xv.getName().equals("resourcetype")) {
						xv.next();
						comment.resourcetype = xv.getText();
					} else if (xv.getName().equals("resourceid")) {
						xv.next();
						comment.resourceid = xv.getText();
					} else if (xv.getName().equals("resourceurl")) {
						xv.next();
						comment.resourceurl = xv.getText();
					} else if (xv.getName().equals("resourcetitle")) {
						xv.next();
						comment.resourcetitle = xv.getText();
					} else if (xv.getName().equals("resourcelogo")) {
						xv.next();
						comment.resourcelogo = xv.getText();
					} else if (xv.getName().equals("applaud")) {
						xv.next();
						comment.applaud = xv.getText();
					} else if (xv.getName().equals("applaudnum")) {
						xv.next();
						comment.applaudnum = xv.getText();
					} else if (xv.getName().equals("areaname")) {
						xv.next();
						comment.areaname = xv.getText();
					} else if (xv.getName().equals("areaid")) {
						xv.next();
						comment.areaid = xv.getText();
					} else if (xv.getName().equals("status")) {
						xv.next();
						comment.status = xv.getText();
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			comment = null;
		}
		return comment;
	}

	/**
	 * 解析文本消息结构体
	 */
	private static TextMsg4Trace parseTextMsg4Trace(XmlV xv) {
		// Reads title and desc until </textmsg>; null on an exception.
		TextMsg4Trace msg = new TextMsg4Trace();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("textmsg")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("title")) {
						xv.next();
						msg.title = xv.getText();
					} else if (xv.getName().equals("desc")) {
						xv.next();
						msg.desc = xv.getText();
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	/**
	 * Reads user fields until </userinfo>; ParseCommentlist and Parse_UserTrace both use it. An
	 * <atom> start tag inside is recognised but only stepped past, and its children match none of
	 * the names. Returns null on an exception.
	 */
	private static UserInfo ParseUserInfo(XmlV xv) {
		UserInfo userinfo = new UserInfo();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("userinfo")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("atom")) {
						
					} else if (xv.getName().equals("userid")) {
						xv.next();
						userinfo.strUserId = xv.getText();
					} else if (xv.getName().equals("username")) {
						xv.next();
						userinfo.strUserName = xv.getText();
					} else if (xv.getName().equals("nickname")) {
						xv.next();
						userinfo.strNickName = xv.getText();
					} else if (xv.getName().equals("age")) {
						xv.next();
						userinfo.strAge = xv.getText();
					} else if (xv.getName().equals("gender")) {
						xv.next();
						userinfo.strGender = xv.getText();
					} else if (xv.getName().equals("mobilephone")) {
						xv.next();
						userinfo.strMobilephone = xv.getText();
					} else if (xv.getName().equals("userlogourl")) {
						xv.next();
						userinfo.struserlogourl = xv.getText();
					} else if (xv.getName().equals("collectnum")) {
						xv.next();
						userinfo.collectnum = xv.getText();
					}else if (xv.getName().equals("commentnum")) {
						xv.next();
						userinfo.commentnum = xv.getText();
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			userinfo = null;
		}
		return userinfo;
	}

	/**
	 * Report-comment reply: {atomData, result, resultmsg}, or null on construction failure or an
	 * exception.
	 */
	public static Object[] ParseReportComment(InputStream is) {
		Object[] objects = null;
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null)
			return objects;
		else {
			RespAtomData atomData = new RespAtomData();
			String result = null;
			String resultmsg = null;

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("result")) {
							xv.next();
							result = xv.getText();
						} else if (xv.getName().equals("resultmsg")) {
							xv.next();
							resultmsg = xv.getText();
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				return objects;
			}
			objects = new Object[] { atomData, result, resultmsg };

			return objects;
		}
	}

	/**
	 * Push-message list reply: {atomData, datas}, with one ProductData per top-level <news> from
	 * parsePushNews. Returns null on construction failure or an exception.
	 */
	public static Object[] parsePushMessage(InputStream is) {
		Object[] objects = null;
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null)
			return objects;
		else {
			RespAtomData atomData = new RespAtomData();
			ArrayList<ProductData> datas = new ArrayList<ProductData>();

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("news")) {
							datas.add(parsePushNews(xv));
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				return objects;
			}
			objects = new Object[] { atomData, datas };

			return objects;
		}
	}

	/**
	 * Reads a news row the same way as parse_proData_news but does not set isTop; null on an
	 * exception.
	 */
	private static ProductData parsePushNews(XmlV xv) {
		ProductData proData = new ProductData();
		proData.iLayoutType = 0;// 一个新闻
		try {

			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("news")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("newsid")) {
						xv.next();
						proData.newsid = xv.getText();
					} else if (xv.getName().equals("newstitle")) {
						xv.next();
						proData.newstitle = xv.getText();
					} else if (xv.getName().equals("newslogo")) {
						xv.next();
						proData.newslogo = xv.getText();

					} else if (xv.getName().equals("publishtime")) {
						xv.next();
						proData.publishtime = xv.getText();// 新闻是更新时间
						proData.changetime = ConfigData.refreshUpdatedAtValue(proData.publishtime);
					} else if (xv.getName().equals("from")) {
						xv.next();
						proData.froms = xv.getText();
					} else if (xv.getName().equals("desc")) {
						xv.next();
						proData.desc = xv.getText();
					} else if (xv.getName().equals("commentnum")) {
						xv.next();
						proData.commentnum = xv.getText();
					} else if (xv.getName().equals("collectnum")) {
						xv.next();
						proData.collectnum = xv.getText();
					} else if (xv.getName().equals("h5url")) {
						xv.next();
						proData.h5url = xv.getText();
					} else if(xv.getName().equals("fromurl")){
						xv.next();
						proData.fromurl = xv.getText();
					}
					
					else if (xv.getName().equals("collectflag")) {
						xv.next();
						proData.collectflag = xv.getText().equals("Y");
					}else if (xv.getName().equals("status")){
						xv.next();
						proData.status = xv.getText().equals("online");
					}
					xv.next();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			proData = null;
		}
		return proData;
	}

	/**
	 * Category reply, stored in ConfigData.categorylist and passed to onSuccess; after an
	 * exception both get null. onError(1) happens only when the cursor can't be built.
	 */
	public static void Parse_NewsCategroy(InputStream is, GetDataFromNetListener<List<Categroy>> mNewsCategoryListenner) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			mNewsCategoryListenner.onError(1);
		} else {
			RespAtomData atomData = new RespAtomData();
			List<Categroy> categorylist = new ArrayList<Categroy>();

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = DataParse.AtomData(xv, false);
						} else if (xv.getName().equals("category")) {

							categorylist.add(parse_proData_category(xv));
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				categorylist = null;
			}
			ConfigData.categorylist = categorylist;
			mNewsCategoryListenner.onSuccess(atomData, categorylist);
		}
	}

	/**
	 * Startup news-feed reply with no listener. Categories, the first page, advertisements and top
	 * news are written into ConfigData for later readers. Nothing is stored when the cursor can't
	 * be built or parsing throws, because news is set to null in the second case.
	 */
	public static void Parse_NewsLogIn(InputStream is) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {

		} else {
			RespAtomData atomData = new RespAtomData();
			NewsLogInData news = new NewsLogInData();
			List<Categroy> categorylist = new ArrayList<Categroy>();
			List<ProductData> newslist = new ArrayList<ProductData>();
			List<Advertisement> advlist = new ArrayList<Advertisement>();
			List<ProductData> topnewslist = null;
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("category")) {

							categorylist.add(parse_proData_category(xv));
						} else if (xv.getName().equals("page")) {
							xv.next();
							// A non-numeric page text throws here, and as a result nothing at all
							// is stored.
							news.page = Integer.parseInt(xv.getText());
						} else if (xv.getName().equals("totalpage")) {
							xv.next();
							news.totalpage = Integer.parseInt(xv.getText());
						} else if (xv.getName().equals("news")) {
							newslist.add(parse_proData_news(xv, false));
						} else if (xv.getName().equals("adv")) {
							advlist.add(DataPares_ParseAdv(xv));
						} else if (xv.getName().equals("topnewslist")) {
							topnewslist = DataPares_ParseTopNewsList(xv);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				news = null;
			}
			
			if (news != null) {
				news.newslist = newslist;
				ConfigData.categorylist = categorylist;
				ConfigData.advlist = advlist;
				ConfigData.newslogindata = news;
				// Unlike Parse_Product, the cached top-news list is replaced even when this reply
				// had no <topnewslist>, which leaves ConfigData.topnewslist null.
				ConfigData.topnewslist = topnewslist;
			}
		}
	}

	/**
	 * Every <news> under <topnewslist> is built with IsTop true. An exception replaces the whole
	 * list with null.
	 */
	private static List<ProductData> DataPares_ParseTopNewsList(XmlV xv) {
		List<ProductData> topnewslist = new ArrayList<ProductData>();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("topnewslist")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("news")) {
						topnewslist.add(parse_proData_news(xv, true));
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			topnewslist = null;
		}
		return topnewslist;
	}

	/**
	 * Reads advertisement fields until </adv>. Tag names are matched case-sensitively, so
	 * resourceId and resourceUrl must arrive with that camel case. Null on an exception.
	 */
	private static Advertisement DataPares_ParseAdv(XmlV xv) {
		Advertisement adv = new Advertisement();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("adv")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("advid")) {
						xv.next();
						adv.advid = xv.getText();
					} else if (xv.getName().equals("advtitle")) {
						xv.next();
						adv.advtitle = xv.getText();
					} else if (xv.getName().equals("advlogo")) {
						xv.next();
						adv.advlogo = xv.getText();

					} else if (xv.getName().equals("resourcetype")) {
						xv.next();
						adv.resourcetype = xv.getText();
					} else if (xv.getName().equals("resourceId")) {
						xv.next();
						adv.resourceId = xv.getText();
					}else if (xv.getName().equals("resourceUrl")) {
						xv.next();
						adv.resourceUrl = xv.getText();
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			adv = null;
		}
		return adv;
	}

	/**
	 * Reminder reply: {atomData, remindlist}, where each top-level <point> becomes a Point of type
	 * and value strings. Returns null on construction failure or an exception.
	 */
	public static Object[] ParseMsgRemid(InputStream is) {
		Object[] objects = null;
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null)
			return objects;
		else {
			RespAtomData atomData = new RespAtomData();

			List<Point> remindlist = new ArrayList<Point>();
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("point")) {
							remindlist.add(ParsePoint(xv));
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				return objects;
			}
			objects = new Object[] { atomData, remindlist };

			return objects;
		}
	}

	private static Point ParsePoint(XmlV xv) {
		Point pt = new Point();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("point")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("type")) {
						xv.next();
						pt.type = xv.getText();
					} else if (xv.getName().equals("value")) {
						xv.next();
						pt.value = xv.getText();
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			pt = null;
		}
		return pt;
	}

	/**
	 * Device timer reply: one TimerListData per <task>, holding deviceid and one TimerItemData per
	 * <timer>. It returns null only when the cursor can't be built; after an exception, the tasks
	 * read so far are returned. The atom is parsed with true, so its uid updates the global one.
	 */
	public static ArrayList<TimerListData> parseDeviceTaskList(InputStream is) {
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			return null;
		} else {
			RespAtomData atomData = new RespAtomData();
			ArrayList<TimerListData> DeviceTimerList = new ArrayList<TimerListData>();
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, true);
						} else if (xv.getName().equals("task")) {
							TimerListData timerList = new TimerListData();
							// The task is walked inline until </task>. The <task> start tag is the
							// first event seen and, matching no field, is just stepped over.
							while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("task")))) {
								if (xv.getType() != XmlPullParser.START_TAG) {
									xv.next();
								} else {
									if (xv.getName().equals("deviceid")) {
										xv.next();
										timerList.deviceid = xv.getText();
									} else if (xv.getName().equals("timer")) {
										timerList.timeritemDatas.add(Parse_timer(xv));
									}
									xv.next();
								}
							}
							DeviceTimerList.add(timerList);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return DeviceTimerList;
		}
	}

	/**
	 * Reads one <timer> until </timer>. Even when an exception stops parsing, the partly filled
	 * TimerItemData is returned, never null.
	 */
	private static TimerItemData Parse_timer(XmlV xv) {
		TimerItemData timer = new TimerItemData();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("timer")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("time")) {
						xv.next();
						// The time text is split on "/": slot 0 is the time and slot 2 the repeat
						// part, where "-" means no repeat; slot 1 is not used. Example: "A/B/-"
						// gives time "A" and isrepeat false, and "A/B/C" gives time "A", isrepeat
						// true and repeattime "C". Fewer than three parts throws, which ends
						// parsing of this timer.
						String[] strtimes = xv.getText().split("/");
						timer.time = strtimes[0];

						if (strtimes[2].equals("-")) {
							timer.isrepeat = false;
						} else {
							timer.isrepeat = true;
							timer.repeattime = strtimes[2];
						}

					} else if (xv.getName().equals("enableflag")) {
						xv.next();
						// isopen is true only for exactly "Y".
						timer.isopen = xv.getText().equals("Y");

					} else if (xv.getName().equals("command")) {
						xv.next();
						// Each <command> is Base64-decoded and read as UTF-8 text. Several
						// commands pile up in document order in timer.command.
						String str = new String(Base64.decode(xv.getText()), "UTF-8");
						timer.command.add(str);
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timer;
	}

	/**
	 * App-list reply: {atomData, appInfos}, with each <app> inside <applist> read by parseAppInfo.
	 * Returns null on construction failure or an exception.
	 */
	public static Object[] parseApplist(InputStream is) {
		Object[] objects = null;
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			return objects;
		} else {
			RespAtomData atomData = new RespAtomData();
			ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();

			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("applist")) {
							// The <applist> children are walked inline until </applist>, and only
							// <app> elements are kept; the shared next() below skips the closing
							// tag.
							while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("applist")))) {
								if (xv.getType() != XmlPullParser.START_TAG) {
									xv.next();
								} else {
									if (xv.getName().equals("app")) {
										appInfos.add(parseAppInfo(xv));
									}
									xv.next();
								}
							}
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				return objects;
			}
			objects = new Object[] { atomData, appInfos };

			return objects;
		}
	}

	/**
	 * Reads app fields until </app>, all kept as strings including filesize; null on an exception.
	 */
	private static AppInfo parseAppInfo(XmlV xv) {
		AppInfo appInfo = new AppInfo();
		try {
			while (!(xv.getType() == XmlPullParser.END_DOCUMENT || (xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("app")))) {
				if (xv.getType() != XmlPullParser.START_TAG) {
					xv.next();
				} else {
					if (xv.getName().equals("appid")) {
						xv.next();
						appInfo.appid = xv.getText();
					} else if (xv.getName().equals("appname")) {
						xv.next();
						appInfo.appname = xv.getText();
					} else if (xv.getName().equals("apppackage")) {
						xv.next();
						appInfo.apppackage = xv.getText();
					} else if (xv.getName().equals("applogo")) {
						xv.next();
						appInfo.applogo = xv.getText();
					} else if (xv.getName().equals("appdownload")) {
						xv.next();
						appInfo.appdownload = xv.getText();
					} else if (xv.getName().equals("filesize")) {
						xv.next();
						appInfo.filesize = xv.getText();
					}
					xv.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			appInfo = null;
		}

		return appInfo;
	}

	/**
	 * Device-task update reply. It returns the text of <addtaskresult>, or null when the cursor
	 * can't be built or the element is missing. The atom is parsed with true, so it also updates
	 * the global uid. Exceptions are printed, and the value read so far is returned.
	 */
	public static String parseDeviceUpdateTask(InputStream is) {
		
		JLog.print(is);
		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		if (xv == null) {
			return null;
		} else {
			RespAtomData atomData = new RespAtomData();
			String result = null;
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {

					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, true);
						} else if (xv.getName().equals("addtaskresult")) {
							xv.next();
							result = xv.getText();
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	
	/**
	 * News-detail reply: {atomData, news}. news stays null without a <news> element and may be
	 * null if DataPares_ParseNes fails. The whole result is null on construction failure or an
	 * exception.
	 */
	public static Object[] Parse_newsDetail(InputStream is) {

		XmlV xv = null;
		try {
			xv = new XmlV(is);
		} catch (Exception e) {

		}
		Object[] objects = null;
		if (xv == null) {
			return objects;
		} else {

			RespAtomData atomData = new RespAtomData();
			News news = null;
			try {
				while (xv.getType() != XmlPullParser.END_DOCUMENT) {
					if ((xv.getType() == XmlPullParser.END_TAG && xv.getName().equals("data")) || xv.getType() == XmlPullParser.START_TAG) {
						if (xv.getName().equals("atom")) {
							atomData = AtomData(xv, false);
						} else if (xv.getName().equals("news")) {
							news = DataPares_ParseNes(xv);
						}
						xv.next();
					} else {
						xv.next();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return objects;
			}
			objects = new Object[] { atomData, news };
			return objects;
		}
	}
}
