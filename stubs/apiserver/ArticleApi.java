/*
 * Part of the stand-in API server (see ApiServer): the articles of data.json, by kind and industry,
 * a page at a time.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ArticleApi {

	static final int PAGE_SIZE = 5;

	static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("GET", "/Article/Recommend", "获取成功",
				req -> page(store, "Recommend", req.getInt("industryId", 0), req.getInt("page", 1), PAGE_SIZE));
		server.on("GET", "/Article/Best", "获取成功",
				req -> page(store, "Best", req.getInt("industryId", 0), req.getInt("page", 1), PAGE_SIZE));
		server.on("GET", "/Article/Default", "获取成功",
				req -> page(store, null, 0, req.getInt("page", 1), req.getInt("count", 10)));
	}

	/** One page of the articles of a kind (null: all) in an industry (0: all), newest first as stored. */
	private static JSONObject page(Store store, String kind, int industry, int page, int size) throws JSONException,
			ApiServer.Refused {
		JSONArray all = store.seed.getJSONArray("Articles");
		JSONArray items = new JSONArray();
		int total = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject article = all.getJSONObject(i);
			if ((kind == null || kind.equals(article.getString("Kind")))
					&& (industry == 0 || String.valueOf(industry).equals(article.getString("Industry")))) {
				if (total >= (page - 1) * size && total < page * size) {
					items.put(shown(store, article));
				}
				total++;
			}
		}
		return new JSONObject().put("Page", page).put("Count", items.length()).put("TotalCount", total).put("Items", items);
	}

	private static JSONObject shown(Store store, JSONObject article) throws JSONException, ApiServer.Refused {
		JSONObject publisher = store.accountById(article.getString("Publisher"));
		return new JSONObject().put("Id", article.getString("Id")).put("Title", article.getString("Title"))
				.put("Description", article.getString("Description")).put("ImageUrl", store.url(article.getString("ImageUrl")))
				.put("PublishDate", article.getString("PublishDate")).put("Url", article.getString("Url"))
				.put("ReadNum", article.getInt("ReadNum"))
				.put("Publisher", new JSONObject().put("Id", publisher.getString("Id"))
						.put("NickName", publisher.getString("NickName"))
						.put("HeadImageUrl", store.url(publisher.getString("HeadImageUrl")))
						.put("Industry", publisher.getJSONObject("Industry")));
	}
}
