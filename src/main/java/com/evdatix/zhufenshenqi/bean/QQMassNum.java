/*
 * Serializable pair of a QQ group name and number, set only in the constructor and with no
 * setters.
 */
package com.evdatix.zhufenshenqi.bean;

import java.io.Serializable;

/**
 * QQ交流群：群名和群号
 */
public class QQMassNum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String num;

	public QQMassNum(String name, String num) {
		this.name = name;
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}
}
