/*
 * Part of the stand-in API server (see ApiServer): the products PublishApi keeps (Store.products),
 * one user's at a time, newest first, each page older than the time stamp asked for.
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserProductsApi {

	static final int PAGE_SIZE = 10;

	static void register(final ApiServer server) {
		final Store store = server.store;
		// Products/Get?1&userId&ts: one user's products (?2 and ?3: ProductShowApi).
		server.on("GET", "/Products/Get", "获取成功", req -> {
			if (!req.has("1")) {
				return ProductShowApi.answer(store, req);
			}
			String userId = store.accountById(req.get("userId")).getString("Id");
			long ts = Long.parseLong(req.need("ts", "参数错误"));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject product : store.products) {
				if (product.getString("UserId").equals(userId) && Store.seconds(product.getString("Date")) < ts) {
					mine.add(product);
				}
			}
			// The dates are all written alike, so they sort as text: newest first.
			mine.sort((a, b) -> b.optString("Date").compareTo(a.optString("Date")));
			JSONArray items = new JSONArray();
			for (int i = 0; i < mine.size() && i < PAGE_SIZE; i++) {
				items.put(shown(store, mine.get(i)));
			}
			return new JSONObject().put("Count", items.length()).put("Items", items);
		});
	}

	/** A product as the app reads it; PhotoList is one string, a JSON array of image addresses. */
	static JSONObject shown(Store store, JSONObject product) throws JSONException, ApiServer.Refused {
		JSONObject user = store.accountById(product.getString("UserId"));
		JSONArray photos = new JSONArray();
		for (int i = 0; i < product.getJSONArray("PhotoList").length(); i++) {
			photos.put(store.url(product.getJSONArray("PhotoList").getString(i)));
		}
		return new JSONObject().put("Id", product.getString("Id")).put("Title", product.getString("Title"))
				.put("Description", product.getString("Description")).put("Content", product.getString("Content"))
				.put("Date", product.getString("Date")).put("ClickNum", product.getInt("ClickNum"))
				.put("User", new JSONObject().put("Id", user.getString("Id")).put("NickName", user.getString("NickName"))
						.put("HeadImageUrl", store.url(user.getString("HeadImageUrl")))
						.put("QRCodeImageUrl", QrCardApi.qrCodeOf(store, user.getString("Id"))))
				.put("Category", product.getJSONObject("Category")).put("PhotoList", photos.toString());
	}
}
