/*
 * Part of the stand-in API server (see ApiServer): the home screen's banners and recommended apps,
 * everyone's posts (the feed, Moments/Get?2, answered through MomentsApi) and collecting a post,
 * answered from data.json; the accounts of data.json "HomeAccounts" join the others, and the posts of
 * "HomeMoments" (published "MinutesAgo", "Likes" a list of user ids) join Store.moments.
 */
package apiserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeApi {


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
				String date = LocalDateTime.now().minusMinutes((Integer) moment.remove("MinutesAgo")).format(Store.DATE);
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
		server.on("POST", "/Moments/Collect", "收藏成功", req -> {
			JSONObject account = store.accountById(req.get("UserId"));
			JSONObject moment = MomentsApi.moment(store, req.get("MomentId"));
			if (moment.getString("UserId").equals(account.getString("Id"))) {
				throw new ApiServer.Refused("1", "不能收藏自己发布的信息");
			}
			JSONArray collects = MomentsApi.list(account, "Collects");
			if (MomentsApi.indexOf(collects, "MomentId", moment.getString("Id")) >= 0) {
				throw new ApiServer.Refused("1", "您已经收藏过了");
			}
			collects.put(new JSONObject().put("MomentId", moment.getString("Id")).put("Date", Store.now()));
			return null;
		});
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

	/** Moments/Get?2&currentUserId&ts: everyone's posts, newest first, a page older than ts. */
	static JSONObject feed(Store store, Req req) throws Exception {
		long ts = Long.parseLong(req.need("ts", "参数错误"));
		List<JSONObject> moments = new ArrayList<JSONObject>(store.moments);
		Collections.sort(moments, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("PublishDate").compareTo(a.optString("PublishDate"));
			}
		});
		JSONArray items = new JSONArray();
		for (JSONObject moment : moments) {
			if (items.length() < MomentsApi.PAGE_SIZE && Store.seconds(moment.getString("PublishDate")) < ts) {
				items.put(MomentsApi.shown(store, moment, req.get("currentUserId")));
			}
		}
		return new JSONObject().put("Count", items.length()).put("Items", items);
	}
}
