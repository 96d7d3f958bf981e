/*
 * Feeds a list with ProductData rows whose iLayoutType field picks the layout: news rows, comment
 * rows with like, avatar and name actions, and trailing loading or load-failed rows. Callers
 * append pages with add, which first drops a trailing loading or failed placeholder, and mark the
 * tail with setLastItem. On a comment row, a tap on the text opens one shared PopupWindow whose
 * buttons like, hand the row to CommentActivity, report it or copy its text; every popup action
 * works on mData, the row last passed to showPopUpWindow. Likes and reports go out through
 * AppProtocolTask, the replies are parsed by DataParse, and at most one request of each kind is
 * pending at a time.
 */
package com.ralsadex.app.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.app.CommentActivity;
import com.ralsadex.app.OtherPersonCenter;
import com.ralsadex.app.R;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.util.CommonUtil;
import com.ralsadex.app.util.PhotoUtil;
import com.ralsadex.app.view.LoadingView;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.ArrayList;

public class ProductsAdapter extends BaseAdapter {

    /**
     * Shared by every comment-row avatar load: caches in memory and on disk, shows comment_head
     * while loading, on failure or for an empty URI, and decodes as RGB_565, which uses two bytes
     * per pixel and drops alpha.
     */
    private DisplayImageOptions moptions;

    /**
     * Layout type codes stored in ProductData.iLayoutType and returned by getItemViewType; the
     * list recycles views per code, so each code must stay below LAYOUTTYPE_COUNT.
     */
    public static final int LAYOUTTYPE_RES = 0;
    public static final int LAYOUTTYPE_COMMENT = 1;
    public static final int LAYOUTTYPE_LOADING = 2;
    public static final int LAYOUTTYPE_LOADFAILED = 3;
    public static final int LAYOUTTYPE_TOPNEWS = 5;
    /**
     * Must be greater than the largest code (5), because the list framework needs every view type
     * to be in the range 0 to getViewTypeCount() - 1; code 4 is not used here.
     */
    public static final int LAYOUTTYPE_COUNT = 6;
    /**
     * Set when an avatar or name is tapped, so delClickedComment can later remove the row whose
     * profile was opened.
     */
    private ProductData curData;
    /**
     * Created on first use in getView and shared by all comment rows.
     */
    private MyImageLoadListenner mImageloadinglistenner;
    private LayoutInflater mInflater;
    private Context contextsContext;
    private ArrayList<ProductData> mList = new ArrayList<ProductData>();
    retry ret;
    /**
     * Twelve frame drawables given to each loading row's LoadingView in getView.
     */
    int[] resIds = {R.drawable.recommended_blackloding1,
            R.drawable.recommended_blackloding2,
            R.drawable.recommended_blackloding3,
            R.drawable.recommended_blackloding4,
            R.drawable.recommended_blackloding5,
            R.drawable.recommended_blackloding6,
            R.drawable.recommended_blackloding7,
            R.drawable.recommended_blackloding8,
            R.drawable.recommended_blackloding9,
            R.drawable.recommended_blackloding10,
            R.drawable.recommended_blackloding11,
            R.drawable.recommended_blackloding12};

    /**
     * Caches the child views of a recycled row; each layout fills only the fields it has, so the
     * others stay null for that row type.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView info;
        public LoadingView loading;
        public TextView time;
        public TextView from;
        public TextView com;
        public TextView commentlist_location;
        public ImageView zanview;
        public ImageView iv_add;
    }

    /**
     * The context is later cast to Activity for the profile screen and to CommentActivity for the
     * popup's comment button, so it has to be such an Activity for those taps to work.
     */
    public ProductsAdapter(Context mcontext, retry retrylist) {
        mInflater = LayoutInflater.from(mcontext);
        this.contextsContext = mcontext;
        moptions = new DisplayImageOptions.Builder()//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .showImageForEmptyUri(R.drawable.comment_head)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.comment_head)// 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.comment_head)// 设置图片在下载期间显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The popup and the like animation are built once here and reused for every row.
        initPopWindow();
        initAnimation();
    }

    //弹出窗口初始化平移，透明动画
    private void initAnimation() {
        //平移 -3
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -3.0f);
        // The translate and the fade both run for 500 ms, moving the view up by three times its
        // own height while fading from opaque to clear.
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        //渐变
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        //动画集
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public int getCount() {
        // Empty or missing list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ProductData getItem(int position) {
        if (mList == null) {
            return null;
        }
        // An index out of range gives null instead of throwing, so callers must allow for a null
        // item.
        try {
            return mList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and not a stable key.
        return mList == null ? 0 : position;
    }

    public void add(ArrayList<ProductData> collection) {
        // With more than one row, a trailing loading or failed placeholder is removed before the
        // new page is appended, so the placeholder never stays in the middle of the list; with one
        // row or none nothing is removed.
        if (getCount() > 1) {
            int type = getItemViewType(getCount() - 1);
            if (type == LAYOUTTYPE_LOADING || type == LAYOUTTYPE_LOADFAILED) {
                mList.remove(getCount() - 1);
            }
        }
        // An empty collection still refreshes the list, with only the placeholder gone.
        mList.addAll(collection);
        notifyDataSetChanged();
    }

    public ArrayList<ProductData> getData() {
        return mList;
    }

    public void setLastItem(int type) {
        // Does nothing with zero or one row, so the status row is never added to a one-row list.
        if (getCount() > 1) {
            ProductData data = getItem(getCount() - 1);
            // A status row already at the tail is switched in place, e.g. from LOADING to
            // LOADFAILED, instead of adding a second one.
            if (data.iLayoutType == LAYOUTTYPE_LOADING
                    || data.iLayoutType == LAYOUTTYPE_LOADFAILED) {
                data.iLayoutType = type;
            } else {
                // Any other last row gets a new, empty ProductData after it that holds only the
                // layout type.
                data = new ProductData();
                data.iLayoutType = type;
                mList.add(data);
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type straight from the item, so it throws for a position outside the list.
        return mList.get(position).iLayoutType;
    }

    @Override
    public int getViewTypeCount() {
        return LAYOUTTYPE_COUNT;
    }
    /**
     * Non-null only while a like request is pending; each listener path clears it so the next like
     * can start.
     */
    AppProtocolTask task_zanProtocolTask;

    //点赞请求
    public void doZan(final ProductData data, final TextView tvZanNum,
                      final ImageView ivZan, final ImageView ivAdd) {
        // A tap while a like is pending is ignored.
        if (task_zanProtocolTask == null) {
            task_zanProtocolTask = new AppProtocolTask();
            task_zanProtocolTask.setListener(new AppProtocolTask.AppTaskListener() {
                @Override
                public void onPostExecute(InputStream is) {
                    // The reply array is read by index: [0] is the result record, [1] the
                    // operation string and [3] the new count.
                    Object[] values = DataParse.Parse_support(is);
                    if (null != values) {
                        RespAtomData respAtomData = (RespAtomData) values[0];
                        String operation = (String) values[1];
                        // A like counts as done only when the result is "1" and the operation is
                        // "OK"; any other reply just clears the task with no message shown.
                        if (respAtomData.result.equals("1") && operation.equals("OK")) {
                            //更新点赞状态和点赞的数量
                            ivZan.setImageResource(R.drawable.comment_praise_press);
                            //收藏动画，加一的动画
                            ivAdd.setVisibility(View.VISIBLE);
                            // The count shown is bumped and the icon set to pressed only on a
                            // successful result; parseInt throws if the label is not a plain
                            // integer.
                            tvZanNum.setText(String.valueOf(Integer.parseInt(tvZanNum.getText().toString().trim()) + 1));
                            ivAdd.startAnimation(animationSet);

                            //成功之后数据更新
                            String commentnum = (String) values[3];
                            data.commentnum = commentnum;
                            // Toggles the flag; doZan is only reached when it is "N", so in
                            // practice it becomes "Y" and the heart stays pressed when the row is
                            // rebound.
                            if (data.collectnum.equals("N")) {
                                data.collectnum = "Y";
                            } else {
                                data.collectnum = "N";
                            }
                            task_zanProtocolTask = null;
                            return;
                        }
                    }
                    task_zanProtocolTask = null;
                    return;
                }

                @Override
                public void onNetworkingFailed() {
                    Toast.makeText(contextsContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    task_zanProtocolTask = null;
                }

                @Override
                public void onNetworkingError() {
                    Toast.makeText(contextsContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    task_zanProtocolTask = null;
                }
            });
            // The request is built from the row's newsid and sent under the "collectopt" action.
            String sendRequest = Request.GetInfo_support(data.newsid);
            task_zanProtocolTask.execute(new String[]{"collectopt", sendRequest});
        }
    }

    private AppProtocolTask mReportTask;

    /**
     * Reports the row's newsid under the "reportcomment" action; as with likes, a second report
     * while one is pending is ignored.
     */
    private void doReport(final ProductData data) {

        if (mReportTask == null) {
            mReportTask = new AppProtocolTask();
            mReportTask.setListener(new AppProtocolTask.AppTaskListener() {
                @Override
                public void onPostExecute(InputStream is) {
                    // Same reply layout as a like: a result record and an operation string.
                    Object[] values = DataParse.ParseReportComment(is);
                    if (null != values) {
                        RespAtomData respAtomData = (RespAtomData) values[0];
                        String operation = (String) values[1];
                        // On success the list is refreshed and a success toast shown; any other
                        // parsed reply or a null parse falls through to the failure toast.
                        if (respAtomData.result.equals("1") && operation.equals("OK")) {
                            mReportTask = null;
                            notifyDataSetChanged();
                            Toast.makeText(contextsContext, "举报成功", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Toast.makeText(contextsContext, "举报失败！请稍后重试", Toast.LENGTH_SHORT).show();
                    mReportTask = null;
                }

                @Override
                public void onNetworkingFailed() {
                    Toast.makeText(contextsContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mReportTask = null;

                }

                @Override
                public void onNetworkingError() {
                    Toast.makeText(contextsContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mReportTask = null;

                }
            });
            // The listener is set before execute so no reply can arrive before it is in place.
            String sendRequest = Request.ReportComment(data.newsid);
            mReportTask.execute(new String[]{"reportcomment", sendRequest});
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null when the list is null; otherwise it is whatever convertView holds after
        // binding.
        View view = null;
        if (mList != null) {
            try {
                final ProductData data = mList.get(position);
                int iType = getItemViewType(position);
                final ViewHolder holder;
                // A new view is inflated only when the list has nothing to recycle; the recycled
                // view is always of the same type, since getItemViewType separates the pools.
                if (null == convertView) {
                    holder = new ViewHolder();
                    switch (iType) {
                        case LAYOUTTYPE_RES:{
                            convertView = mInflater.inflate(R.layout.list_infomation, null);
                            holder.icon = (ImageView) convertView.findViewById(R.id.listinfo_icon);
                            holder.name = (TextView) convertView.findViewById(R.id.listinfo_title);
                            holder.info = (TextView) convertView.findViewById(R.id.listinfo_content);
                            holder.from = (TextView) convertView.findViewById(R.id.listinfo_from);
                            holder.time = (TextView) convertView.findViewById(R.id.listinfo_time);
                            holder.com = (TextView) convertView.findViewById(R.id.listinfo_com);
                        }break;
                        case LAYOUTTYPE_COMMENT:{
                            convertView = mInflater.inflate(R.layout.list_comment, null);
                            holder.icon = (ImageView) convertView.findViewById(R.id.commentlist_icon);
                            holder.name = (TextView) convertView.findViewById(R.id.commentlist_title);
                            holder.info = (TextView) convertView.findViewById(R.id.commentlist_content);
                            holder.time = (TextView) convertView.findViewById(R.id.commentlist_time);
                            holder.com = (TextView) convertView.findViewById(R.id.commentlist_zan);
                            holder.commentlist_location = (TextView) convertView.findViewById(R.id.commentlist_location);
                            holder.zanview = (ImageView) convertView.findViewById(R.id.commentlist_zan_img);
                            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                        }break;
                        case LAYOUTTYPE_TOPNEWS:
                            break;
                        case LAYOUTTYPE_LOADING:{
                            convertView = mInflater.inflate(R.layout.listnextloading, null);
                            holder.loading = (LoadingView) convertView.findViewById(R.id.refresh_bar);
                        }break;
                        case LAYOUTTYPE_LOADFAILED:{
                            convertView = mInflater.inflate(R.layout.nextpage_loadfailed, null);
                            holder.info = (TextView) convertView.findViewById(R.id.loadfailed_info);
                        }break;
                    }
                    // The holder travels with the view so later binds skip findViewById.
                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Binding runs on every call, both for new and recycled views, because a recycled
                // view still shows an old row's data and listeners.
                switch (iType) {
                    case LAYOUTTYPE_RES:
                        holder.name.setText(data.newstitle);
                        holder.info.setText(data.desc);
                        holder.from.setText(data.froms);
                        holder.time.setText(data.changetime);
                        holder.com.setText(data.commentnum);
                        // News rows always show the placeholder picture; no image is loaded for
                        // them.
                        holder.icon.setImageResource(R.drawable.placeholder_picture);
                        break;
                    case LAYOUTTYPE_COMMENT:
                        holder.name.setText(data.newstitle);
                        holder.info.setText(data.desc);
                        holder.time.setText(data.changetime);
                        holder.com.setText(data.commentnum);
                        //地址为空时不显示
                        String location = data.areaname;
                        // A blank or space-only area shows nothing; otherwise a dot separator is
                        // put before it, e.g. "Paris" becomes "· Paris".
                        holder.commentlist_location.setText(TextUtils.isEmpty(location.trim()) ? "" : "· " + location);

                        // Any value other than "N" is drawn as already liked.
                        if (data.collectnum.equals("N")) {
                            holder.zanview.setImageResource(R.drawable.comment_praise_normal);
                        } else {
                            holder.zanview.setImageResource(R.drawable.comment_praise_press);
                        }
                        //点赞按钮
                        holder.zanview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an unliked row sends a like, so a second tap on a liked row
                                // does nothing.
                                if ("N".equals(data.collectnum)) {
                                    doZan(data, holder.com, holder.zanview, holder.iv_add);
                                }
                            }
                        });
                        //评论内容点击事件
                        holder.info.setOnClickListener(new View.OnClickListener() {
                            // The same popup object is moved to this row each time, with the row's
                            // own count, heart and "+1" views.
                            @Override
                            public void onClick(View v) {
                                //赞和评论的弹出窗口
                                showPopUpWindow((TextView) v, data, holder.com, holder.zanview, holder.iv_add);
                            }
                        });

                        // One listener instance serves every avatar, since it keeps no per-row
                        // state.
                        if (mImageloadinglistenner == null) {
                            mImageloadinglistenner = new MyImageLoadListenner();
                        }
                        // A blank logo URL shows the default head without a network load.
                        if (TextUtils.isEmpty(data.newslogo.trim())) {
                            holder.icon.setImageResource(R.drawable.comment_head);
                        } else {
                            // The loader shows the placeholder first; on success the listener
                            // replaces it with a round-cropped bitmap.
                            ImageLoader.getInstance().displayImage(data.newslogo,
                                    holder.icon, moptions, mImageloadinglistenner);
                        }
                        //点击头像进入个人中心
                        holder.icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到个人中心
                                curData = data;
                                // The profile screen gets the row's userid under the "id" key and
                                // is started for a result with request code 4.
                                Intent intent = new Intent(contextsContext, OtherPersonCenter.class);
                                intent.putExtra("id", data.userid);
                                ((Activity) contextsContext).startActivityForResult(intent, 4);
                                ((Activity) contextsContext).overridePendingTransition(R.anim.fade_right, R.anim.fade);
                            }
                        });
                        //点击名字进入个人中心
                        holder.name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到个人中心
                                curData = data;
                                Intent intent = new Intent(contextsContext, OtherPersonCenter.class);
                                intent.putExtra("id", data.userid);
                                ((Activity) contextsContext).startActivityForResult(intent, 4);
                                ((Activity) contextsContext).overridePendingTransition(R.anim.fade_right, R.anim.fade);
                            }
                        });
                        break;
                    case LAYOUTTYPE_TOPNEWS: {
                    }
                    break;
                    case LAYOUTTYPE_LOADING:
                        // Every bind hands the twelve frames and a duration of 100 to the
                        // LoadingView.
                        holder.loading.setImageResources(resIds);
                        holder.loading.setDuration(100);
                        break;
                    case LAYOUTTYPE_LOADFAILED:
                        break;
                }
            } catch (Exception rxE) {
                // Any failure while inflating or binding is only logged, and the view is still
                // returned as it stands.
                rxE.printStackTrace();
            }
            view = convertView;
        }

        return view;
    }

    /**
     * Removes the row from the last avatar or name tap by object identity; does nothing if no such
     * tap happened.
     */
    public void delClickedComment(){
        if (curData != null){
            mList.remove(curData);
            notifyDataSetChanged();
        }
    }

    /**
     * Only load completion is handled; start, failure and cancel keep the options' placeholder
     * images.
     */
    private class MyImageLoadListenner implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The view passed back is the ImageView given to displayImage, so the cast holds.
            ImageView imageView = (ImageView) view;
//                    设置头像
            imageView.setImageBitmap(PhotoUtil.toRoundBitmap(loadedImage));
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    //动画集
    private AnimationSet animationSet;
    //弹窗
    private TextView tv_zan, tv_comment, tv_report, tv_copy;
    private PopupWindow mPopWindow;
    private ProductData mData;

    //点击评论内容时显示弹窗
    public void showPopUpWindow(TextView mComment, ProductData data, final TextView tvZanNum,
                                final ImageView ivZan, final ImageView ivAdd) {
        // Stored in a field because the comment, report and copy handlers were attached once in
        // initPopWindow and read the row from here.
        mData = data;
        // The label shows the current like state of the row being opened.
        if ("N".equals(mData.collectnum)) {
            tv_zan.setText("赞");
        } else {
            tv_zan.setText("已赞");
        }
        //赞
        tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like button is re-bound on each show to this row's views; it only sends a
                // like for an unliked row, but the popup closes either way.
                if ("N".equals(mData.collectnum)) {
                    doZan(mData, tvZanNum, ivZan, ivAdd);
                }
                mPopWindow.dismiss();
            }
        });

        //测量view的位置，为popupwindow的显示位置做数值的计算
        int[] location = new int[2];
        // Screen coordinates are used because showAtLocation positions the popup relative to the
        // window.
        mComment.getLocationOnScreen(location);
        //Popupwindow显示在评论内容的上方
        mPopWindow.showAtLocation(mComment, Gravity.NO_GRAVITY, location[0], location[1] - mPopWindow.getHeight());
    }


    //初始化点赞，评论，举报，复制的弹窗
    private void initPopWindow() {
        // Built once; its buttons act on mData, so they must only be reached after showPopUpWindow
        // has set it.
        View view = View.inflate(contextsContext, R.layout.popup_content_layout, null);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_zan = (TextView) view.findViewById(R.id.tv_zan);
        tv_report = (TextView) view.findViewById(R.id.tv_report);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);

        //评论
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新数据
                CommentActivity ca = (CommentActivity) contextsContext;
                // Passes the chosen row to the hosting CommentActivity; the cast fails unless the
                // adapter was built with that activity.
                ca.notifyData(mData);
                mPopWindow.dismiss();
            }
        });
        //举报
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes at once; the outcome is shown later by a toast from doReport.
                doReport(mData);
                mPopWindow.dismiss();
            }
        });
        //复制
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制内容
                ClipboardManager cmb = (ClipboardManager) contextsContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the row's text with surrounding spaces trimmed.
                cmb.setText(mData.desc.trim());
                mPopWindow.dismiss();
            }
        });

        // Width and height come from CommonUtil.dip2px on 180 and 47; the last argument makes the
        // popup focusable, so it takes input while open.
        mPopWindow = new PopupWindow(view, CommonUtil.dip2px(contextsContext, 180),
                CommonUtil.dip2px(contextsContext, 47), true);
        // A background, here fully transparent, is set together with outside-touchable so that a
        // tap outside the popup closes it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.setOutsideTouchable(true);
    }

    /**
     * Declares the single retrylist callback taken by the constructor.
     */
    public interface retry {
        void retrylist();
    }
}
