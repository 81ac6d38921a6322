/*
 * Drives the comment box under the moments list. editTextBodyVisible records the target post
 * position, the comment type and the reply user, measures how tall the chosen post is on screen,
 * then either shows the box with the keyboard or hides both. After the keyboard height changes,
 * handleListViewScroll uses that measured height to scroll the list so the post ends just above
 * the box. The send button posts the trimmed text through ApiClientUtil and, on a success reply,
 * hands the reply's Data to CirclePresenter.addComment before closing the box. setCircleItem must
 * be called before sending, because postComment reads mCircleItem; without setmListView, measuring
 * and scrolling simply do nothing.
 */
package com.evdatix.zhufenshenqi.contral;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.activity.MainActivity2;
import com.evdatix.zhufenshenqi.activity.MyApplication;
import com.evdatix.zhufenshenqi.bean.CircleItem;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.mvp.presenter.CirclePresenter;
import com.evdatix.zhufenshenqi.mvp.view.ICircleViewUpdateListener;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.CommonUtils;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表底部的评论框：弹出时记下要评论的动态（回复时还有被回复的人和评论），发送时把评论交给服务器，
 * 成功后通过presenter加到列表里；键盘弹出时把选中的动态滚到评论框上面。
 */
public class CirclePublicCommentContral {

	private static final String TAG = "CommentContral";
	private Context mContext;
	private LinearLayout mEditTextBody;
	private EditText mEditText;
	private TextView mSendTv;
	private ListView mListView;
	private ListView mCommentListView;
	private CircleItem mCircleItem;
	private CirclePresenter mPresenter;
	/**
	 * Position, type and reply user are kept from the last editTextBodyVisible call and read again
	 * inside the success callback, so reopening the box for another post before a reply arrives
	 * changes where that reply's comment is added.
	 */
	private int mCirclePosition;
	private int mCommentType;
	private User mReplyUser;
	// 选中动态的高度，回复时为动态顶部到被回复评论底部的高度
	private int mSelectCircleItemH;

	public CirclePublicCommentContral(Context context, LinearLayout editTextBody, EditText editText, TextView sendTv) {
		this.mContext = context;
		this.mEditTextBody = editTextBody;
		this.mEditText = editText;
		this.mSendTv = sendTv;
		mSendTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = getEditTextString();
				// Text that is empty or only whitespace is rejected here, because
				// getEditTextString trims before the check.
				if (TextUtils.isEmpty(content)) {
					LogUtils.showCenterToast(mContext, "评论内容不能为空！");
					return;
				}
				postComment(content);
			}
		});
	}

	public void setmListView(ListView listView) {
		this.mListView = listView;
	}

	public void setCommentListView(ListView commentListView) {
		this.mCommentListView = commentListView;
	}

	public void setCircleItem(CircleItem circleItem) {
		this.mCircleItem = circleItem;
	}

	public String getEditTextString() {
		return mEditText.getText().toString().trim();
	}

	public void clearEditText() {
		mEditText.setText("");
	}

	/**
	 * 显示或隐藏评论框
	 *
	 * @param type
	 *            {@link ICircleViewUpdateListener#TYPE_PUBLIC_COMMENT} or
	 *            {@link ICircleViewUpdateListener#TYPE_REPLY_COMMENT}
	 * @param replyUser
	 *            被回复的人（回复时）
	 * @param commentPosition
	 *            被回复的评论的位置（回复时）
	 */
	public void editTextBodyVisible(int visibility, CirclePresenter presenter, int circlePosition, int type,
			User replyUser, int commentPosition) {
		// These are stored even when hiding the box, so each call overwrites the previous target.
		mPresenter = presenter;
		mCirclePosition = circlePosition;
		mCommentType = type;
		mReplyUser = replyUser;
		// Measures from the list as it is laid out now, before the box's visibility changes.
		measureSelectItem(type, commentPosition);
		mEditTextBody.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// For a reply, replyUser must be non-null or getName throws. For a plain comment it is
			// not read here.
			mEditText.setHint(type == ICircleViewUpdateListener.TYPE_REPLY_COMMENT ? "回复" + replyUser.getName() + "：" : "评论");
			mEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			CommonUtils.hideSoftInput(mContext, mEditText);
		}
	}

	// 量出选中动态（回复时到被回复的评论为止）的高度
	private void measureSelectItem(int type, int commentPosition) {
		if (mListView == null) {
			return;
		}
		// ListView children are only the visible rows, headers included, so the adapter position
		// is shifted by the header count and the first visible position. Example: post 5 with 1
		// header and first visible position 3 gives child 3.
		View item = mListView.getChildAt(mCirclePosition + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());
		if (item == null) {
			// If the post is off screen, the method returns early and mSelectCircleItemH keeps its
			// previous value.
			return;
		}
		mSelectCircleItemH = item.getHeight();
		if (type == ICircleViewUpdateListener.TYPE_REPLY_COMMENT && mCommentListView != null) {
			// commentPosition is turned into a child index of mCommentListView in the same way; if
			// that comment is not on screen, the full post height is kept.
			View comment = mCommentListView.getChildAt(commentPosition - mCommentListView.getFirstVisiblePosition());
			if (comment != null) {
				int[] itemLocation = new int[2];
				int[] commentLocation = new int[2];
				item.getLocationInWindow(itemLocation);
				comment.getLocationInWindow(commentLocation);
				// Example: post top at y 200 and comment top at y 500 with height 60 gives 360, so
				// only the part of the post down to the replied comment has to fit above the box.
				mSelectCircleItemH = commentLocation[1] + comment.getHeight() - itemLocation[1];
			}
		}
	}

	/**
	 * 键盘高度变化后调用：把选中的动态滚到评论框正上方。
	 */
	public void handleListViewScroll() {
		if (mListView == null || mEditTextBody.getVisibility() != View.VISIBLE) {
			return;
		}
		// mContext must be a MainActivity2, or these casts throw ClassCastException.
		int screenHeight = ((MainActivity2) mContext).getScreenHeight();
		int editTextBodyHeight = ((MainActivity2) mContext).getEditTextBodyHeight();
		Rect r = new Rect();
		mListView.getWindowVisibleDisplayFrame(r);
		int[] listLocation = new int[2];
		mListView.getLocationInWindow(listLocation);
		int[] bodyLocation = new int[2];
		mEditTextBody.getLocationInWindow(bodyLocation);
		// 评论框底部：不低于可见区域底部（屏幕高度 - 键盘高度（含状态栏）+ 状态栏），下面有底部菜单时在菜单上面
		int visibleBottom = Math.min(screenHeight - MyApplication.mKeyBoardH + r.top, bodyLocation[1] + editTextBodyHeight);
		// Continuing the example: with post height 360 and list top at y 100, the offset is 1120 -
		// 120 - 360 - 100 = 540. The post's top then sits 540 px below the list top, and its
		// bottom meets the box top at 1000.
		int offset = visibleBottom - editTextBodyHeight - mSelectCircleItemH - listLocation[1];
		Log.i(TAG, "screenHeight=" + screenHeight + ",editTextBodyHeight=" + editTextBodyHeight + ",offset=" + offset);
		// setSelectionFromTop takes an adapter position that counts headers, hence the added
		// header count. A post taller than the space above the box gives a negative offset, which
		// pulls its top above the list.
		mListView.setSelectionFromTop(mCirclePosition + mListView.getHeaderViewsCount(), offset);
	}

	// 发表评论或回复
	private void postComment(String content) {
		// A reply is addressed to the user being replied to; a plain comment is addressed to the
		// post's author.
		String toUserId = mCommentType == ICircleViewUpdateListener.TYPE_REPLY_COMMENT ? mReplyUser.getId() : mCircleItem.getUser().getId();
		AjaxParams params = new AjaxParams();
		params.put("FromUserId", DatasUtil.getUserInfo(mContext, "Id"));
		params.put("MomentId", mCircleItem.getId());
		params.put("Content", content);
		params.put("ToUserId", toUserId);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(mContext, ServicePort.POST_COMMENT, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the box stays open and the text is kept, so the user can send again.
				LogUtils.showCenterToast(mContext, "网络请求失败，请检查您的网络设置！");
				Log.e(TAG, "网络请求失败。错误码：" + errorNo + ",错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t.toString());
					String message = object.getString("Message");
					// Success needs both Code "0" and exactly this Message text. Any other parsed
					// reply only shows the message toast, and a parse error is only printed.
					if (object.getString("Code").equals("0") && message.equals("发布评论成功")) {
						// 先加到列表（列表从评论框取内容并清空），再收起评论框
						mPresenter.addComment(mCirclePosition, mCommentType, mReplyUser, object.getString("Data"));
						mEditTextBody.setVisibility(View.GONE);
						CommonUtils.hideSoftInput(mContext, mEditText);
					}
					// The server's message is toasted for every reply that parses, whether it
					// succeeded or not.
					LogUtils.showCenterToast(mContext, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
