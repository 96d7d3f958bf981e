/*
 * Backs the personal-center screen: it inflates the layout, wires every clickable view and the
 * photo-choice dialog to one click handler, and on each refresh either clears the screen for a
 * logged-out user or requests user details and message-remind flags from the server. The avatar
 * flow takes a photo from the camera or gallery, crops it to a square file, compresses it, and
 * uploads it through an edit-user-info request, and mListenner applies the reply to the head
 * image. The file paths and preference keys are only set by refresh, so refresh must run before
 * any photo method or remind check. The public getHeadPicByCameral and setHeadPic methods take the
 * flow on after the camera and crop results come back to the hosting Activity.
 */
package com.ralsadex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.EditUserInfoResult;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.GetUserDetailInfoListenner;
import com.ralsadex.app.data.Point;
import com.ralsadex.app.data.UserInfo;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.http.GetUserIconTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.MD5Util;
import com.ralsadex.app.util.PhotoUtil;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.thome.data.RespAtomData;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Implements SubViewInterface so a host can take the root view and call refresh, and is the single
 * click listener for the screen's views and the dialog's buttons.
 */
public class PersonalCenter implements SubViewInterface, View.OnClickListener {

	/**
	 * 用户头像存储目录
	 */
	private String headIconSavePath = Environment.getExternalStorageDirectory()
			+ "/tclshbczqj/.NoDelete";
	/**
	 * 临时头像文件存储路径
	 */
	private String tempIconSavePath = null;
	/**
	 * 裁剪后的用户头像存储路径
	 */
	private String userHeadSavepath = null;
	/**
	 * 拍照请求码
	 */
	public static final int PHOTO_CAMERAL = 2;
	/**
	 * 相册请求码
	 */
	public static final int PHOTO_GALLERY = 1;
	/**
	 * 裁剪头像请求码
	 */
	public static final int PHOTO_RESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private Context mContext;
	private View rootView;
	private ImageView mheadpic, mgender, msetup;
	private RelativeLayout mRlNickname, mRlGender, mRlCollection,
			mRlComments,mRlInfo;
	private TextView musername_1, musername_2, mGender, mCollectionNum,
			mCommentsNum;
	/**
	 * Preference keys derived from the uid in refresh; each one stores the last remind value the
	 * server reported for that user.
	 */
	private String MSG_COMMENT_FLG,MSG_SYS_INFO_FLG;
	private String gender;
	private Bitmap currentUserIcon;
	/**
	 * Set by setHeadPic and read later by mListenner, so it carries the uploaded image across the
	 * network round trip.
	 */
	private Bitmap bitmap;// 头像图片
	private Button btn_login;
	private Handler mhandler;
	private View ptComment,ptMsg;
	/**
	 * The context must be an Activity, because dialog placement and every navigation call cast it
	 * to Activity.
	 */
	public PersonalCenter(Context ctx) {
		rootView = LayoutInflater.from(ctx).inflate(R.layout.personnal_center,
				null);
		mContext = ctx;
		intitView();
	}

	@Override
	public View getView() {
		return rootView;
	}

	/**
	 * Looks up the views and attaches this object as click listener; the dialog is built last, and
	 * its buttons go to the same onClick.
	 */
	private void intitView() {
		mheadpic = (ImageView) rootView.findViewById(R.id.iv_head_personcenter);
		mheadpic.setOnClickListener(this);
		musername_1 = (TextView) rootView.findViewById(R.id.tv_name_personcenter);
		mgender = (ImageView) rootView.findViewById(R.id.iv_gender_personcenter);
		msetup = (ImageView) rootView.findViewById(R.id.iv_setup_personal_center);
		msetup.setOnClickListener(this);
		mRlNickname = (RelativeLayout) rootView
				.findViewById(R.id.rl_nickname_personal_center);
		mRlNickname.setOnClickListener(this);
		mRlGender = (RelativeLayout) rootView
				.findViewById(R.id.rl_gender_personcenter);
		mRlGender.setOnClickListener(this);
		mRlCollection = (RelativeLayout) rootView
				.findViewById(R.id.rl_collection_personcenter);
		mRlCollection.setOnClickListener(this);
		
		musername_2 = (TextView) rootView.findViewById(R.id.tv_username_personcenter);
		mGender = (TextView) rootView.findViewById(R.id.tv_gender_personcenter);
		mCollectionNum = (TextView) rootView.findViewById(R.id.tv_collections_personcenter);
		mRlComments = (RelativeLayout) rootView.findViewById(R.id.rl_comments_personcenter);
		mRlComments.setOnClickListener(this);
		mCommentsNum = (TextView) rootView.findViewById(R.id.tv_commentsnum_personcenter);
		mRlInfo = (RelativeLayout) rootView.findViewById(R.id.rl_comments_info);
		mRlInfo.setOnClickListener(this);
		btn_login = (Button) rootView.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		ptComment = rootView.findViewById(R.id.iv_comment_logo);
		ptMsg = rootView.findViewById(R.id.iv_sys_msg_logo);
		initPhotoPicDailog();

	}
	@Override
	public void refresh() {
		// Both file names start with the MD5 of the uid, so each user has separate files, and
		// recomputing them on every refresh moves them to the new user after a login change.
		tempIconSavePath = Environment.getExternalStorageDirectory()
				+ "/tclshbczqj/.NoDelete/" + MD5Util.getEncryptStr(AppAtomData.uid)
				+ "_tempheadPic.jpg";
		userHeadSavepath = Environment.getExternalStorageDirectory()
				+ "/tclshbczqj/.NoDelete/" + MD5Util.getEncryptStr(AppAtomData.uid)
				+ "_userhead.jpg";
		// The comment key is the uid itself and the system-message key adds "_1" so the two never
		// collide; for uid "42" the keys are "42" and "42_1".
		MSG_COMMENT_FLG = AppAtomData.uid;
		MSG_SYS_INFO_FLG = AppAtomData.uid+"_1";
		if (ConfigData.isUserLogIn) {
			btn_login.setVisibility(View.GONE);
			mgender.setVisibility(View.VISIBLE);
			getUserDetailInfo();
			checkNewMsg();
		}else {
			btn_login.setVisibility(View.VISIBLE);
			mgender.setVisibility(View.INVISIBLE);
			musername_1.setText("");
			musername_2.setText("");
			mGender.setText("");
			mCollectionNum.setText("");
			mCommentsNum.setText("");
			mheadpic.setImageBitmap(null);
			mheadpic.setBackgroundResource(R.drawable.head_grey);
		}
		
	}
	private void checkNewMsg(){
		// Sends the last stored remind values, with " " as the default when none has been saved
		// yet.
		String reqparam = Request
				.MsgRemind(
						SharePrefUtil.getString(mContext, MSG_COMMENT_FLG," "),
						SharePrefUtil.getString(mContext, MSG_SYS_INFO_FLG, " "));
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				// The parsed array holds the response status at index 0 and the list of remind
				// points at index 1.
				Object [] result = DataParse.ParseMsgRemid(is);
				if (result != null) {
					RespAtomData atomdata = (RespAtomData) result[0];
					List<Point> ptlist = (List<Point>) result[1];
					if (atomdata.result.equals("1")) {
						if(ptlist.size() > 0){
							for (Point point : ptlist) {
								if("COMMENT_REPLY".equals(point.type)){//评论提醒
									// A value that differs from the stored one shows the dot and
									// saves the new value, so the same value hides it on the next
									// check; stored "5" and server "7" show the dot and save "7",
									// and a later "7" hides it.
									if(!SharePrefUtil.getString(mContext, MSG_COMMENT_FLG, " ").equals(point.value)){
										ptComment.setVisibility(View.VISIBLE);
										SharePrefUtil.saveString(mContext, MSG_COMMENT_FLG, point.value);
									}else{
										ptComment.setVisibility(View.INVISIBLE);
									}
									
								}
								else if ("MSG".equals(point.type)) {//系统消息提醒
									if(!SharePrefUtil.getString(mContext, MSG_SYS_INFO_FLG, " ").equals(point.value)){
										ptMsg.setVisibility(View.VISIBLE);
										SharePrefUtil.saveString(mContext, MSG_SYS_INFO_FLG, point.value);
									}else{
										ptMsg.setVisibility(View.INVISIBLE);
									}
									
								}
							
							}
						}
					}

				}
				
			}

			// Network failures are ignored here, so both dots keep whatever visibility they had
			// before.
			@Override
			public void onNetworkingFailed() {
				
				
			}

			@Override
			public void onNetworkingError() {
				
				
			}

		});
		task.execute("msgremind", reqparam);
	}
	private void getUserDetailInfo(){
		
		String reqparam = Request
				.GetUserInfo("456");
		AppProtocolTask task = new AppProtocolTask();
		task.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {

				// The parsed details, or a parse outcome, are handed to mGetUserInfoListenner,
				// which fills the views.
				DataParse.Parse_GetUserDetailInfo(is, mGetUserInfoListenner);
			}

			@Override
			public void onNetworkingFailed() {
				// The listener gets code 0 for a failed request and 1 for a networking error; it
				// only logs the code.
				mGetUserInfoListenner.Error(0);
			}

			@Override
			public void onNetworkingError() {
				mGetUserInfoListenner.Error(1);
			}

		});
		task.execute("userinfo", reqparam);
		
	}
	GetUserDetailInfoListenner mGetUserInfoListenner = new GetUserDetailInfoListenner() {

		@Override
		public void onSuccess(RespAtomData atomdata, UserInfo userinfo) {
			// A logo already cached in ConfigData.mUserInfo is preferred; only without one is the
			// logo URL downloaded by GetUserIconTask into mheadpic, and with no cached info at all
			// the head is left unchanged.
			if(ConfigData.mUserInfo != null){
				if(ConfigData.mUserInfo.mUserLogo != null){
					 // head_bg goes in front as the image, and the rounded logo sits behind it as
					 // the background.
					 mheadpic.setImageResource(R.drawable.head_bg);
					 mheadpic.setBackgroundDrawable(new BitmapDrawable(PhotoUtil.toRoundBitmap(ConfigData.mUserInfo.mUserLogo)));
				}else {
					if(!TextUtils.isEmpty(userinfo.struserlogourl.trim())){
						System.out.println("=====:从网络中获取用户头像："+userinfo.struserlogourl.trim());
						GetUserIconTask mGetUserIconTask = new GetUserIconTask(mheadpic, true);
						mGetUserIconTask.execute(userinfo.struserlogourl);
					}
				}
					
			}
			
			if(userinfo != null){
				gender = userinfo.strGender;
				// A nickname that is blank after trimming falls back to showing the uid in both
				// name fields.
				if(!TextUtils.isEmpty(userinfo.strNickName.trim())){
					musername_1.setText(userinfo.strNickName);
					musername_2.setText(userinfo.strNickName);
				}else {
					System.out.println("====:显示用户id:"+AppAtomData.uid);
					musername_1.setText(AppAtomData.uid+"");
					musername_2.setText(AppAtomData.uid+"");
				}
				// The gender icon is enabled only for "m", and the text shows 男 for "m" and 女 for
				// any other value, including an empty one.
				mgender.setEnabled(userinfo.strGender.equals("m"));
				mGender.setText(userinfo.strGender.equals("m")?"男" :"女");
				mCollectionNum.setText(userinfo.collectnum+"");
				mCommentsNum.setText(userinfo.commentnum+"");
				
			}
		}

		@Override
		public void Error(int Errcode) {
			System.out.println("===="+"PersonalCenter:拿取用户信息失败"+Errcode);
		}

	};
	/**
	 * Builds the photo-choice dialog once: full width, wrap-content height, its y set to the
	 * display height, and it closes when the user touches outside it.
	 */
	private void initPhotoPicDailog(){
		 View view = View.inflate(mContext, R.layout.photo_choose_dialog, null);
	        dialog = new Dialog(mContext,R.style.transparentFrameWindowStyle);
	        dialog.setContentView(view, new ViewGroup.LayoutParams(
	        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        btn_gallery = (Button) view.findViewById(R.id.btn_gallery_photo_choose_dialog);
			btn_gallery.setOnClickListener(this);
			btn_cameral = (Button) view.findViewById(R.id.btn_cameral_photo_choose_dialog);
			btn_cameral.setOnClickListener(this);
			btn_cancle = (Button) view.findViewById(R.id.btn_cancle_photo_choose_dialog);
			btn_cancle.setOnClickListener(this);
	        Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);//点击弹出框外部时隐藏

	}
	private Dialog dialog;
	private Button btn_gallery,btn_cameral,btn_cancle;
	/**
	 * Entries that need a login send a logged-out user to LoadingActivity through userLogIn, while
	 * a tap on the head does nothing until the user is logged in.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_nickname_personal_center:
			if (ConfigData.isUserLogIn) {
				Intent intent = new Intent();
				intent.setClass(mContext, EditNickNameActivity.class);
				((Activity) mContext).startActivityForResult(intent, 123);
				((Activity) mContext).overridePendingTransition(R.anim.fade_right,
						R.anim.fade);
			}else {
				userLogIn();
			}
			break;
		case R.id.iv_head_personcenter:
			if (ConfigData.isUserLogIn) {
				dialog.show();
			}
			break;
		case R.id.iv_setup_personal_center:
			gotoSetupCenter();
			break;
		// The login button does the same as userLogIn: it opens LoadingActivity with the shared
		// request code.
		case R.id.btn_login:
			Intent intent = new Intent();
			intent.setClass(mContext, LoadingActivity.class);
			((Activity) mContext).startActivityForResult(intent, 123);
			break;
		case R.id.rl_gender_personcenter:
			if (ConfigData.isUserLogIn) {
				Intent intent3 = new Intent();
				intent3.setClass(mContext, EditGenderActivity.class);
				((Activity) mContext).startActivityForResult(intent3, 123);
				((Activity) mContext).overridePendingTransition(R.anim.fade_right,
						R.anim.fade);
			}else {
				userLogIn();
			}
			break;
		case R.id.rl_collection_personcenter:
			if (ConfigData.isUserLogIn) {
				gotoCollectionPage();
			}else {
				userLogIn();
			}
			break;
		case R.id.rl_comments_personcenter:
			if (ConfigData.isUserLogIn) {
				gotoCommentsPage();
			}else {
				userLogIn();
			}
			break;
			
		case R.id.rl_comments_info:
			if (ConfigData.isUserLogIn) {
				gotoInfoPage();
			}else {
				userLogIn();
			}
			break;

		// The dialog's buttons route here; gallery and camera dismiss the dialog themselves before
		// they launch their intents.
		case R.id.btn_gallery_photo_choose_dialog:

			getPicFromGallery();
			break;
		case R.id.btn_cameral_photo_choose_dialog:
			getPicFromCameral();
			break;
		case R.id.btn_cancle_photo_choose_dialog:
			dialog.dismiss();
			break;

		default:
			break;
		}

	}
	private void userLogIn(){
		Intent intent = new Intent();
		intent.setClass(mContext, LoadingActivity.class);
		((Activity) mContext).startActivityForResult(intent, 123);
	}
	private void gotoInfoPage(){
		Intent intent = new Intent();
		intent.setClass(mContext, MyInformationActivity.class);
		((Activity) mContext).startActivityForResult(intent, 123);
		((Activity) mContext).overridePendingTransition(R.anim.fade_right,
				R.anim.fade);
		// The Handler is created lazily and shared by both pages that clear a remind dot.
		if (mhandler == null) {
			mhandler = new Handler();
		}
		// The system-message dot is hidden 300 ms after the page opens, so it disappears while the
		// opening transition runs.
		mhandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ptMsg.setVisibility(View.INVISIBLE);
			}
		}, 300);
	}
	private void gotoCommentsPage(){
		Intent intent = new Intent();
		intent.setClass(mContext, MyCommentActivity.class);
		((Activity) mContext).startActivityForResult(intent, 123);
		((Activity) mContext).overridePendingTransition(R.anim.fade_right,
				R.anim.fade);
		if (mhandler == null) {
			mhandler = new Handler();
		}
		// Same delayed hide as the info page, but for the comment-reply dot.
		mhandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ptComment.setVisibility(View.INVISIBLE);
			}
		}, 300);
	}
	private void gotoCollectionPage(){
		Intent intent = new Intent();
		intent.setClass(mContext, CollectionsActivity.class);
		((Activity) mContext).startActivityForResult(intent, 123);
		((Activity) mContext).overridePendingTransition(R.anim.fade_right,
				R.anim.fade);
	}
	private void gotoSetupCenter(){
		Intent intent = new Intent();
		intent.setClass(mContext, AppSetUpActivity.class);
		((Activity) mContext).startActivityForResult(intent, 123);
		((Activity) mContext).overridePendingTransition(R.anim.fade_right,
				R.anim.fade);
	}

	/**
	 * 从相机取图片
	 */

	private void getPicFromCameral() {
		// Asks the camera to write its photo to tempIconSavePath; the image comes back through
		// that file, and getHeadPicByCameral picks it up from there.
		dialog.dismiss();
		File picDir = new File(headIconSavePath);
		if (!picDir.exists()) {
			picDir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(tempIconSavePath)));
		((Activity) mContext).startActivityForResult(intent, PHOTO_CAMERAL);
	}

	/**
	 * Starts the crop only if the camera produced the temp file, so a cancelled capture leads to
	 * no crop.
	 */
	public void getHeadPicByCameral() {
		File picDir = new File(headIconSavePath);
		if (!picDir.exists()) {
			picDir.mkdirs();
		}
		File headpic = new File(tempIconSavePath);
		if (headpic.exists()) {
			startPhotoZoom(Uri.fromFile(new File(tempIconSavePath)));
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param imageUri
	 */
	private void startPhotoZoom(Uri imageUri) {
		// Crops to a 1:1 JPEG with return-data false, so the result is written to userHeadSavepath
		// instead of being returned inside the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", false);
		File picDir = new File(headIconSavePath);
		if (!picDir.exists()) {
			picDir.mkdirs();
		}
		File f = new File(userHeadSavepath);
		if (f.exists()) {
			// Removing the old file means setHeadPic cannot read a crop from an earlier attempt if
			// this one is cancelled.
			f.delete();// 每次裁剪前都先清除原来的头像。
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(userHeadSavepath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		((Activity) mContext).startActivityForResult(intent, PHOTO_RESOULT);
	}

	/**
	 * 从相册取图片
	 */
	private void getPicFromGallery() {
		dialog.dismiss();
		// The pick intent carries the crop extras and the output path itself, so a gallery image
		// skips startPhotoZoom and lands straight in userHeadSavepath.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType(IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		File picDir = new File(headIconSavePath);
		if (!picDir.exists()) {
			picDir.mkdirs();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(userHeadSavepath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		((Activity) mContext).startActivityForResult(intent, PHOTO_GALLERY);
	}

	/**
	 * If compressImageFromFile returns null, for example when no crop file exists, no request is
	 * sent and the screen is left unchanged.
	 */
	public void setHeadPic() {
		bitmap = null;
		File picDir = new File(headIconSavePath);
		if (!picDir.exists()) {
			picDir.mkdirs();
		}
		String imgPath = userHeadSavepath;
		bitmap = PhotoUtil.compressImageFromFile(imgPath);
		if (bitmap != null) {
			UserInfo userinfo = new UserInfo();
			userinfo.mUserLogo = bitmap;
			// Age, gender and nickname are copied from the cached info so the edit request carries
			// them with the new logo; " " is sent for each one when nothing is cached.
			if (ConfigData.mUserInfo != null) {
				userinfo.strAge = ConfigData.mUserInfo.strAge;
				userinfo.strGender = ConfigData.mUserInfo.strGender;
				userinfo.strNickName = ConfigData.mUserInfo.strNickName;
			} else {
				userinfo.strAge = " ";
				userinfo.strGender = " ";
				userinfo.strNickName = " ";
			}
			String reqparam = Request.EditUserInfo("789", userinfo);
			AppProtocolTask task = new AppProtocolTask();
			task.setListener(new AppProtocolTask.AppTaskListener() {

				@Override
				public void onPostExecute(InputStream is) {

					DataParse.Parse_EditUserInfo(is, mListenner);
				}

				@Override
				public void onNetworkingFailed() {
					// Network failures still go through mListenner.onError so the photo files are
					// deleted, and a toast is then shown to the user.
					mListenner.onError(0);
					Toast.makeText(mContext, "修改头像失败", Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onNetworkingError() {
					mListenner.onError(1);
					Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT)
							.show();
				}

			});
			task.execute("edituserinfo", reqparam);
		}
	}

	/**
	 * Both the success and error paths delete the cropped and temp files, so each avatar change
	 * starts with no photo files left over.
	 */
	GetDataFromNetListener<EditUserInfoResult> mListenner = new GetDataFromNetListener<EditUserInfoResult>() {

		@Override
		public void onSuccess(RespAtomData atomdata, EditUserInfoResult result) {
			// Only an "OK" result stores the new bitmap in the cached user info and shows it; any
			// other result shows a failure toast and leaves the head unchanged.
			if (result.result.equals("OK")) {
				if (ConfigData.mUserInfo != null && bitmap != null) {
					ConfigData.mUserInfo.mUserLogo = bitmap;
				}
				// With no cached info, the bitmap just uploaded is shown directly, so the head
				// still updates.
				Bitmap logo = ConfigData.mUserInfo != null ? ConfigData.mUserInfo.mUserLogo : bitmap;
				mheadpic.setImageResource(R.drawable.head_bg);
				mheadpic.setBackgroundDrawable(new BitmapDrawable(PhotoUtil
						.toRoundBitmap(logo)));
			} else {
				Toast.makeText(mContext, "修改头像失败", Toast.LENGTH_SHORT).show();
			}
			File f = new File(userHeadSavepath);
			File f2 = new File(tempIconSavePath);
			if (f.exists()) {
				f.delete();
			}
			if (f2.exists()) {
				f2.delete();
			}
		}

		@Override
		public void onError(int ErrorCode) {
			File f = new File(userHeadSavepath);
			File f2 = new File(tempIconSavePath);
			if (f.exists()) {
				f.delete();
			}
			if (f2.exists()) {
				f2.delete();
			}
		}
	};

	@Override
	public void refreshData(boolean rfsFlag) {

	}

}
