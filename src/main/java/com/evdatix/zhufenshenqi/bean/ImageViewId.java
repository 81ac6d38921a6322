/*
 * Pairs an image URL with an integer id; both fields are public, so the accessors are optional.
 */
package com.evdatix.zhufenshenqi.bean;

public class ImageViewId {
	public String imageUrl;
	public int img_id;
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getImg_id() {
		return img_id;
	}
	public void setImg_id(int img_id) {
		this.img_id = img_id;
	}

}
