/*
 * Plain data holder for one province: its display name, its code string and the list of its
 * cities. GetProvinceData fills it either from the area asset or, without cities, from its
 * built-in table.
 */
package com.evdatix.zhufenshenqi.bean;

import java.util.List;

/**
 * 省份信息（名称，编码）及其城市列表
 */
public class Province {
	private String province;
	private String province_code;
	/**
	 * Stays null for provinces built by GetProvinceData.getLocalProvinces, which never sets it.
	 */
	private List<City> list;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public List<City> getList() {
		return list;
	}

	public void setList(List<City> list) {
		this.list = list;
	}

}
