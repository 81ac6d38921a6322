/*
 * Serializable record of one showcased product: id, title, description, body text, date, view
 * count, pin flag, author, industry and image URLs. Because the whole object is serialized into an
 * Intent extra, every non-null field value it holds must also be serializable, or writing the
 * extra fails.
 */
package com.evdatix.zhufenshenqi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 产品秀的一条产品，通过Intent的Serializable extra传给详情页
 */
public class Product implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String description;
	private String content;
	private String date;
	/**
	 * A plain int that stays 0 until setLookNum is called.
	 */
	private int lookNum;
	private boolean ding;// 是否置顶
	private User user;
	private Industry industry;
	/**
	 * setImgList stores the caller's list reference, so the list itself must also be serializable
	 * when the product is passed on.
	 */
	private List<String> imgList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getLookNum() {
		return lookNum;
	}

	public void setLookNum(int lookNum) {
		this.lookNum = lookNum;
	}

	public boolean isDing() {
		return ding;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setIndustry(Industry industry) {
		this.industry = industry;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
}
