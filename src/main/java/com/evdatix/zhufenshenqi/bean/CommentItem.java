/*
 * Plain data holder for one comment or reply in the interaction feed: its id, the id of the post
 * it belongs to, its text, date, author and, for a reply, the user being answered.
 */
package com.evdatix.zhufenshenqi.bean;

/**
 * 互动圈的一条评论/回复
 */
public class CommentItem {
	private String id;
	private String momentId;
	private String content;
	private String date;
	private User user;
	/**
	 * Stays null unless setToReplyUser is called, so readers must allow null for a plain comment.
	 */
	private User toReplyUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMomentId(String momentId) {
		this.momentId = momentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getToReplyUser() {
		return toReplyUser;
	}

	public void setToReplyUser(User toReplyUser) {
		this.toReplyUser = toReplyUser;
	}

}
