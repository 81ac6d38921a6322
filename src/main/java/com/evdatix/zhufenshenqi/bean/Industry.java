/*
 * Serializable pair of a string id and name for one industry entry, filled either through the
 * two-argument constructor or through the no-argument constructor plus setters.
 */
package com.evdatix.zhufenshenqi.bean;

import java.io.Serializable;

/**
 * 从服务器获取的行业数据列表
 */
public class Industry implements Serializable{
	private String iuty_Id;
	private String iuty_Name;
	public String getIuty_Id() {
		return iuty_Id;
	}
	public void setIuty_Id(String iuty_Id) {
		this.iuty_Id = iuty_Id;
	}
	public String getIuty_Name() {
		return iuty_Name;
	}
	public void setIuty_Name(String iuty_Name) {
		this.iuty_Name = iuty_Name;
	}
	public Industry(String iuty_Id, String iuty_Name) {
		super();
		this.iuty_Id = iuty_Id;
		this.iuty_Name = iuty_Name;
	}
	public Industry() {
		
	}
	/**
	 * Prints, for example, Industry [iuty_Id=5, iuty_Name=Retail]; a null field shows as null.
	 */
	@Override
	public String toString() {
		return "Industry [iuty_Id=" + iuty_Id + ", iuty_Name=" + iuty_Name
				+ "]";
	}
	
	

}
