/*
 * Static builders for request bodies, each returned as an XML-like string. Every builder opens a
 * data element, appends an atom header made from a sequence id and an action name by
 * AppAtomData.GetAtom, adds the action's fields and closes the element. getDeviceAddTask alone
 * uses AtomData.GetAtom for its header. Free text such as comment content, area names, nicknames,
 * e-mail and search keywords goes through xmlText, while ids, page numbers and flags are appended
 * as given. Several builders replace empty text with a single space, so those elements are never
 * empty. A null argument that is not replaced is appended as the text "null".
 */
package com.ralsadex.app.parse;

import android.text.TextUtils;

import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.KeyWordData;
import com.ralsadex.app.data.MyComment;
import com.ralsadex.app.data.UserInfo;
import com.ralsadex.app.util.PhotoUtil;
import com.ralsadex.thome.data.TimerItemData;
import com.ralsadex.thome.data.TimerListData;
import com.ralsadex.thome.manager.socket.AtomData;
import com.ralsadex.thome.manager.socket.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Request {
	/**
	 * Action name sent in the atom header of getUserLogin.
	 */
	private static String userlogin = "userlogin";
	private static String getMyComments = "getMyComments";
	private static final String collectnews = "collectnews";

	/**
	 * Escapes markup characters, so a value like "a<b" is written as "a&lt;b" and cannot open a
	 * new element. A null value stays null, and StringBuffer then appends the text "null".
	 */
	private static String xmlText(Object value) {
		return value == null ? null : TextUtils.htmlEncode(value.toString());
	}
	
	/**
	 * Fixed sequence id "11". The category id and page are appended without escaping.
	 */
	public static String GetInfo_newslist(String categoryid, String page) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","newslist"));
		buffer.append("<categoryid>").append(categoryid).append("</categoryid>");
		buffer.append("<page>").append(page).append("</page>");		
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String GetInfo_commentlist(String page,String resourceid, String resourcetype) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<data>");
			buffer.append(AppAtomData.GetAtom("11","commentlist"));
			buffer.append("<resourcetype>").append(resourcetype).append("</resourcetype>");
			buffer.append("<resourceid>").append(resourceid).append("</resourceid>");
			buffer.append("<page>").append(page).append("</page>");
			buffer.append("</data>");
			return buffer.toString();
	}
	/**
	 * Posts a comment on a resource typed NEWS. Empty content, area name and resource id become a
	 * single space, while areaid is appended as given, even when empty.
	 */
	public static String GetInfo_addcomment_area(String content, String resourceid,String areaname,String areaid) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("<data>");
				buffer.append(AppAtomData.GetAtom("11","addcomment"));
					buffer.append("<comment>");
						buffer.append("<commentid>"). append(" "). append("</commentid>");
						if (TextUtils.isEmpty(content)) {
							content =" ";
						}
						buffer.append("<content>").append(xmlText(content)).append("</content>");
						buffer.append("<publish>"). append(" "). append("</publish>");
						if (TextUtils.isEmpty(areaname)) {
							areaname =" ";
						}
						buffer.append("<areaname>").append(xmlText(areaname)).append("</areaname>");
						buffer.append("<areaid>"). append(areaid). append("</areaid>");
						buffer.append("<resourcetype>").append("NEWS").append("</resourcetype>");
						if (TextUtils.isEmpty(resourceid)) {
							resourceid =" ";
						}
						buffer.append("<resourceid>").append(resourceid).append("</resourceid>");
					buffer.append("</comment>");
				buffer.append("</data>");
				return buffer.toString();
			}
	/**
	 * Same shape as GetInfo_addcomment_area, except that the resource type is COMMENT and an empty
	 * areaid is also replaced by a space.
	 */
	public static String GetInfo_addcomment_new_area(String content, String resourceid,String areaname,String areaid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","addcomment"));
			buffer.append("<comment>");
				buffer.append("<commentid>"). append(" "). append("</commentid>");
				if (TextUtils.isEmpty(content)) {
					content =" ";
				}
				buffer.append("<content>").append(xmlText(content)).append("</content>");
				buffer.append("<publish>"). append(" "). append("</publish>");
				if (TextUtils.isEmpty(areaname)) {
					areaname =" ";
				}
				buffer.append("<areaname>").append(xmlText(areaname)).append("</areaname>");
				if (TextUtils.isEmpty(areaid)) {
					areaid =" ";
				}
				buffer.append("<areaid>"). append(areaid). append("</areaid>");
				buffer.append("<resourcetype>").append("COMMENT").append("</resourcetype>");
				if (TextUtils.isEmpty(resourceid)) {
					resourceid =" ";
				}
				buffer.append("<resourceid>").append(resourceid).append("</resourceid>");
			buffer.append("</comment>");
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * Fills each blank text field of the passed comment with a space, so the caller's object is
	 * changed as a side effect. publish and applaud are appended as they are.
	 */
	public static String GetInfo_addcomment(MyComment comment) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<data>");
			buffer.append(AppAtomData.GetAtom("11","addcomment"));
				buffer.append("<comment>");
				if (TextUtils.isEmpty(comment.commentid)) {
					comment.commentid =" ";
				}
					buffer.append("<commentid>").append(comment.commentid).append("</commentid>");
					if (TextUtils.isEmpty(comment.content)) {
						comment.content =" ";
					}
					buffer.append("<content>").append(xmlText(comment.content)).append("</content>");
					buffer.append("<publish>").append(comment.publish).append("</publish>");
					if (TextUtils.isEmpty(comment.resourcetype)) {
						comment.resourcetype =" ";
					}
					buffer.append("<resourcetype>").append(comment.resourcetype).append("</resourcetype>");
					if (TextUtils.isEmpty(comment.resourceid)) {
						comment.resourceid =" ";
					}
					buffer.append("<resourceid>").append(comment.resourceid).append("</resourceid>");
					buffer.append("<applaud>").append(comment.applaud).append("</applaud>");
					if (TextUtils.isEmpty(comment.areaname)) {
						comment.areaname = " ";
					}
					buffer.append("<areaname>").append(xmlText(comment.areaname)).append("</areaname>");
					if (TextUtils.isEmpty(comment.areaid)) {
						comment.areaid = " ";
					}
					buffer.append("<areaid>").append(comment.areaid).append("</areaid>");
					if (TextUtils.isEmpty(comment.status)) {
						comment.status = " ";
					}
					buffer.append("<status>").append(comment.status).append("</status>");
				buffer.append("</comment>");
			buffer.append("</data>");
			return buffer.toString();
		}
	/**
	 * Marks support for a comment. The resource type is fixed to COMMENT, and the resource id is
	 * appended unescaped.
	 */
	public static String GetInfo_support(String resourceid) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("<data>");
				buffer.append(AppAtomData.GetAtom("11","support"));
							               
					buffer.append("<resourcetype>").append("COMMENT").append("</resourcetype>");
					buffer.append("<resourceid>").append(resourceid).append("</resourceid>");    		
				buffer.append("</data>");
				return buffer.toString();
			}
	/**
	 * Collect request with the collect type fixed to NEWS. CollectNews builds the same body with a
	 * caller-chosen type and sequence id.
	 */
	public static String GetInfo_collectopt(String resourceid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","collectopt"));			               
			buffer.append("<colllecttype>").append("NEWS").append("</colllecttype>");
			buffer.append("<resourceid>").append(resourceid).append("</resourceid>");    		
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * The username and password elements are sent empty. The token and the user id share one token
	 * element, joined by CRLF, so for token "T" and id "U" the element text is "T\r\nU".
	 */
	public static String getUserLogin(String sequenceid, String token, String userID) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,userlogin));			               
			buffer.append("<logintype>").append("TCL").append("</logintype>");
			buffer.append("<accesstype>").append("APP").append("</accesstype>");   
			buffer.append("<username>").append("").append("</username>");
			buffer.append("<password>").append("").append("</password>"); 
			buffer.append("<token>").append(token).append("\r\n").append(userID).append("</token>");
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String GetUserInfo(String sequenceid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"userinfo"));			               
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * Age and gender are appended raw, and only the nickname is escaped. A logo bitmap is sent as
	 * Base64 from PhotoUtil, and without one the element holds a single space.
	 */
	public static String EditUserInfo(String sequenceid,UserInfo userinfo) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"edituserinfo"));			               
		buffer.append("<userinfo>");
			buffer.append("<nickname>").append(xmlText(userinfo.strNickName)).append("</nickname>"); 
			buffer.append("<age>").append(userinfo.strAge).append("</age>"); 
			buffer.append("<gender>").append(userinfo.strGender).append("</gender>"); 
			if (userinfo.mUserLogo!= null) {
				buffer.append("<userlogo>").append(PhotoUtil.bitmapToBase64(userinfo.mUserLogo)).append("</userlogo>"); 
			}else {
				buffer.append("<userlogo>").append(" ").append("</userlogo>"); 
			}
		buffer.append("</userinfo>");  
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String GetCheckAppVersion(String sequenceid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"clientupgrade"));			               
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String GetCollections(String sequenceid, String page) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"usercollect"));	
		buffer.append("<page>").append(page).append("</page>");
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * Lists the signed-in user's comments by page and type. GetOtherComments uses the same action
	 * but names another user.
	 */
	public static String GetMyComments(String sequenceid,String pageCode, String type) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"usercomment"));	
		buffer.append("<page>").append(pageCode).append("</page>");
		buffer.append("<type>").append(type).append("</type>");
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * The int user id is appended in decimal form.
	 */
	public static String GetOtherComments(String sequenceid, String pageCode, int userId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"usercomment"));	
		buffer.append("<page>").append(pageCode).append("</page>");
		buffer.append("<userid>").append(userId).append("</userid>");
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String CollectNews(String sequenceid, String newsid,String colllecttype) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"collectopt"));	
		buffer.append("<colllecttype>").append(colllecttype).append("</colllecttype>");
		buffer.append("<resourceid>").append(newsid).append("</resourceid>");
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * Lists trace entries for a user, filtered by support type, one page at a time.
	 */
	public static String UserTrace(String sequenceid, String userid,String supporttype, String pagecode) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"usertrace"));	
		buffer.append("<userid>").append(userid).append("</userid>");
		buffer.append("<supporttype>").append(supporttype).append("</supporttype>");
		buffer.append("<page>").append(pagecode).append("</page>");
		buffer.append("</data>");
		return buffer.toString();
		
	}
	/**
	 * Empty content or e-mail becomes a single space before escaping, so both elements are always
	 * present and non-empty.
	 */
	public static String GetCommentFeedBack(String sequenceid,String content,String email) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"report"));
		if (TextUtils.isEmpty(content)) {
			content = " ";
		}
		buffer.append("<content>").append(xmlText(content)).append("</content>");
		if (TextUtils.isEmpty(email)) {
			email = " ";
		}
		buffer.append("<email>").append(xmlText(email)).append("</email>");
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * The trace ids string goes into a single traceid element exactly as passed.
	 */
	public static String DeletUserTrace(String sequenceid,String traceids) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"deltrace"));	
		buffer.append("<traceid>").append(traceids).append("</traceid>");
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * Sends only a header. The keyword argument is used as the action name, not as element
	 * content.
	 */
	public static String getKeyWordProtocol(String sequenceid,String keyword){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,keyword));			               
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * keyWord must be non-null, since its fields are read directly. Only its key is escaped, and
	 * its type and the page string are appended raw.
	 */
	public static String getSearchProtocol(String sequenceid,KeyWordData keyWord,String action,String page){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,action));	
		buffer.append("<keyword>").append(xmlText(keyWord.key)).append("</keyword>");	
		buffer.append("<searchtype>").append(keyWord.type).append("</searchtype>");	
		buffer.append("<page>").append(page).append("</page>");	
		buffer.append("</data>");
		return buffer.toString();
		
	}
	/**
	 * Deletes a comment identified by resource type, resource id and comment id, all appended raw.
	 */
	public static String DeletComment(String sequenceid, String resourcetype, String resourceid ,String commentid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom(sequenceid,"delcomment"));			               
			buffer.append("<resourcetype>").append(resourcetype).append("</resourcetype>");
			buffer.append("<resourceid>").append(resourceid).append("</resourceid>");  
			buffer.append("<commentid>").append(commentid).append("</commentid>");     		
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String ReportComment(String commentid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","reportcomment"));			               
			buffer.append("<commentid>").append(commentid).append("</commentid>");	
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String getPush() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","newsmsg"));	
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String GetNewsCategroy() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","newscategory"));	
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String NewsLogIn() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","newslogin"));	
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String WeatherInfo(String areaid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","weather"));	
		buffer.append("<areaid>").append(areaid).append("</areaid>");	
		buffer.append("</data>");
		return buffer.toString();
	}
	/**
	 * Uses sequence id "22" and sends two settings, the COMMENT_REPLY flag first and then the MSG
	 * flag, each as a type-value point.
	 */
	public static String MsgRemind(String msgCommentFlg, String msgSysInfoFlg) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("22","msgremind"));
		buffer.append("<pointlist>");
			buffer.append("<point>");
				buffer.append("<type>").append("COMMENT_REPLY").append("</type>");
				buffer.append("<value>").append(msgCommentFlg).append("</value>");
			buffer.append("</point>");
			buffer.append("<point>");
			buffer.append("<type>").append("MSG").append("</type>");
			buffer.append("<value>").append(msgSysInfoFlg).append("</value>");
		buffer.append("</point>");
		buffer.append("</pointlist>");
		buffer.append("</data>");
		return buffer.toString();
	}
	public static String getAppList() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","applist"));
		buffer.append("</data>");
		return buffer.toString();
	}	
	/**
	 * An empty list yields a body with no tasks element. Each device becomes one task, and each of
	 * its timers becomes a timer element.
	 */
	public static String getDeviceAddTask(String sequenceid,ArrayList<TimerListData> datas) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AtomData.GetAtom(sequenceid,"deviceaddtask"));
		if (datas.size() != 0) {
		buffer.append("<tasks>");
			for (TimerListData listData : datas) {
			buffer.append("<task><deviceid>").append(listData.deviceid).append("</deviceid>");
				for (TimerItemData itemData : listData.timeritemDatas) {
					if (itemData.isrepeat) {
						buffer.append("<timer>").append("<time>").append(itemData.time)
						.append("/*/").append(itemData.repeattime)
						.append("/*/*").append("</time>");
					}else {
						buffer.append("<timer>").append("<time>").append(itemData.time)
						.append("/-/-/-/-").append("</time>");
					}
					// The open state is sent as Y or N.
					buffer.append("<enableflag>").append(itemData.isopen?"Y":"N").append("</enableflag>");
					// A timer with no commands gets no commands element at all.
					if (itemData.command.size() != 0) {
					buffer.append("<commands>");
					for (String command : itemData.command) {
						try {
							// Each command is sent as Base64 of its UTF-8 bytes. UTF-8 support is
							// required of every Java platform, so the catch is not reached in
							// practice.
							buffer.append("<command>").append(Base64.encode(command.getBytes("UTF-8"))).append("</command>");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
					}
					buffer.append("</commands>");
					}
					buffer.append("</timer>");
				}
			buffer.append("</task>");
			}
		buffer.append("</tasks>");
		}
		buffer.append("</data>");
		return buffer.toString();
		
	}
	/**
	 * Requests one news item's details by its id, appended unescaped.
	 */
	public static String newsDetailInfo(String newsId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<data>");
		buffer.append(AppAtomData.GetAtom("11","newsdetail"));	
		buffer.append("<newsid>").append(newsId).append("</newsid>");
		buffer.append("</data>");
		return buffer.toString();
	}
	
	
}
