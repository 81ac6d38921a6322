/*
 * Plain data holder for one like in the interaction feed: its id, the user who liked, a date
 * string and an int type.
 */
package com.evdatix.zhufenshenqi.bean;

/**
 * 互动圈的一条点赞信息
 */
public class FavortItem {
	private String id;
	private User user;
	private String date;
	/**
	 * Stays 0 until setType is called.
	 */
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(int type) {
		this.type = type;
	}

}
