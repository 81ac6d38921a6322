/*
 * Plain holder for one customer record with up to two mobile and two landline numbers. type is
 * stored as given and is not computed from the numbers here.
 */
package com.evdatix.zhufenshenqi.bean;

/**
 * 行业/地域客户：公司、联系人和号码。type 由号码的种类定：1 一个手机一个固话，2 两个手机，
 * 3 两个固话，4 一个手机，5 一个固话，6 没有号码
 */
public class AreaCustomer {
	/**
	 * Uses the codes listed in the class comment. It changes only through setType, so it can
	 * disagree with the number fields.
	 */
	private int type;
	private String company;//公司名
	private String linkMan;//联系人
	private String mobilePhone;//手机
	private String mobilePhone2;//第二个手机
	private String telephone;//固话
	private String telephone2;//第二个固话
	private String otherId;//行业或省份的id
	private String otherName;//行业或省份的名称

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getMobilePhone2() {
		return mobilePhone2;
	}

	public void setMobilePhone2(String mobilePhone2) {
		this.mobilePhone2 = mobilePhone2;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone2() {
		return telephone2;
	}

	public void setTelephone2(String telephone2) {
		this.telephone2 = telephone2;
	}

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
}
