/*
 * Validates mainland mobile numbers and splits a JSON-style phone list into strings.
 */
package com.evdatix.zhufenshenqi.utils;

public class PhoneCheck {

	// 是否大陆手机号：1开头的11位数字
	public static boolean checkMobile(String phone) {
		// matches needs the whole string to fit, so "13800000000" passes but " 13800000000" or a
		// 12-digit number fails.
		return phone.matches("1\\d{10}");
	}

	// 把PhoneList（json数组的字符串，如 ["13800000000","0571-8888888"]）转成号码数组
	public static String[] getPhone(String phoneList) {
		// Spaces after commas are not trimmed, and an empty input gives one empty element.
		return phoneList.replace("[", "").replace("]", "").replace("\"", "")
				.split(",");
	}
}
