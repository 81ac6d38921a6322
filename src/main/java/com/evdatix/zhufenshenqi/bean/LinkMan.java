/*
 * Plain data holder for a contact to be added to the address book: a name plus separate mobile and
 * fixed-line numbers, all kept as strings.
 */
package com.evdatix.zhufenshenqi.bean;

/**
 * 要添加到通讯录的联系人：名字，手机和固话
 */
public class LinkMan {
	private String name;
	private String mobilePhone;
	private String telephone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
