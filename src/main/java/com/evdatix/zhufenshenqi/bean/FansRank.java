/*
 * Plain data holder for one user row in the fan ranking list: id, avatar URL, nickname, sex,
 * phone, industry and area, all kept as strings and exposed through getters and setters.
 */
package com.evdatix.zhufenshenqi.bean;

/**
 * 粉丝排行榜中的一个用户
 */
public class FansRank {
	private String userId;
	private String imageUrl;
	private String nickName;
	/**
	 * Sex, industry and area are free strings; the class does no checking or mapping of their
	 * values.
	 */
	private String sex;
	private String phone;
	private String industry;
	private String area;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
