/*
 * Holds the fixed industry catalogue as paired id and name arrays and turns it into the shapes
 * callers use: one id-to-name map, lists of Industry beans, or an id looked up by position. The
 * first pair runs from "0" to "14", with the all-industries entry at position 0. The second pair
 * is the subset used when publishing. Each list builder walks an id array and reads the name at
 * the same index, so each pair must keep equal length and matching order.
 */
package com.evdatix.zhufenshenqi.utils;

import com.evdatix.zhufenshenqi.bean.Industry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryArray {

	/**
	 * Index i pairs with index i of industry_name, and position equals id here, so position 3
	 * gives "3".
	 */
	public static String[] industry_id = { "0", "1", "2", "3",
		"4", "5", "6","7","8","9","10","11","12","13","14"};
public static String[] industry_name = {"所有行业", "男装女装", "护肤彩妆",
		"食品保健", "减肥瘦身", "母婴亲子", "鞋帽箱包", "电子数码",
		"生活服务", "旅游出行","汽车用品","教育培训","房产装修","家具家电","综合其他"};
	
	// 发布行业（没有“所有行业”）
	public static String[] industry_id2 = { "2", "3",
		"5", "8", "9", "10","11","12","13","14"};
	public static String[] industry_name2 = { "护肤彩妆",
			"食品保健", "母婴亲子", "生活服务", "旅游出行",
			 "汽车用品","教育培训" ,"房产装修" ,"家具家电" ,"综合其他"};

	/**
	 * Returns a one-element list whose single map holds all fifteen pairs, typed out by hand, so
	 * any edit to the arrays must be repeated here.
	 */
	public static List<Map<String, String>> getIndustryData() {
		List<Map<String, String>> industryData = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("0", "所有行业");
		map.put("1", "男装女装");
		map.put("2", "护肤彩妆");
		map.put("3", "食品保健");
		map.put("4", "减肥瘦身");
		map.put("5", "母婴亲子");
		map.put("6", "鞋帽箱包");
		map.put("7", "电子数码");
		map.put("8", "生活服务");
		map.put("9", "旅游出行");
		map.put("10", "汽车用品");
		map.put("11", "教育培训");
		map.put("12", "房产装修");
		map.put("13", "家具家电");
		map.put("14", "综合其他");
		industryData.add(map);
		return industryData;

	}

	/**
	 * Only positions 0 to 14 are valid; anything else throws ArrayIndexOutOfBoundsException.
	 */
	public static String getIndustryId(int postion) {
		return industry_id[postion];
	}

	public static List<Industry> getIndustryList() {
		List<Industry> industryList = new ArrayList<Industry>();
		for (int i = 0; i < industry_id.length; i++) {
			Industry in = new Industry();
			in.setIuty_Id(industry_id[i]);
			in.setIuty_Name(industry_name[i]);
			industryList.add(in);
		}
		return industryList;
	}
	/**
	 * Uses the publishing subset, where position no longer equals id: position 0 gives "2".
	 */
	public static List<Industry> getIndustryList2() {
		List<Industry> industryList = new ArrayList<Industry>();
		for (int i = 0; i < industry_id2.length; i++) {
			Industry in = new Industry();
			in.setIuty_Id(industry_id2[i]);
			in.setIuty_Name(industry_name2[i]);
			industryList.add(in);
		}
		return industryList;
	}

}
