/*
 * Collects a feedback message and an email address and posts them as one "report" request. The
 * text watcher enables the send button only while the trimmed message is non-empty. sendComment
 * builds the request, and the reply is parsed into CommentsFeedBackListenner, which shows a toast
 * and, on success, closes the screen. Network failures only show a toast and keep the form open.
 * The back key, the back view and a successful send all close the screen with the fade animations.
 */
package com.ralsadex.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.data.EditUserInfoResult;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.MyAlertDialogListener;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.view.MyAlertDialog;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;

public class CommentFeedBackActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView mBack;
    private TextView mSend;
    private EditText mComment;
    private EditText mEmail;
    private MyAlertDialog mDlg;
    /**
     * Receives the parsed reply to the feedback request; created once in initView and reused for
     * every send.
     */
    private CommentsFeedBackListenner mListenner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_commentfeedback);
        setPageName("意见反馈页面");
      
        initView();
    }

    private void initView() {
        mBack = (ImageView) this.findViewById(R.id.iv_back_commentfeedback);
        mBack.setOnClickListener(this);
        mSend = (TextView) this.findViewById(R.id.tv_send_commentfeedback);
        mSend.setOnClickListener(this);
        mComment = (EditText) this
                .findViewById(R.id.et_comment_feedback_msg);
        mComment.setOnClickListener(this);
        mEmail = (EditText) this
                .findViewById(R.id.et_comment_feedback_email);
        mEmail.setOnClickListener(this);

        mListenner = new CommentsFeedBackListenner();

        // Thank-you dialog whose confirm button closes the screen with the fade animation.
        mDlg = new MyAlertDialog(this);
        mDlg.NoCancleBtn(true);
        mDlg.setTitle("感谢反馈");
        mDlg.setContentText("您的意见已发送到产品经理邮箱，我们会第一时间处理，谢谢 !");
        mDlg.setBtnClickListener(new MyAlertDialogListener() {

            @Override
            public void onConfirm() {
               CommentFeedBackActivity.this.finish();
                CommentFeedBackActivity.this.overridePendingTransition(
                        R.anim.fade, R.anim.fade_left);
            }

            @Override
            public void onCancel() {
           
            }
        });
        
        // 为输入框添加监听，判断发表意见按钮是否可点击
        mComment.addTextChangedListener(new TextWatcher() {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Re-evaluated on every edit: "   " counts as empty, which disables the
                        // button and tints its text; any visible character enables it and turns
                        // the text white.
                        if(mComment.getText().toString().trim().length()!=0){
                            //输入框有输入，按钮可点击
                            mSend.setEnabled(true);
                            mSend.setTextColor(Color.WHITE);
                        }else{
                            mSend.setEnabled(false);
                            mSend.setTextColor(Color.parseColor("#a3dfea"));
                        }
                    }
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                        
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                        
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        // Back is handled here and true is returned, so the default back handling does not run;
        // the keyboard is hidden and the screen closes with the fade animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 阻止按钮默认行为
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(
                        mEmail.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            
            finish();
            overridePendingTransition(R.anim.fade, R.anim.fade_left);
            bool = true;
        } else {
            // All other keys keep their default handling.
            bool = super.onKeyDown(keyCode, event);
        }

        return bool;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back_commentfeedback:
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(
                        mEmail.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();
            overridePendingTransition(R.anim.fade, R.anim.fade_left);
            break;

        case R.id.tv_send_commentfeedback:
            sendComment();
            break;
        case R.id.et_comment_feedback_msg:
            // Tapping a field shows its cursor; onTouchEvent hides both cursors again.
            mComment.setCursorVisible(true);
            break;
        case R.id.et_comment_feedback_email:
            mEmail.setCursorVisible(true);
            break;
        default:
            break;

        }
    }

    /**
     * Sends whatever the email field holds; the only guard on the message is the send button's
     * enabled state.
     */
    private void sendComment() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(
                    mEmail.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // 获取评论信息
        String msg = mComment.getText().toString();
        // 获取邮箱
        String email = mEmail.getText().toString();
        // The first argument is a fixed value, passed unchanged on every send.
        String reqparam = Request.GetCommentFeedBack("456123", msg, email);
        AppProtocolTask task = new AppProtocolTask();
        task.setListener(new AppProtocolTask.AppTaskListener() {

            @Override
            public void onPostExecute(InputStream is) {
                // The reply body goes to the parser together with mListenner, which then receives
                // either onSuccess or onError.
                DataParse.Parse_EditUserInfo(is, mListenner);
            }

            @Override
            public void onNetworkingFailed() {
                // Failure callbacks only show a toast; the form keeps its text for a retry.
                Toast.makeText(CommentFeedBackActivity.this, "意见反馈失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkingError() {
                Toast.makeText(CommentFeedBackActivity.this, "网络连接失败，请检查网络",
                        Toast.LENGTH_SHORT).show();
            }

        });
        // The first element names the request type and the second is the built parameter string.
        task.execute(new String[] { "report", reqparam });
    }

    private class CommentsFeedBackListenner implements
            GetDataFromNetListener<EditUserInfoResult> {

        /**
         * Every error code gets the same toast, and the screen stays open.
         */
        @Override
        public void onError(int ErrorCode) {
            Toast.makeText(CommentFeedBackActivity.this, "意见反馈失败", Toast.LENGTH_SHORT)
                    .show();
        }

        /**
         * Success closes the screen right after the toast, with the fade exit animation.
         */
        @Override
        public void onSuccess(RespAtomData atomData, EditUserInfoResult result) {
            Toast.makeText(CommentFeedBackActivity.this, "发送成功", Toast.LENGTH_SHORT)
                    .show();
            finish();
            CommentFeedBackActivity.this.overridePendingTransition(R.anim.fade,
                    R.anim.fade_left);
        }

    }

    /**
     * Activity.onTouchEvent receives touches that no view consumed, so tapping blank space hides
     * the keyboard and both cursors.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mComment.getWindowToken(),
                0);
        mComment.setCursorVisible(false);
        mEmail.setCursorVisible(false);
        return super.onTouchEvent(event);
    }
}
