/*
 * Plain data holder for one card, personal or group: owner, type, nickname, avatar, title_name,
 * description, wx, QR image URL, update time, province, city and industry.
 * PersonalQrCodeFragment.getQrCode fills only the id, nickname, avatar, title_name, description
 * and QR URL, so cards built from the list request keep every other field at its default.
 */
package com.evdatix.zhufenshenqi.bean;

/**
 * 名片：个人名片（Type "1"）或群名片
 */
public class QrCode {
	private String id;
	private String userId;
	/**
	 * Starts as an empty string rather than null, so a comparison such as getType().equals("1")
	 * does not throw before setType is called.
	 */
	private String type = "";
	private String nickName;
	private String headImgUrl;
	private String title_name;
	private String description;
	private String wx;
	private String qrCodeUrl;
	private String updateTime;
	/**
	 * The province and city objects each carry their own name and code.
	 */
	private Province province;
	private City city;
	private Industry industry;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWx() {
		return wx;
	}

	public void setWx(String wx) {
		this.wx = wx;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public void setIndustry(Industry industry) {
		this.industry = industry;
	}
}
