/*
 * Plain data holder for one recommended app shown on the home page: title, image URL, link URL and
 * a ready flag.
 */
package com.evdatix.zhufenshenqi.bean;

/**
 * 首页推荐的其他应用
 */
public class OtherApp {
	private String title;
	private String imageUrl;
	private String linkUrl;
	/**
	 * Stays false until setEnAble(true) is called.
	 */
	private boolean enAble;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	// 是否已就绪，未就绪的点击无反应
	public boolean isEnAble() {
		return enAble;
	}

	public void setEnAble(boolean enAble) {
		this.enAble = enAble;
	}
}
