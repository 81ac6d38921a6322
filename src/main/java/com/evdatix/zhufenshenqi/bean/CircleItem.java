/*
 * Holds one post with its photos, likes, comments, author and per-viewer flags. The three lists
 * start empty, but the setters can replace them with null, so hasFavort and hasComment also check
 * for null. getCurUserFavortId scans the likes for the given user and returns that like's id.
 */
package com.evdatix.zhufenshenqi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动圈的一条信息（帖子）：内容、图片、点赞、评论和发布者
 */
public class CircleItem {
	private String id;
	private String content;
	private String createTime;
	private String type;
	private boolean isCare;// 是否已关注发布者
	private boolean isStore;// 是否已收藏
	private boolean isZan;// 是否已点赞
	private int followerNum;
	/**
	 * linkImg and linkTitle have getters but no setters in this class.
	 */
	private String linkImg;
	private String linkTitle;
	private List<String> photos = new ArrayList<String>();
	private List<FavortItem> favorters = new ArrayList<FavortItem>();
	private List<CommentItem> comments = new ArrayList<CommentItem>();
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isCare() {
		return isCare;
	}

	public void setCare(boolean isCare) {
		this.isCare = isCare;
	}

	public boolean isStore() {
		return isStore;
	}

	public void setStore(boolean isStore) {
		this.isStore = isStore;
	}

	public boolean isZan() {
		return isZan;
	}

	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}

	public int getFollowerNum() {
		return followerNum;
	}

	public void setFollowerNum(int followerNum) {
		this.followerNum = followerNum;
	}

	public String getLinkImg() {
		return linkImg;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	public List<FavortItem> getFavorters() {
		return favorters;
	}

	public void setFavorters(List<FavortItem> favorters) {
		this.favorters = favorters;
	}

	public List<CommentItem> getComments() {
		return comments;
	}

	public void setComments(List<CommentItem> comments) {
		this.comments = comments;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean hasFavort() {
		return favorters != null && favorters.size() > 0;
	}

	public boolean hasComment() {
		return comments != null && comments.size() > 0;
	}

	/** 当前用户点过赞时返回那条点赞的id，没点过返回"" */
	public String getCurUserFavortId(String curUserId) {
		// Returns "" when there are no likes, when curUserId matches none, or when the matching
		// likes have no user. A null curUserId throws once a like with a user is checked.
		if (hasFavort()) {
			for (FavortItem item : favorters) {
				// For likes by users a and b with like ids 7 and 9, passing curUserId b returns 9.
				if (item.getUser() != null && curUserId.equals(item.getUser().getId())) {
					return item.getId();
				}
			}
		}
		return "";
	}
}
