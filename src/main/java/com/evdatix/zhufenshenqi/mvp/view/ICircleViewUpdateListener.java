package com.evdatix.zhufenshenqi.mvp.view;

import com.evdatix.zhufenshenqi.bean.User;

/**
 * Callbacks that refresh one feed entry after a like, comment or deletion. circlePosition picks
 * the entry to update. Deleting a whole entry goes by its dynamicId instead.
 */
public interface ICircleViewUpdateListener {
	/** 标示-- 发表评论 */
	int TYPE_PUBLIC_COMMENT = 0;
	/** 标示-- 回复评论 */
	int TYPE_REPLY_COMMENT = 1;

	/** 添加点赞 */
	void update2AddFavorite(int circlePosition);

	/**
	 * 删除点赞
	 *
	 * @param circlePosition
	 *            动态位置
	 * @param favortId
	 *            点赞id
	 */
	void update2DeleteFavort(int circlePosition, String favortId);

	/**
	 * 添加评论/回复
	 *
	 * @param actionType
	 *            评论标示 （{@link #TYPE_PUBLIC_COMMENT} or {@link #TYPE_REPLY_COMMENT}）
	 * @param circlePosition
	 *            动态位置
	 * @param replyUser
	 *            被回复者信息
	 * @param commentId
	 *            服务器返回的评论id
	 */
	void update2AddComment(int actionType, int circlePosition, User replyUser, String commentId);

	/**
	 * 删除评论
	 *
	 * @param circlePosition
	 *            动态位置
	 * @param commentId
	 *            评论id
	 */
	void update2DeleteComment(int circlePosition, String commentId);

	/**
	 * 删除动态
	 *
	 * @param dynamicId
	 *            动态id
	 */
	void update2DeleteCircle(String dynamicId);

}
