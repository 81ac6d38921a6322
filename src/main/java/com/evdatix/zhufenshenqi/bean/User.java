/*
 * Serializable user record reused for post authors, likers, commenters and followed users: id,
 * name, avatar URL, QR image URL, date and industry. The three filled-in constructors set growing
 * runs of these fields: id, name and avatar; then the QR URL; then the date. Industry is set only
 * through setIndustry. id has no setter, so it is fixed when the object is built and stays null
 * for the no-argument constructor.
 */
package com.evdatix.zhufenshenqi.bean;

import java.io.Serializable;

/**
 * 用户信息（发布者、点赞人、评论人、关注的人等）
 * 会通过Intent的Serializable extra传递
 */
public class User extends BaseBean implements Serializable {
	/**
	 * A fixed version id keeps users passed in Intent extras readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String headUrl;
	private String qrCodeUrl;
	private String date;
	private Industry industry;

	public User() {

	}

	public User(String id, String name, String headUrl) {
		super();
		this.id = id;
		this.name = name;
		this.headUrl = headUrl;
	}

	public User(String id, String name, String headUrl, String qrCodeUrl) {
		super();
		this.id = id;
		this.name = name;
		this.headUrl = headUrl;
		this.qrCodeUrl = qrCodeUrl;
	}

	public User(String id, String name, String headUrl, String qrCodeUrl,
			String date) {
		super();
		this.id = id;
		this.name = name;
		this.headUrl = headUrl;
		this.qrCodeUrl = qrCodeUrl;
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public Industry getIndustry() {
		return industry;
	}

	public void setIndustry(Industry industry) {
		this.industry = industry;
	}

}
