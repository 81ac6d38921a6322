/*
 * Turns a region JSON asset into Province objects, each with its City list, and also provides a
 * built-in province table with no cities. Callers chain the steps: getJsonObject reads and parses
 * the asset, getData takes its "data" array, and getProvincesList calls getCityList once per
 * entry. PersonalQrCodeFragment uses exactly this chain. A missing key, a wrong value type, bad
 * JSON or an unreadable asset all surface as JSONException, because getJsonObject rewraps read
 * errors.
 */
package com.evdatix.zhufenshenqi.connect;

import android.content.Context;

import com.evdatix.zhufenshenqi.bean.City;
import com.evdatix.zhufenshenqi.bean.Province;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市数据：读取assets中的地区文件（如area2.json）。文件为 {"data":[{"name","code","city":[{"name","code"}]}]}，
 * 第一项是“全部”（code 0），每个省的城市列表以“全部”（省的code）开头；code为行政区划代码。
 */
public class GetProvinceData {

	/** 本地的省份编码与名称，两个数组下标一一对应 */
	private static String[] province_code = { "110000", "120000", "130000",
			"140000", "150000", "210000", "220000", "230000", "310000",
			"320000", "330000", "340000", "350000", "360000", "370000",
			"410000", "420000", "430000", "440000", "450000", "460000",
			"500000", "510000", "520000", "530000", "540000", "610000",
			"620000", "630000", "640000", "650000", "710000", "810000",
			"820000" };
	/**
	 * Must keep the same length and order as province_code (34 entries each). getLocalProvinces
	 * pairs the two arrays by index, and a shorter name array would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String[] province_name = { "北京市", "天津市", "河北省",
			"山西省", "内蒙古自治区", "辽宁省", "吉林省", "黑龙江省", "上海市",
			"江苏省", "浙江省", "安徽省", "福建省", "江西省", "山东省",
			"河南省", "湖北省", "湖南省", "广东省", "广西壮族自治区", "海南省",
			"重庆市", "四川省", "贵州省", "云南省", "西藏自治区", "陕西省",
			"甘肃省", "青海省", "宁夏回族自治区", "新疆维吾尔自治区", "台湾省", "香港特别行政区",
			"澳门特别行政区" };

	/**
	 * 读取assets下的json文件
	 */
	public static JSONObject getJsonObject(String assetName, Context context)
			throws JSONException {
		try {
			InputStream in = context.getAssets().open(assetName);
			// The asset is copied into memory in 4096-byte chunks and decoded as UTF-8 only once
			// it is complete, so multi-byte characters split across chunks are still decoded
			// correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at the end of the stream. It returns 0 only for a zero-length
			// buffer, which cannot happen here.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			// Turning the IOException into a JSONException lets callers handle a missing asset and
			// bad JSON with one catch. The message carries the asset name and the text of the
			// original exception.
			throw new JSONException("读取" + assetName + "失败：" + e);
		}
	}

	/**
	 * 省份数组
	 */
	public static JSONArray getData(JSONObject object) throws JSONException {
		// getJSONArray throws JSONException when "data" is missing or is not an array.
		return object.getJSONArray("data");
	}

	/**
	 * 省份列表，每个省带它的城市列表
	 */
	public static List<Province> getProvincesList(JSONArray data)
			throws JSONException {
		List<Province> provinces = new ArrayList<Province>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject object = data.getJSONObject(i);
			Province province = new Province();
			province.setProvince(object.getString("name"));
			province.setProvince_code(object.getString("code"));
			// Gets the whole array and the index rather than the entry itself, so getCityList
			// fetches entry i again. Each province gets its city list as soon as its own fields
			// are set.
			province.setList(getCityList(data, i));
			provinces.add(province);
		}
		return provinces;
	}

	/**
	 * 第provinceIndex个省的城市列表
	 */
	public static List<City> getCityList(JSONArray data, int provinceIndex)
			throws JSONException {
		List<City> cities = new ArrayList<City>();
		// Every entry must carry a "city" array, or getJSONArray throws and the whole province
		// list fails.
		JSONArray array = data.getJSONObject(provinceIndex).getJSONArray("city");
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			City city = new City();
			city.setCity(object.getString("name"));
			// Codes are read with getString. In the area file a "全部" city carries its province's
			// code, so choosing it selects the whole province.
			city.setCity_code(object.getString("code"));
			cities.add(city);
		}
		return cities;
	}

	/**
	 * 本地的省份列表（不含城市）
	 */
	public static List<Province> getLocalProvinces() {
		// New Province objects are built on each call, so callers may change them freely. Their
		// city list is never set and stays null.
		List<Province> provinces = new ArrayList<Province>();
		for (int i = 0; i < province_code.length; i++) {
			Province province = new Province();
			province.setProvince(province_name[i]);
			province.setProvince_code(province_code[i]);
			provinces.add(province);
		}
		return provinces;
	}
}
