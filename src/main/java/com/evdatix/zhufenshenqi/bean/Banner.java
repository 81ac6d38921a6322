/*
 * Plain holder for a banner's image URL, link URL and title.
 */
package com.evdatix.zhufenshenqi.bean;

/**
 * 互动圈头部的banner
 */
public class Banner {
	private String imgUrl;
	private String linkUrl;
	private String title;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
