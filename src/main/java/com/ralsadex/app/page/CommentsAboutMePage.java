/*
 * Reuses the comment list from MyCommentsPage to show replies addressed to the user. Fetching
 * switches to the "commentAboutMe" request with type "REPLY". The popup's last action is
 * relabelled "举报", and the inherited delete hook sends a report, whose parsed result reaches
 * mListener and shows a toast. Tapping a commenter opens their profile, and replying fills the
 * host activity's comment tab.
 */
package com.ralsadex.app.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralsadex.app.MyCommentActivity;
import com.ralsadex.app.OtherPersonCenter;
import com.ralsadex.app.R;
import com.ralsadex.app.data.EditUserInfoResult;
import com.ralsadex.app.data.GetCommentsResult;
import com.ralsadex.app.data.GetDataFromNetListener;
import com.ralsadex.app.data.MyComment;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;

public class CommentsAboutMePage extends MyCommentsPage {

	public CommentsAboutMePage(Context ctx) {
		super(ctx);
		// Relabelling is done in the constructor, before the user can open the popup.
		resetPopWindowLastOneText("举报");
	}

	@Override
	protected void getDataFromNet(int pageCode,
			final GetDataFromNetListener<GetCommentsResult> listener) {
		// Every failure reaches the caller's listener, with 0 when the connection fails and 1 for
		// a network error.
		String reqparam = Request.GetMyComments("1111",
				pageCode + "", "REPLY");

		AppProtocolTask appTask = new AppProtocolTask();
		appTask.setListener(new AppProtocolTask.AppTaskListener() {

			@Override
			public void onPostExecute(InputStream is) {
				DataParse.DataParse_ParseMyComments(is, listener);
			}

			@Override
			public void onNetworkingFailed() {
				listener.onError(0);
			}

			@Override
			public void onNetworkingError() {
				listener.onError(1);
			}
		});
		appTask.execute("commentAboutMe", reqparam);
	}

	@Override
	protected void DelComment(MyComment data) {
		// Overrides the delete hook so the same popup entry reports the comment by its commentid
		// instead of deleting it.
		String reqparam = Request.ReportComment(data.commentid );

		AppProtocolTask appTask = new AppProtocolTask();
		appTask.setListener(new AppProtocolTask.AppTaskListener() {
			@Override
			public void onNetworkingFailed() {
				Toast.makeText(mctx, "举报失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkingError() {
				Toast.makeText(mctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onPostExecute(InputStream is) {
				// The report reply is parsed by the edit-user-info parser, and mListener only
				// tells the user whether it succeeded.
				DataParse.Parse_EditUserInfo(is, mListener);
			}
		});
		appTask.execute("reportcomment", reqparam);
	}

	private GetDataFromNetListener<EditUserInfoResult> mListener = new GetDataFromNetListener<EditUserInfoResult>() {

		@Override
		public void onSuccess(RespAtomData data, EditUserInfoResult result) {
			Toast.makeText(mctx, "举报成功", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(int Errorcode) {
			Toast.makeText(mctx, "举报失败", Toast.LENGTH_SHORT).show();

		}
	};

	@Override
	public void gotoUserTraceCenter(MyComment data) {
		// The selected comment is kept in step2OtherData before the profile screen opens with
		// request code 2, so it is still available when that screen returns.
		step2OtherData = data;
		Intent intent = new Intent();
		intent.putExtra("id", data.userinfo.strUserId);
		intent.setClass(mctx, OtherPersonCenter.class);
		((Activity) mctx).startActivityForResult(intent, 2);
		((Activity) mctx).overridePendingTransition(R.anim.fade_right,
				R.anim.fade);
	}

	/**
	 * This needs mctx to be a MyCommentActivity. The tab opens prefilled with "//@" followed by
	 * the nickname of the comment's author.
	 */
	@Override
	public void Comment() {
		((MyCommentActivity) mctx).showCommentTab("//@"
				+ mCommentData.userinfo.strNickName);
	}

}
