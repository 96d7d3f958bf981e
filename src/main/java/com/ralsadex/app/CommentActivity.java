/*
 * Shows the comment list for one article and lets the user post a comment or a reply to it.
 * onCreate builds a ListCommand that loads the list and calls back through refreshlist with a
 * ProductData. refreshlist and notifyData store that item in data; when its commentid is set, the
 * next doSend posts a reply instead of a top-level comment. Posting goes through doSend from the
 * comment tab's send icon, from the cover bar's send icon, or after a login. A single
 * AppProtocolTask field acts as a busy flag, so only one post runs at a time. Results from screens
 * opened with request codes 48 and 4 remove a deleted hot or normal comment from the list.
 */
package com.ralsadex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.view.MyCommentTab;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;

public class CommentActivity extends BaseActivity implements View.OnClickListener,
        ListCommand.refresh {
    View backView;
    String id;
    /**
     * Content type handed to ListCommand when the list is built in onCreate.
     */
    String stype = "NEWS";
    /**
     * Target of the next reply; when it is non-null with a commentid, doSend posts a reply to that
     * commentid and then clears this field.
     */
    ProductData data;
    ListCommand listCommand;
    private MyCommentTab m_comment_tab;
    private LinearLayout ll_edit_cover;
    private TextView tv_hint_text;
    private ImageView iv_cover_send;
    private ImageView iv_hint;
    private EditText et_content;
    /**
     * Request code for the login screen, kept apart from 48 and 4, which onActivityResult treats
     * as deletion results.
     */
    private static final int REQUEST_CODE_LOGIN = 3;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comment);
        setPageName("评论列表页");
        // Article id, used both as the list's statistic parameter and as the target of top-level
        // comments in doSend.
        id = getIntent().getStringExtra("id");
        init();
        // Builds the list over the comment container, gives it the article id, starts the first
        // load and registers this activity for refreshlist callbacks.
        listCommand = new ListCommand(this, "commentlist", stype,
                2, findViewById(R.id.commentlayout_conter));
        listCommand.Set_StatisticParam(id);
        listCommand.requestProductsData();
        listCommand.Setrefresh(this);
    }

    private void init() {
        backView = findViewById(R.id.comment_back);
        backView.setOnClickListener(this);
        tv_hint_text = (TextView) findViewById(R.id.tv_hint_text);
        iv_cover_send = (ImageView) findViewById(R.id.iv_cover_send);
        iv_hint = (ImageView) findViewById(R.id.iv_hint);
        // The cover bar stands in for the input: tapping it opens the comment tab, and its send
        // icon posts what is already typed.
        ll_edit_cover = (LinearLayout) findViewById(R.id.ll_edit_cover);
        iv_cover_send.setOnClickListener(this);
        ll_edit_cover.setOnClickListener(this);

        m_comment_tab = (MyCommentTab) findViewById(R.id.m_comment_tab);
        m_comment_tab
                .setOnActionListener(new MyCommentTab.ActionListener() {
                    @Override
                    public void onSendIconClicked(String commentContent,
                            String LocationName, String LocationId) {
                        // Only the logged-in branch stores the location; after a login round trip,
                        // doSend uses whatever location values were stored earlier, which start as
                        // a single space.
                        if (ConfigData.isUserLogIn) {
                            string = commentContent;
                            mLocationName = LocationName;
                            mLocationId = LocationId;
                            doSend();
                        } else {
                            Intent it = new Intent();
                            it.setClass(CommentActivity.this,
                                    LoadingActivity.class);
                            // onActivityResult posts the pending text under REQUEST_CODE_LOGIN if
                            // the user is logged in by then.
                            startActivityForResult(it, REQUEST_CODE_LOGIN);
                        }
                    }
                });
        // The input field lives inside the comment tab; its text is mirrored into the cover bar
        // below.
        et_content = (EditText) m_comment_tab.findViewById(R.id.et_content);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the placeholder and hint icon; otherwise the cover shows the
                // trimmed text, so "  hi " appears as "hi".
                if (TextUtils.isEmpty(s)) {
                    tv_hint_text.setText("撰写评论...");
                    iv_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_hint_text.setText(s.toString().trim());
                    iv_hint.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Location chosen in the comment tab, passed into every add-comment request; a single space
     * until the tab reports one.
     */
    private String mLocationName = " ";
    private String mLocationId = " ";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.err.println("========:CommentActivty onResult called:"
                + requestCode);
        // A login result posts only if the user is now logged in; a cancelled login falls through
        // to the last branch, which reopens the comment tab so the text can be sent again.
        if (requestCode == REQUEST_CODE_LOGIN && ConfigData.isUserLogIn) {
            doSend();
        } else if (requestCode == 48) {
            // resultCode 0 equals Activity.RESULT_CANCELED; the deletion flag is read only for
            // that code with a non-null Intent.
            if (resultCode == 0 && data != null) {
                if (data.getBooleanExtra("isDeleted",
                        false)) {
                    listCommand.delClickedHotComment();
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == 0 && data != null) {
                if (data.getBooleanExtra("isDeleted",
                        false)) {
                    listCommand.delClickNormalComment();
                }
            }
        } else {
            // Any other request code reopens the comment tab with no preset content.
            m_comment_tab.show(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.comment_back:
            this.finish();
            // Called right after finish, so the exit uses the fade animations.
            this.overridePendingTransition(R.anim.fade, R.anim.fade_left);
            break;
        case R.id.ll_edit_cover:
            m_comment_tab.show(null);
            break;
        case R.id.iv_cover_send:
            // Spaces alone count as empty here and show a toast instead of sending.
            if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                return;
            }
            doSend();
            
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the transition call then sets the same fade
        // exit as the back view.
        super.onBackPressed();
        this.finish();
        this.overridePendingTransition(R.anim.fade, R.anim.fade_left);
    }

    private void doSend() {
        // Sends the tab's encoded content rather than the raw field text, and reads it before the
        // field is cleared below.
        string = m_comment_tab.getEncodedContent();
        // 清空数据
        et_content.clearFocus();
        et_content.setText("");
        et_content.setHint("撰写评论...");
        tv_hint_text.setText("撰写评论...");
        // 先隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(et_content.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A non-null task means a post is still pending; the field has already been cleared above,
        // but nothing is sent.
        if (task_infodetsil_comment1 == null) {

            task_infodetsil_comment1 = new AppProtocolTask();
            task_infodetsil_comment1.setListener(new AppProtocolTask.AppTaskListener() {
                @Override
                public void onPostExecute(InputStream is) {
                    Object[] os = DataParse.Parse_addcomment(is);
                    if (os != null) {
                        RespAtomData aData = (RespAtomData) os[0];
                        String string = (String) os[1];
                        // Success needs both the atom result "1" and the second parsed value "OK";
                        // any other reply, or a null parse result, shows the failure toast.
                        if (aData.result.equals("1") && string.equals("OK")) {
                            Toast.makeText(CommentActivity.this, "评论成功",
                                    Toast.LENGTH_SHORT).show();
                            // On success the list view is shown and no_data hidden, so the new
                            // comment is visible even if the list was empty before.
                            listCommand.Setrefresh(null);
                            findViewById(R.id.no_data).setVisibility(
                                    View.GONE);
                            findViewById(R.id.listview).setVisibility(
                                    View.VISIBLE);
                            // Each outcome resets the task to null, which lets doSend start the
                            // next post.
                            task_infodetsil_comment1 = null;
                            return;
                        }
                    }
                    Toast.makeText(CommentActivity.this, "评论失败！请稍后重试",
                            Toast.LENGTH_SHORT).show();
                    task_infodetsil_comment1 = null;
                }

                @Override
                public void onNetworkingFailed() {
                    Toast.makeText(CommentActivity.this, "网络连接失败，请检查网络",
                            Toast.LENGTH_SHORT).show();
                    task_infodetsil_comment1 = null;
                }

                @Override
                public void onNetworkingError() {
                    Toast.makeText(CommentActivity.this, "网络连接失败，请检查网络",
                            Toast.LENGTH_SHORT).show();
                    task_infodetsil_comment1 = null;
                }
            });

            // A stored reply target with a commentid gets a reply; otherwise the comment goes to
            // the article id from the Intent.
            if (data != null && data.commentid != null) {
                task_infodetsil_comment1
                        .execute(new String[] {
                                "addcomment",
                                Request.GetInfo_addcomment_new_area(string,
                                        data.commentid, mLocationName,
                                        mLocationId) });
            } else {

                task_infodetsil_comment1
                        .execute(new String[] {
                                "addcomment",
                                Request.GetInfo_addcomment_area(string, id,
                                        mLocationName, mLocationId) });
            }
            // Clearing data after dispatch makes a reply target single-use; the next post goes to
            // the article unless refreshlist or notifyData sets a new target.
            if (data != null) {
                data = null;
            }
        }
    }

    /**
     * Non-null while an add-comment request is running; doSend checks it to refuse a second
     * concurrent post.
     */
    AppProtocolTask task_infodetsil_comment1;
    /**
     * Text for the next post, filled by doSend from the comment tab.
     */
    String string = " ";

    /**
     * Called by ListCommand with an item. It stores that same object as the reply target, trims
     * its desc, shows "//@" plus its title as the hint, focuses the field and toggles the
     * keyboard; desc must be non-null.
     */
    @Override
    public void refreshlist(ProductData _data) {
        if (_data != null) {
            data = _data;
            // Cuts desc at the last "//@", dropping the quoted tail: "a//@b//@c" becomes "a//@b".
            if (data.desc.lastIndexOf("//@") != -1) {
                data.desc = data.desc.substring(0, data.desc.lastIndexOf("//@"));
            }
            et_content.setHint("//@" + data.newstitle);
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            et_content.setSelection(0);
            // toggleSoftInput opens the keyboard only if it is closed at this point and closes it
            // otherwise.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Copies the given item into data field by field, creating data if it is null. A null argument
     * leaves only that empty data object behind.
     */
    public void notifyData(ProductData _data) {
        if (data == null) {
            data = new ProductData();
        }
        if (_data != null) {

            data.bIcon = _data.bIcon;
            // commentid takes the item's newsid, which makes the next doSend a reply to that item.
            data.commentid = _data.newsid;
            data.areaid = _data.areaid;
            data.areaname = _data.areaname;
            data.userid = _data.userid;
            data.bRequestIcon = _data.bRequestIcon;
            data.changetime = _data.changetime;
            data.collectflag = _data.collectflag;
            data.collectnum = _data.collectnum;
            data.commentnum = _data.commentnum;
            data.froms = _data.froms;
            data.fromurl = _data.fromurl;
            data.h5url = _data.h5url;
            data.iLayoutType = _data.iLayoutType;
            data.newsid = _data.newsid;
            data.newslogo = _data.newslogo;
            data.newstitle = _data.newstitle;
            data.publishtime = _data.publishtime;

            // Same "//@" trimming as refreshlist; _data.desc must be non-null.
            if (_data.desc.lastIndexOf("//@") != -1) {
                data.desc = _data.desc
                        .substring(0, _data.desc.lastIndexOf("//@"));
            } else {
                data.desc = _data.desc;

            }
            // Opens the comment tab and shows the reply hint for the new target.
            m_comment_tab.show(null);
            et_content.setSelection(0);
            et_content.setHint("//@" + data.newstitle);
        }

    }
}
