/*
 * Holds three public arrays of three-digit mobile number prefixes and copies them, in CMCC,
 * UNICOM, TELECOME order, into a new list on each call; getPhoneSegment2 puts "全部" first. The
 * lists keep duplicates: "170" appears three times and "134" twice, giving 38 entries, or 39 with
 * "全部". The arrays are public and not final, so changes to them show up in every later list.
 */
package com.evdatix.zhufenshenqi.utils;

import java.util.ArrayList;
import java.util.List;

public class GetPhoneSegment {
	static public String[] CMCC = { "134", "135", "136", "137", "138", "139",
			"150", "151", "152", "157", "158", "159", "182", "183", "184",
			"187", "178", "188", "147","170"
	};

	static public String[] UNICOM = { "130", "131", "132", "145", "155", "156",
			"176", "185", "186","170"
	};

	static public String[] TELECOME = { "133", "153", "177", "180", "181",
			"189", "134","170"
	};

	String[] phoneSegment = {
			"","","",""
	};

	public static List<String> getPhoneSegment() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < CMCC.length; i++) {
			list.add(CMCC[i]);
		}
		for (int i = 0; i < UNICOM.length; i++) {
			list.add(UNICOM[i]);
		}
		for (int i = 0; i < TELECOME.length; i++) {
			list.add(TELECOME[i]);
		}
		return list;
	}
	
	//添加一个全部进去
	public static List<String> getPhoneSegment2() {
		List<String> list = new ArrayList<String>();
		list.add("全部");
		list.addAll(getPhoneSegment());
		return list;
	}
}
