/*
 * Plain data holder for one collected post: its id, text, publish date, three counters kept as
 * strings, photo URLs and author, each filled through its own setter.
 */
package com.evdatix.zhufenshenqi.bean;

import java.util.List;

/**
 * 我的收藏：收藏的一条互动信息
 */
public class Collection {
	private String id;
	private String content;
	private String publishDate;
	/**
	 * Like, comment and collect counts are held as strings, so any arithmetic on them needs
	 * parsing first.
	 */
	private String likeNum;
	private String commentNum;
	private String collectNum;
	/**
	 * setPhotos stores the caller's list reference and getPhotos returns that same reference, so
	 * changes the caller makes to the list afterwards show through here.
	 */
	private List<String> photos;
	private User user;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
