/*
 * A dialog for one comment in a circle list. Copy puts the comment text on the clipboard. Delete
 * is shown only when the stored user Id equals the comment author's Id, and it posts the removal
 * to the server. The dialog closes right after either action, before the request finishes, and the
 * presenter removes the comment at mCirclePosition only when the server's reply confirms it.
 */
package com.evdatix.zhufenshenqi.widgets.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.CommentItem;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.mvp.presenter.CirclePresenter;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenymlt.R;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的操作框：复制；自己的评论还可以删除
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private CirclePresenter mPresenter;
	private CommentItem mCommentItem;
	private int mCirclePosition;

	public CommentDialog(Context context, CirclePresenter presenter, CommentItem commentItem, int circlePosition) {
		super(context, R.style.comment_dialog);
		mContext = context;
		this.mPresenter = presenter;
		this.mCommentItem = commentItem;
		this.mCirclePosition = circlePosition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment);
		TextView copyTv = (TextView) findViewById(R.id.copyTv);
		TextView deleteTv = (TextView) findViewById(R.id.deleteTv);
		copyTv.setOnClickListener(this);
		// 只能删除自己的评论
		if (DatasUtil.getUserInfo(mContext, "Id").equals(mCommentItem.getUser().getId())) {
			deleteTv.setVisibility(View.VISIBLE);
			deleteTv.setOnClickListener(this);
		} else {
			deleteTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copyTv:
			ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(mCommentItem.getContent());
			LogUtils.showCenterToast(mContext, "复制成功，可以发给朋友们了。");
			dismiss();
			break;
		case R.id.deleteTv:
			deleteComment();
			dismiss();
			break;
		default:
			break;
		}
	}

	// 删除评论
	private void deleteComment() {
		// The Id is captured before the request, so the callback removes this same comment even
		// after the dialog is gone; the comment's Id is sent under the MomentId key.
		final String commentId = mCommentItem.getId();
		AjaxParams params = new AjaxParams();
		params.put("UserId", DatasUtil.getUserInfo(mContext, "Id"));
		params.put("MomentId", commentId);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(mContext, ServicePort.DELETE_COMMENT, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure only shows a toast and logs the error; the comment stays in
				// the list.
				LogUtils.showCenterToast(mContext, "网络请求失败，请检查您的网络设置！");
				Log.e("CommentDialog", "网络请求失败。错误码：" + errorNo + ",错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t.toString());
					String message = object.getString("Message");
					// Both the Code "0" and this exact message text must match before the
					// presenter removes the comment; the server's Message is shown as a toast
					// either way.
					if (object.getString("Code").equals("0") && message.equals("已删除评论")) {
						mPresenter.deleteComment(mCirclePosition, commentId);
					}
					LogUtils.showCenterToast(mContext, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
