/*
 * Part of the stand-in API server (see ApiServer): the products tab and a single product, from the
 * products PublishApi keeps (Store.products); more products are seeded from data.json
 * "MomentsSocial" "Products" (DaysAgo gives the date). The tab lists one category ("0": all),
 * newest first, a page at a time, each page older than the time stamp asked for; opening a product
 * counts a click.
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductShowApi {

	static final int PAGE_SIZE = 10;

	static void register(final ApiServer server) throws java.io.IOException {
		final Store store = server.store;
		try {
			Store.seedDated(store.seed.getJSONObject("MomentsSocial").getJSONArray("Products"), "Date", store.products);
		} catch (JSONException e) {
			throw new java.io.IOException(e);
		}
	}

	/** Products/Get?2&category&ts (the tab) and Products/Get?3&productId (one product). */
	static JSONObject answer(Store store, Req req) throws Exception {
		if (req.has("3")) {
			for (JSONObject product : store.products) {
				if (product.getString("Id").equals(req.get("productId"))) {
					product.put("ClickNum", product.getInt("ClickNum") + 1);
					return new JSONObject().put("Count", 1).put("Items", new JSONArray().put(UserProductsApi.shown(store, product)));
				}
			}
			throw new ApiServer.Refused("1", "该产品已被删除");
		}
		if (!req.has("2")) {
			throw new ApiServer.Refused("1", "参数错误");
		}
		String category = req.need("category", "参数错误");
		long ts = Long.parseLong(req.need("ts", "参数错误"));
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject product : store.products) {
			if ((category.equals("0") || product.getJSONObject("Category").getString("Id").equals(category))
					&& Store.seconds(product.getString("Date")) < ts) {
				shown.add(product);
			}
		}
		shown.sort((a, b) -> b.optString("Date").compareTo(a.optString("Date")));
		JSONArray items = new JSONArray();
		for (int i = 0; i < shown.size() && i < PAGE_SIZE; i++) {
			items.put(UserProductsApi.shown(store, shown.get(i)));
		}
		return new JSONObject().put("Count", items.length()).put("Items", items);
	}
}
