/*
 * Part of the stand-in API server (see ApiServer): the app-wide settings under Global and HotSearch,
 * answered from data.json.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

class GlobalApi {

	static void register(final ApiServer server) {
		final JSONObject seed = server.store.seed;
		server.on("GET", "/Global/Version", "获取成功", req -> seed.getJSONObject("Version"));
		server.on("GET", "/Global/MomentsBanner", "获取成功", req -> {
			JSONArray items = new JSONArray(seed.getJSONArray("MomentsBanner").toString());
			for (int i = 0; i < items.length(); i++) {
				items.getJSONObject(i).put("Url", server.store.url(items.getJSONObject(i).getString("Url")));
			}
			return new JSONObject().put("Items", items);
		});
		server.on("GET", "/HotSearch/Words", "获取成功", req -> {
			JSONArray words = seed.getJSONArray("HotWords");
			int count = Math.min(req.getInt("count", words.length()), words.length());
			JSONArray items = new JSONArray();
			for (int i = 0; i < count; i++) {
				items.put(words.get(i));
			}
			return new JSONObject().put("Count", count).put("Items", items);
		});
	}
}
