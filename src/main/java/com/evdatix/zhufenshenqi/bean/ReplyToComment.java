/*
 * Holds one reply under a comment as four strings: header image, user name, reply text and reply
 * time. The four-argument constructor is the only one, so every instance starts with all four
 * assigned, though null is accepted for any of them.
 */
package com.evdatix.zhufenshenqi.bean;

public class ReplyToComment {
	public String heanderImg;
	public String userName;
	public String replay;
	public String replay_time;
	/**
	 * The arguments are in field order; since all four are strings, swapping userName and replay
	 * still compiles and goes unnoticed.
	 */
	public ReplyToComment(String heanderImg, String userName, String replay,
			String replay_time) {
		super();
		this.heanderImg = heanderImg;
		this.userName = userName;
		this.replay = replay;
		this.replay_time = replay_time;
	}
	public String getHeanderImg() {
		return heanderImg;
	}
	public void setHeanderImg(String heanderImg) {
		this.heanderImg = heanderImg;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getReplay() {
		return replay;
	}
	public void setReplay(String replay) {
		this.replay = replay;
	}
	public String getReplay_time() {
		return replay_time;
	}
	public void setReplay_time(String replay_time) {
		this.replay_time = replay_time;
	}

}
