/*
 * String helpers for parsing numbers and turning the server's bracketed list strings into
 * comma-separated strings or Lists.
 */
package com.evdatix.zhufenshenqi.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

	// 字符串转int，不是数字时返回0
	public static int getStrToInt(String str) {
		try {
			// "  42 " gives 42. "12a" and values beyond int range such as "99999999999" throw
			// NumberFormatException and give 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 把PhotoList（json数组的字符串，如 ["http:\/\/a.jpg","http:\/\/b.jpg"]）
	 * 去掉括号、引号和转义符，得到逗号分隔的url串。
	 */
	public static String getPhoto(String photoList) {
		return photoList.replace("[", "").replace("]", "").replace("\"", "")
				.replace("\\", "");
	}

	// 同getPhoto，商品详情解析图片时调用的是这个名字
	public static String getPhone(String photoList) {
		return getPhoto(photoList);
	}

	// 逗号分隔的字符串转List，空串得到空List
	public static List<String> getListString(String str) {
		List<String> list = new ArrayList<String>();
		// Whitespace-only input also counts as empty.
		if (str.trim().length() == 0) {
			return list;
		}
		// split drops trailing empty items, so "a,b," gives [a, b], but "a,,b" keeps an empty
		// middle item.
		String[] items = str.split(",");
		for (int i = 0; i < items.length; i++) {
			list.add(items[i].trim());
		}
		return list;
	}
}
