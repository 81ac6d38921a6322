/*
 * Part of the stand-in API server (see ApiServer): who follows whom, kept in the follower's account
 * as "Follows" [{UserId, Date}], seeded from data.json "MomentsSocial" "Follows" (DaysAgo gives the
 * date). Listed newest first, a page at a time, each page older than the time stamp asked for.
 */
package apiserver;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FollowsApi {

	static final int PAGE_SIZE = 10;

	static void register(final ApiServer server) throws java.io.IOException {
		final Store store = server.store;
		try {
			JSONArray seeded = store.seed.getJSONObject("MomentsSocial").getJSONArray("Follows");
			for (int i = 0; i < seeded.length(); i++) {
				JSONObject follow = seeded.getJSONObject(i);
				follows(store.accountById(follow.getString("Follower"))).put(new JSONObject().put("UserId", follow.getString("UserId"))
						.put("Date", Store.daysAgo(follow.getInt("DaysAgo"), i)));
			}
		} catch (JSONException | ApiServer.Refused e) {
			throw new java.io.IOException(e);
		}
		server.on("POST", "/Moments/Follow", "关注成功", req -> {
			JSONArray follows = follows(store.accountById(req.get("Follower")));
			String userId = store.accountById(req.get("UserId")).getString("Id");
			if (indexOf(follows, userId) >= 0) {
				throw new ApiServer.Refused("1", "您已经关注过了");
			}
			follows.put(new JSONObject().put("UserId", userId).put("Date", Store.now()));
			return null;
		});
		server.on("POST", "/Moments/CancelFollow", "取消关注成功", req -> {
			JSONArray follows = follows(store.accountById(req.get("Follower")));
			int i = indexOf(follows, req.get("UserId"));
			if (i < 0) {
				throw new ApiServer.Refused("1", "您还没有关注");
			}
			follows.remove(i);
			return null;
		});
		server.on("GET", "/Moments/FollowsCount", "获取成功", req -> follows(store.accountById(req.get("userId"))).length());
		server.on("GET", "/Moments/Follows", "获取成功", req -> {
			JSONArray follows = follows(store.accountById(req.get("userId")));
			long ts = Long.parseLong(req.need("ts", "参数错误"));
			JSONArray items = new JSONArray();
			for (int i = follows.length() - 1; i >= 0 && items.length() < PAGE_SIZE; i--) {
				JSONObject follow = follows.getJSONObject(i);
				if (Store.seconds(follow.getString("Date")) < ts) {
					items.put(user(store, follow.getString("UserId")).put("SortDate", follow.getString("Date")));
				}
			}
			return new JSONObject().put("Count", items.length()).put("Items", items);
		});
	}

	/** The users the account follows, oldest first. */
	static JSONArray follows(JSONObject account) throws JSONException {
		return MomentsApi.list(account, "Follows");
	}

	/** Whether the one user follows the other. */
	static boolean follows(Store store, String follower, String userId) throws JSONException, ApiServer.Refused {
		return indexOf(follows(store.accountById(follower)), userId) >= 0;
	}

	/** How many accounts follow the user. */
	static int followers(Store store, String userId) throws JSONException {
		int count = 0;
		for (JSONObject account : store.accounts.values()) {
			if (indexOf(follows(account), userId) >= 0) {
				count++;
			}
		}
		return count;
	}

	private static int indexOf(JSONArray follows, String userId) throws JSONException {
		return MomentsApi.indexOf(follows, "UserId", userId);
	}

	/** A user as the app's lists read one: Id, NickName, HeadImageUrl, QRCodeImageUrl. */
	static JSONObject user(Store store, String id) throws JSONException, ApiServer.Refused {
		JSONObject account = store.accountById(id);
		return new JSONObject().put("Id", id).put("NickName", account.getString("NickName"))
				.put("HeadImageUrl", store.url(account.getString("HeadImageUrl"))).put("QRCodeImageUrl", QrCardApi.qrCodeOf(store, id));
	}
}
