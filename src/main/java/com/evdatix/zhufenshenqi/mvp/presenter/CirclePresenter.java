/*
 * Each method passes its arguments unchanged to the ICircleViewUpdateListener given to the
 * constructor, and does no work of its own. Callers invoke it after the server has answered, so
 * the listener only updates the list. Every method dereferences the stored listener, so the
 * constructor needs a non-null view.
 */
package com.evdatix.zhufenshenqi.mvp.presenter;

import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.mvp.view.ICircleViewUpdateListener;

/**
 * 动态列表的presenter：服务器确认点赞、评论、删除之后，由它把结果交给列表更新。
 */
public class CirclePresenter {

	private ICircleViewUpdateListener mCircleView;

	public CirclePresenter(ICircleViewUpdateListener view) {
		this.mCircleView = view;
	}

	/** 点赞 */
	public void addFavort(int circlePosition) {
		mCircleView.update2AddFavorite(circlePosition);
	}

	/** 取消点赞 */
	public void deleteFavort(int circlePosition, String favortId) {
		mCircleView.update2DeleteFavort(circlePosition, favortId);
	}

	/** 删除动态 */
	public void deleteCircle(String circleId) {
		mCircleView.update2DeleteCircle(circleId);
	}

	/**
	 * 发表评论或回复
	 *
	 * @param type
	 *            {@link ICircleViewUpdateListener#TYPE_PUBLIC_COMMENT} or
	 *            {@link ICircleViewUpdateListener#TYPE_REPLY_COMMENT}
	 * @param commentId
	 *            服务器返回的评论id
	 */
	public void addComment(int circlePosition, int type, User replyUser, String commentId) {
		// The listener takes type first and position second, the reverse of this method's
		// parameters, so keep the swap if either signature changes.
		mCircleView.update2AddComment(type, circlePosition, replyUser, commentId);
	}

	/** 删除评论 */
	public void deleteComment(int circlePosition, String commentId) {
		mCircleView.update2DeleteComment(circlePosition, commentId);
	}
}
