/*
 * Plain data holder for one city: its display name and its code string, each set and read through
 * a matching setter and getter.
 */
package com.evdatix.zhufenshenqi.bean;

/**
 * 城市信息（名称，编码）
 */
public class City {
	private String city;
	private String city_code;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

}
