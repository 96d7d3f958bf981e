/*
 * A comment bar that opens into an editor with a location row, then hands the filtered, encoded
 * text and the location to an ActionListener. The location name and id are cached in SharePrefUtil
 * with a timestamp. Within an hour of a fetch, opening the editor reuses the cache; otherwise it
 * sends a GetCityInfo request through AppProtocolTask. The parsed reply updates both the fields
 * and the cache. Hiding the editor is triggered in several ways: loss of focus, a tap on the
 * cover, or the view growing taller.
 */
package com.ralsadex.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.R;
import com.ralsadex.app.data.AppAtomData;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.util.SharePrefUtil;
import com.ralsadex.thome.data.CityData;
import com.ralsadex.thome.data.GetCityInfoListenner;
import com.ralsadex.thome.data.RespAtomData;
import com.ralsadex.thome.manager.parse.Parse;
import com.ralsadex.thome.manager.socket.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;

public class MyCommentTab extends RelativeLayout implements View.OnClickListener{

	private View mContainer;
	private ImageView iv_cover;
	private RelativeLayout rl_bottom;
	private RelativeLayout rl_edit;
	private LinearLayout ll_location;
	private LinearLayout ll_edit;
	private ImageView iv_send;
	
	private EditText et_content;
	private ImageView iv_reset_location;
	private TextView tv_location;
	
	private ActionListener mListener;
	private Context mContext;
	/**
	 * Preference keys for the cached location and the time it was fetched.
	 */
	private static String LAST_LOCATION_TIME = "location_time";
	private static String LAST_LOCATION_NAME = "location_name";
	private static String LAST_LOCATION_ID = "location_id";
	/**
	 * Cache lifetime: one hour, or 3,600,000 ms.
	 */
	private static long DURING = 1000 * 60 * 60;
	private String mLocationId;
	private String mLocationName;
	private AppProtocolTask mTask;
	
	public MyCommentTab(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public MyCommentTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MyCommentTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init(){
		mContainer = LayoutInflater.from(mContext).inflate(R.layout.tab_comment_layout, this, true);
		rl_bottom = (RelativeLayout) mContainer.findViewById(R.id.rl_bottom);
		iv_send = (ImageView) mContainer.findViewById(R.id.iv_send);
		ll_edit = (LinearLayout) mContainer.findViewById(R.id.ll_edit);
		ll_location = (LinearLayout) mContainer.findViewById(R.id.ll_location);
		rl_edit = (RelativeLayout) mContainer.findViewById(R.id.rl_edit);
		et_content = (EditText) mContainer.findViewById(R.id.et_content);
		iv_cover = (ImageView) mContainer.findViewById(R.id.iv_cover);
		iv_reset_location = (ImageView) mContainer.findViewById(R.id.iv_reset_location);
		tv_location = (TextView) mContainer.findViewById(R.id.tv_location);
		
		ll_edit.setOnClickListener(this);
		ll_location.setOnClickListener(this);
		iv_send.setOnClickListener(this);
		iv_cover.setOnClickListener(this);
		iv_reset_location.setOnClickListener(this);
		
		et_content.clearFocus();
		// Losing focus closes the editor. Inside hide(), clearFocus re-enters hide once through
		// this listener; the inner call finds no focus, so it stops there.
		et_content.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hide();
				}
			}
		});
		
		
		mLocationName = SharePrefUtil.getString(mContext, LAST_LOCATION_NAME, "");
		mLocationId = SharePrefUtil.getString(mContext, LAST_LOCATION_ID, "");
	}
	
	/**
	 * Not forced: a fetch 30 minutes ago reuses the cache; one 90 minutes ago, or none at all
	 * (timestamp 0), triggers a network request.
	 */
	private void getLocation(boolean isForce) {
		if (!isForce) {
			long lastTime = SharePrefUtil.getLong(mContext, LAST_LOCATION_TIME, 0);
			long now = System.currentTimeMillis();
			
			if (lastTime > now - (DURING)) {
				mLocationName = SharePrefUtil.getString(mContext, LAST_LOCATION_NAME, "");
				mLocationId = SharePrefUtil.getString(mContext, LAST_LOCATION_ID, "");;
				tv_location.setText(TextUtils.isEmpty(mLocationName) ? "无位置信息" : mLocationName);
				return;
			}
		}
		
		tv_location.setText("正在获取...");
		runLocationTask("GetCityInfo", getTaskString());
	}
	
	/**
	 * Builds the XML request body: an atom from AppAtomData.GetAtom, an empty country, an areapid
	 * holding one space, and type SYSTEM.
	 */
	private String getTaskString() {
		StringBuffer sb=new StringBuffer();
		sb.append("<data>");
		sb.append(AppAtomData.GetAtom("11223", "areadata"));
		sb.append("<country>").append("").append("</country>");
		sb.append("<areapid>").append(" ").append("</areapid>");
		sb.append("<type>").append("SYSTEM").append("</type>");
		sb.append("</data>");
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_edit:
			show(null);
			break;
		case R.id.iv_cover:
			hide();
			break;
		// Clears the name and id in memory and in preferences but keeps the timestamp. So for up
		// to an hour, show(false) reads the empty cache and displays the no-location text without
		// fetching.
		case R.id.iv_reset_location:
			tv_location.setText("无位置信息");
			mLocationName = "";
			mLocationId = "";
			SharePrefUtil.saveString(mContext, LAST_LOCATION_NAME, mLocationName);
			SharePrefUtil.saveString(mContext, LAST_LOCATION_ID, mLocationId);
			break;
		case R.id.ll_location:
			getLocation(true);
			break;
		// setOnActionListener must be called before this tap, since mListener is used without a
		// null check.
		case R.id.iv_send:
			if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
				Toast.makeText(mContext.getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Removes every character that is not a parenthesis, '.', '#', an ASCII letter or
			// digit, a CJK ideograph or punctuation. Spaces are removed too, so "hi there!"
			// becomes "hithere!". Input made only of other symbols filters down to empty and is
			// sent as a single space.
			String content = et_content.getText().toString().trim().replaceAll("[^(().#a-zA-Z0-9\\u4e00-\\u9fa5\\p{P})]", "");
			mListener.onSendIconClicked(TextUtils.isEmpty(content) ? " " : StringUtil.encode(content),
					 TextUtils.isEmpty(mLocationName) ? " " : mLocationName,
							 TextUtils.isEmpty(mLocationId) ? " " : mLocationId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same filter and encoding as the send path, for callers that read the text without a tap.
	 */
	public String getEncodedContent() {
		String content = et_content.getText().toString().trim().replaceAll("[^(().#a-zA-Z0-9\\u4e00-\\u9fa5\\p{P})]", "");
		return TextUtils.isEmpty(content) ? " " : StringUtil.encode(content);
	}
	
	public void setOnActionListener(ActionListener listener) {
		mListener = listener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only growth in height closes the editor; a shrink or an equal height leaves it open.
		if (h > oldh) {
			hide();
		}
	}
	
	public void hide() {
		rl_edit.setVisibility(View.GONE);
		iv_cover.setVisibility(View.GONE);
		ll_location.setVisibility(View.GONE);
		et_content.clearFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rl_bottom.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Refreshes the location (cached or fetched), shows the editor and focuses the field.
	 * toggleSoftInput flips the keyboard's state rather than forcing it open.
	 */
	public void show(String hint) {
		getLocation(false);
		iv_cover.setVisibility(View.VISIBLE);
		ll_location.setVisibility(View.VISIBLE);
		rl_edit.setVisibility(View.VISIBLE);
		et_content.setHint(TextUtils.isEmpty(hint) ? "" : hint);
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public interface ActionListener {
		void onSendIconClicked(String content, String locationName, String locationId);
	}
	
	/**
	 * Creates a new task on each call. Failure callbacks only change the label, so the previous
	 * mLocationName and mLocationId stay in effect.
	 */
	private void runLocationTask(String task, String content) {
		mTask = new AppProtocolTask();
		mTask.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				Parse.Parse_CityInfo(is, new GetCityInfoListenner() {
					
					@Override
					public void CityInfo(RespAtomData respAtomData,
							ArrayList<CityData> cityList) {
						// Accepts only exactly one city. With none or several, the current id and
						// name are cleared; the stored id, name and timestamp are kept.
						if (cityList != null
								&& cityList.size() == 1) {
							CityData temp = cityList.get(0);
							mLocationId = temp.strareaid;
							mLocationName = temp.strareaname;
							SharePrefUtil.saveLong(mContext, LAST_LOCATION_TIME, System.currentTimeMillis());
							SharePrefUtil.saveString(mContext, LAST_LOCATION_NAME, mLocationName);
							SharePrefUtil.saveString(mContext, LAST_LOCATION_ID, mLocationId);
							tv_location.setText(mLocationName);
						} else {
							mLocationId = "";
							mLocationName = "";
							tv_location.setText("无位置信息");
						}
					}
					
					@Override
					public void Error(int errorCode) {
						tv_location.setText("位置获取失败");
					}
				});
			}
			
			@Override
			public void onNetworkingFailed() {
				tv_location.setText("位置获取失败");
				Toast.makeText(mContext, "位置获取失败，请打开定位", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkingError() {
				tv_location.setText("位置获取失败");
				Toast.makeText(mContext, "位置获取失败，请打开定位", Toast.LENGTH_SHORT).show();
			}
		});
		mTask.execute(new String[] { task, content });
	}
	
	/**
	 * Returns the trimmed raw text, without the character filter or encoding.
	 */
	public String getContent() {
		return et_content.getText().toString().trim();
	}
	
	public void setContent(String content) {
		if (et_content != null) {
			et_content.setText(content);
		}
	}
	
	/**
	 * Can return an empty string, while the send path substitutes a single space.
	 */
	public String getLocationName() {
		return mLocationName;
	}
	
	public String getLocationId() {
		return mLocationId;
	}
}
