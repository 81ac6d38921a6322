/*
 * Version, screen and date helpers, mostly for formatting server times. Version strings are split
 * into int arrays by chartStr and compared by aVb. Date methods build a new SimpleDateFormat per
 * call, with the device's default locale and time zone, so no formatter is shared between threads.
 */
package com.evdatix.zhufenshenqi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	/** 服务器返回的日期格式 */
	public static final String TEMP_ONE = "yyyy-MM-dd HH:mm:ss";

	// 获取当前应用的版本名（manifest中的versionName）
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string signals that the package info could not be read.
			return "";
		}
	}

	// 把版本号 "2.1.0" 拆成数字 {2, 1, 0}，供aVb比较
	public static int[] chartStr(String version) {
		String[] parts = version.split("\\.");
		int[] nums = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// A part that isn't an integer, such as "1.0b", makes parseInt throw
			// NumberFormatException, and this method does not catch it.
			nums[i] = Integer.parseInt(parts[i].trim());
		}
		return nums;
	}

	// a的版本比b新时返回true，缺少的位按0算（2.1 == 2.1.0）
	public static boolean aVb(int[] a, int[] b) {
		int len = Math.max(a.length, b.length);
		for (int i = 0; i < len; i++) {
			// Missing parts count as 0. For {2,1} against {2,0,5}, index 0 ties and index 1 gives
			// 1 > 0, so true.
			int x = i < a.length ? a[i] : 0;
			int y = i < b.length ? b[i] : 0;
			if (x != y) {
				return x > y;
			}
		}
		// Equal versions reach here and return false, so aVb means strictly newer.
		return false;
	}

	// 屏幕宽度（像素）
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕高度（像素）
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	// 当前月份，如 "2015-06"，签到记录接口的month参数
	public static String getCurrentTime() {
		return getCurrentTime("yyyy-MM");
	}

	// 按指定格式返回当前时间
	public static String getCurrentTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	// 当前时间的10位秒级时间戳
	public static String getCurrentTimeTop10() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	// 日期字符串转10位秒级时间戳，解析失败返回""
	public static String date2TimeStamp(String date, String format) {
		try {
			return String.valueOf(new SimpleDateFormat(format).parse(date)
					.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 计算date距now多久，如 "刚刚"、"5分钟前"、"3小时前"、"2天前"。
	 * 两个参数都是TEMP_ONE格式，date在前（发布时间），now在后（当前时间）。
	 */
	public static String getDatePoor(String date, String now)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(TEMP_ONE);
		// Example: date 10:00:00 and now 12:30:00 differ by 9,000,000 ms, so minute is 150, hour 2
		// and day 0, which gives "2小时前".
		long diff = sdf.parse(now).getTime() - sdf.parse(date).getTime();
		long minute = diff / (60 * 1000);
		long hour = minute / 60;
		long day = hour / 24;
		// A date later than now gives a negative minute and lands here as "刚刚". Unparsable input
		// throws ParseException to the caller.
		if (minute < 1) {
			return "刚刚";
		} else if (hour < 1) {
			return minute + "分钟前";
		} else if (day < 1) {
			return hour + "小时前";
		}
		return day + "天前";
	}
}
