/*
 * Serializable base type with no fields, fixing serialVersionUID at 1.
 */
package com.evdatix.zhufenshenqi.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
