/*
 * Part of the stand-in API server (see ApiServer): phone resources. PhoneBlocks in data.json gives each
 * city (by its area2.json code) the number blocks it holds, each the first seven digits of a mobile
 * number; a number is a block and four more digits. Local gives numbers of a city (0: every city; a
 * code ending in 0000: the province's cities) and a segment (the first three digits; 0: every one);
 * Precise gives numbers of the block a user types. Both make as many distinct numbers as asked, up to
 * LIMIT and what the blocks hold. PhoneCompanies gives companies with a contact and the contact's
 * numbers, by industry or by province.
 */
package apiserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PhoneApi {

	static final int LIMIT = 200;

	private static final Random random = new Random();

	static void register(final ApiServer server) {
		final JSONObject seed = server.store.seed;
		server.on("GET", "/PhoneResource/Local", "获取成功", req -> {
			String cityId = req.get("cityId").isEmpty() ? "0" : req.get("cityId");
			String prefix = req.get("prefix").isEmpty() ? "0" : req.get("prefix");
			List<String> blocks = new ArrayList<String>();
			JSONObject cities = seed.getJSONObject("PhoneBlocks");
			for (Iterator<String> it = cities.keys(); it.hasNext();) {
				String city = it.next();
				boolean inCity = cityId.equals("0") || cityId.equals(city)
						|| cityId.endsWith("0000") && city.startsWith(cityId.substring(0, 2));
				JSONArray list = cities.getJSONArray(city);
				for (int i = 0; i < list.length(); i++) {
					if (inCity && (prefix.equals("0") || list.getString(i).startsWith(prefix))) {
						blocks.add(list.getString(i));
					}
				}
			}
			return numbers(blocks, req.getInt("count", 0));
		});
		server.on("GET", "/PhoneResource/Precise", "获取成功", req -> {
			String prefix = req.get("prefix");
			if (!prefix.matches("1\\d{6}")) {
				throw new ApiServer.Refused("1", "请输入正确的号码前7位");
			}
			List<String> blocks = new ArrayList<String>();
			JSONObject cities = seed.getJSONObject("PhoneBlocks");
			for (Iterator<String> it = cities.keys(); it.hasNext();) {
				JSONArray list = cities.getJSONArray(it.next());
				for (int i = 0; i < list.length(); i++) {
					if (list.getString(i).equals(prefix)) {
						blocks.add(prefix);
					}
				}
			}
			return numbers(blocks, req.getInt("count", 0));
		});
		server.on("GET", "/PhoneResource/Industry", "获取成功", req -> companies(seed, "Industry", req.get("id"),
				req.getInt("count", 20)));
		server.on("GET", "/PhoneResource/Area", "获取成功", req -> companies(seed, "Province", req.get("provinceId"),
				req.getInt("count", 20)));
	}

	/** Distinct numbers from the blocks: as many as asked, up to LIMIT and 10000 a block. */
	private static JSONObject numbers(List<String> blocks, int count) throws JSONException {
		int wanted = Math.max(0, Math.min(Math.min(count, LIMIT), blocks.size() * 10000));
		Set<String> phones = new LinkedHashSet<String>();
		while (phones.size() < wanted) {
			phones.add(blocks.get(random.nextInt(blocks.size())) + String.format("%04d", random.nextInt(10000)));
		}
		JSONArray list = new JSONArray();
		for (String phone : phones) {
			list.put(new JSONObject().put("Phone", phone));
		}
		return new JSONObject().put("PhoneResourceList", list);
	}

	/** The first count companies whose Industry or Province (by) has the id; OtherData is that one. */
	private static JSONObject companies(JSONObject seed, String by, String id, int count) throws JSONException {
		JSONArray all = seed.getJSONArray("PhoneCompanies");
		JSONArray items = new JSONArray();
		for (int i = 0; i < all.length() && items.length() < count; i++) {
			JSONObject company = all.getJSONObject(i);
			if (company.getJSONObject(by).getString("Id").equals(id)) {
				items.put(new JSONObject().put("CompanyName", company.getString("CompanyName"))
						.put("LinkMan", company.getString("LinkMan")).put("PhoneList", company.getJSONArray("PhoneList"))
						.put("OtherData", company.getJSONObject(by)));
			}
		}
		return new JSONObject().put("Items", items);
	}
}
