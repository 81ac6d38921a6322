/*
 * Part of the stand-in API server (see ApiServer): the home screen's banners and recommended apps,
 * answered from data.json; the accounts of data.json "HomeAccounts" join the others, and the posts of
 * "HomeMoments" (published "MinutesAgo", "Likes" a list of user ids) join Store.moments.
 */
package apiserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeApi {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	static void register(final ApiServer server) throws java.io.IOException {
		final Store store = server.store;
		try {
			JSONArray accounts = store.seed.getJSONArray("HomeAccounts");
			for (int i = 0; i < accounts.length(); i++) {
				store.addAccount(accounts.getJSONObject(i));
			}
			JSONArray moments = store.seed.getJSONArray("HomeMoments");
			for (int i = 0; i < moments.length(); i++) {
				JSONObject moment = new JSONObject(moments.getJSONObject(i).toString());
				String date = LocalDateTime.now().minusMinutes((Integer) moment.remove("MinutesAgo")).format(DATE);
				JSONArray likers = (JSONArray) moment.remove("Likes");
				JSONArray likes = new JSONArray();
				for (int j = 0; likers != null && j < likers.length(); j++) {
					likes.put(new JSONObject().put("UserId", likers.getString(j)).put("Date", date));
				}
				JSONArray comments = moment.optJSONArray("Comments");
				for (int j = 0; comments != null && j < comments.length(); j++) {
					comments.getJSONObject(j).put("PublishDate", date);
				}
				store.moments.add(moment.put("PublishDate", date).put("Likes", likes));
			}
		} catch (org.json.JSONException e) {
			throw new java.io.IOException(e);
		}
		server.on("GET", "/Global/BannerList", "获取成功", req -> {
			JSONArray banners = store.seed.getJSONArray("HomeBanners");
			JSONArray items = new JSONArray();
			for (int i = 0; i < banners.length(); i++) {
				JSONObject banner = banners.getJSONObject(i);
				items.put(new JSONObject().put("Url", store.url(banner.getString("Url"))).put("Link", banner.getString("Link")));
			}
			return new JSONObject().put("Count", items.length()).put("Items", items);
		});
		server.on("GET", "/Global/SoftRecommend", "获取成功", req -> {
			JSONArray apps = store.seed.getJSONArray("SoftList");
			JSONArray list = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
				list.put(app.put("ImageUrl", store.url(app.getString("ImageUrl"))));
			}
			return new JSONObject().put("SoftList", list);
		});
	}
}
