/*
 * Part of the stand-in API server (see ApiServer): one user's posts ("moments") and a single post,
 * with their likes, comments and collects, and the background of a user's posts page. The posts are
 * PublishApi's (Store.moments); a post keeps its likes as "Likes" [{UserId, Date}] and its comments
 * as "Comments" [{Id, FromUserId, ToUserId, Content, PublishDate}]; an account keeps what it
 * collected as "Collects" [{MomentId, Date}] and its background as "MomentsBackground". More posts,
 * with likes, comments and collects, are seeded from data.json "MomentsSocial" (DaysAgo gives the
 * dates). Lists are newest first, a page at a time, each page older than the time stamp asked for.
 */
package apiserver;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MomentsApi {

	static final int PAGE_SIZE = 10;

	static void register(final ApiServer server) throws java.io.IOException {
		final Store store = server.store;
		try {
			seed(store);
		} catch (JSONException | ApiServer.Refused e) {
			throw new java.io.IOException(e);
		}
		// Moments/Get?1&userId&currentUserId&ts: a user's posts; ?3&momentId&currentUserId: one post; ?2: the
		// feed (HomeApi).
		server.on("GET", "/Moments/Get", "获取成功", req -> {
			String viewer = req.get("currentUserId");
			if (req.has("3")) {
				return shown(store, moment(store, req.get("momentId")), viewer);
			}
			if (req.has("2")) {
				return HomeApi.feed(store, req);
			}
			if (!req.has("1")) {
				throw new ApiServer.Refused("1", "参数错误");
			}
			JSONObject account = store.accountById(req.get("userId"));
			String userId = account.getString("Id");
			long ts = Long.parseLong(req.need("ts", "参数错误"));
			JSONArray items = new JSONArray();
			for (int i = store.moments.size() - 1; i >= 0 && items.length() < PAGE_SIZE; i--) {
				JSONObject moment = store.moments.get(i);
				if (moment.getString("UserId").equals(userId) && Store.seconds(moment.getString("PublishDate")) < ts) {
					items.put(shown(store, moment, viewer));
				}
			}
			return new JSONObject().put("Count", items.length()).put("Items", items)
					.put("OtherData", store.url(account.optString("MomentsBackground")))
					.put("OtherData2", new JSONObject().put("FollowerNum", FollowsApi.followers(store, userId)));
		});
		server.on("POST", "/Moments/Delete", "已删除信息", req -> {
			JSONObject moment = moment(store, req.get("MomentId"));
			if (!moment.getString("UserId").equals(req.get("UserId"))) {
				throw new ApiServer.Refused("1", "只能删除自己发布的信息");
			}
			store.moments.remove(moment);
			return null;
		});
		server.on("POST", "/Moments/Like", "点赞成功", req -> {
			JSONArray likes = list(moment(store, req.get("MomentId")), "Likes");
			String userId = store.accountById(req.get("UserId")).getString("Id");
			if (indexOf(likes, "UserId", userId) >= 0) {
				throw new ApiServer.Refused("1", "您已经赞过了");
			}
			likes.put(new JSONObject().put("UserId", userId).put("Date", Store.now()));
			return null;
		});
		server.on("POST", "/Moments/CancelLike", "已取消点赞", req -> {
			JSONArray likes = list(moment(store, req.get("MomentId")), "Likes");
			int i = indexOf(likes, "UserId", req.get("UserId"));
			if (i < 0) {
				throw new ApiServer.Refused("1", "您还没有赞过");
			}
			likes.remove(i);
			return null;
		});
		server.on("POST", "/Moments/Comment", "发布评论成功", req -> {
			JSONObject moment = moment(store, req.get("MomentId"));
			String from = store.accountById(req.get("FromUserId")).getString("Id");
			String to = store.accountById(req.get("ToUserId")).getString("Id");
			return comment(store, moment, from, to, req.need("Content", "评论内容不能为空"), Store.now());
		});
		// The app sends the comment's id as MomentId, and the comment's writer as UserId.
		server.on("POST", "/Moments/DeleteComment", "已删除评论", req -> {
			for (JSONObject moment : store.moments) {
				JSONArray comments = list(moment, "Comments");
				int i = indexOf(comments, "Id", req.get("MomentId"));
				if (i >= 0) {
					if (!comments.getJSONObject(i).getString("FromUserId").equals(req.get("UserId"))) {
						throw new ApiServer.Refused("1", "只能删除自己的评论");
					}
					comments.remove(i);
					return null;
				}
			}
			throw new ApiServer.Refused("1", "评论不存在");
		});
		server.on("GET", "/Moments/CollectsCount", "获取成功",
				req -> collects(store, store.accountById(req.get("userId"))).size());
		server.on("GET", "/Moments/Collects", "获取成功", req -> {
			java.util.List<JSONObject> collects = collects(store, store.accountById(req.get("userId")));
			long ts = Long.parseLong(req.need("ts", "参数错误"));
			JSONArray items = new JSONArray();
			for (int i = collects.size() - 1; i >= 0 && items.length() < PAGE_SIZE; i--) {
				JSONObject collect = collects.get(i);
				if (Store.seconds(collect.getString("Date")) < ts) {
					JSONObject moment = moment(store, collect.getString("MomentId"));
					items.put(new JSONObject().put("Id", moment.getString("Id")).put("Content", moment.getString("Content"))
							.put("PublishDate", moment.getString("PublishDate")).put("SortDate", collect.getString("Date"))
							.put("LikeNum", list(moment, "Likes").length()).put("CommentNum", list(moment, "Comments").length())
							.put("CollectNum", collectors(store, moment.getString("Id"))).put("PhotoList", photos(store, moment))
							.put("User", FollowsApi.user(store, moment.getString("UserId"))));
				}
			}
			return new JSONObject().put("Count", items.length()).put("Items", items);
		});
		server.on("POST", "/Moments/CancelCollect", "已取消收藏", req -> {
			JSONArray collects = list(store.accountById(req.get("UserId")), "Collects");
			int i = indexOf(collects, "MomentId", req.get("MomentId"));
			if (i < 0) {
				throw new ApiServer.Refused("1", "您还没有收藏");
			}
			collects.remove(i);
			return null;
		});
		server.on("POST", "/Upload/MomentsBackground", "上传成功", req -> {
			JSONObject account = store.accountById(req.get("userId"));
			account.put("MomentsBackground", UserCentreApi.keep(store, req, "bg" + account.getString("Id")));
			return store.url(account.getString("MomentsBackground"));
		});
	}

	private static void seed(Store store) throws JSONException, ApiServer.Refused {
		JSONObject social = store.seed.getJSONObject("MomentsSocial");
		Store.seedDated(social.getJSONArray("Moments"), "PublishDate", store.moments);
		JSONArray likes = social.getJSONArray("Likes");
		for (int i = 0; i < likes.length(); i++) {
			JSONObject like = likes.getJSONObject(i);
			list(moment(store, like.getString("MomentId")), "Likes")
					.put(new JSONObject().put("UserId", like.getString("UserId")).put("Date", Store.daysAgo(0, i)));
		}
		JSONArray comments = social.getJSONArray("Comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			comment(store, moment(store, c.getString("MomentId")), c.getString("FromUserId"), c.getString("ToUserId"),
					c.getString("Content"), Store.daysAgo(0, i));
		}
		JSONArray collects = social.getJSONArray("Collects");
		for (int i = 0; i < collects.length(); i++) {
			JSONObject collect = collects.getJSONObject(i);
			list(store.accountById(collect.getString("UserId")), "Collects").put(new JSONObject()
					.put("MomentId", collect.getString("MomentId")).put("Date", Store.daysAgo(collect.getInt("DaysAgo"), i)));
		}
	}

	/** Adds a comment to the post; returns its id, unique among all posts' comments. */
	private static String comment(Store store, JSONObject moment, String from, String to, String content, String date)
			throws JSONException {
		int id = 0;
		for (JSONObject m : store.moments) {
			JSONArray comments = list(m, "Comments");
			for (int i = 0; i < comments.length(); i++) {
				id = Math.max(id, Integer.parseInt(comments.getJSONObject(i).getString("Id")));
			}
		}
		String commentId = String.valueOf(id + 1);
		list(moment, "Comments").put(new JSONObject().put("Id", commentId).put("FromUserId", from).put("ToUserId", to)
				.put("Content", content).put("PublishDate", date));
		return commentId;
	}

	/** A post as the app reads it; Follows, Collects and Likes say what the viewer did. */
	static JSONObject shown(Store store, JSONObject moment, String viewer) throws JSONException, ApiServer.Refused {
		String id = moment.getString("Id");
		String author = moment.getString("UserId");
		JSONArray likeList = new JSONArray();
		JSONArray likes = list(moment, "Likes");
		for (int i = 0; i < likes.length(); i++) {
			JSONObject like = likes.getJSONObject(i);
			likeList.put(new JSONObject().put("MomentId", id).put("Type", 1).put("Date", like.getString("Date"))
					.put("User", FollowsApi.user(store, like.getString("UserId"))));
		}
		JSONArray commentList = new JSONArray();
		JSONArray comments = list(moment, "Comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject comment = comments.getJSONObject(i);
			commentList.put(new JSONObject().put("Id", comment.getString("Id")).put("MomentId", id)
					.put("Content", comment.getString("Content")).put("PublishDate", comment.getString("PublishDate"))
					.put("FromUser", FollowsApi.user(store, comment.getString("FromUserId")))
					.put("ToUser", FollowsApi.user(store, comment.getString("ToUserId"))));
		}
		JSONObject viewerAccount = store.findAccount(viewer);
		return new JSONObject().put("Id", id).put("Content", moment.getString("Content"))
				.put("PublishDate", moment.getString("PublishDate"))
				.put("Follows", viewerAccount != null && FollowsApi.follows(store, viewer, author))
				.put("Collects", viewerAccount != null && indexOf(list(viewerAccount, "Collects"), "MomentId", id) >= 0)
				.put("Likes", indexOf(likes, "UserId", viewer) >= 0).put("FollowerNum", FollowsApi.followers(store, author))
				.put("PhotoList", photos(store, moment)).put("LikeList", likeList).put("CommentList", commentList)
				.put("User", FollowsApi.user(store, author));
	}

	static JSONObject moment(Store store, String id) throws JSONException, ApiServer.Refused {
		for (JSONObject moment : store.moments) {
			if (moment.getString("Id").equals(id)) {
				return moment;
			}
		}
		throw new ApiServer.Refused("1", "该信息已被删除");
	}

	/** The account's collects of posts that still exist, oldest first. */
	private static java.util.List<JSONObject> collects(Store store, JSONObject account) throws JSONException {
		java.util.List<JSONObject> collects = new java.util.ArrayList<JSONObject>();
		JSONArray all = list(account, "Collects");
		for (int i = 0; i < all.length(); i++) {
			for (JSONObject moment : store.moments) {
				if (moment.getString("Id").equals(all.getJSONObject(i).getString("MomentId"))) {
					collects.add(all.getJSONObject(i));
				}
			}
		}
		return collects;
	}

	private static int collectors(Store store, String momentId) throws JSONException {
		int count = 0;
		for (JSONObject account : store.accounts.values()) {
			if (indexOf(list(account, "Collects"), "MomentId", momentId) >= 0) {
				count++;
			}
		}
		return count;
	}

	/** The post's pictures as one string, a JSON array of image addresses. */
	private static String photos(Store store, JSONObject moment) throws JSONException {
		JSONArray photos = new JSONArray();
		JSONArray stored = moment.getJSONArray("PhotoList");
		for (int i = 0; i < stored.length(); i++) {
			photos.put(store.url(stored.getString(i)));
		}
		return photos.toString();
	}

	/** The named array of the object, made empty when it has none. */
	static JSONArray list(JSONObject object, String name) throws JSONException {
		if (!object.has(name)) {
			object.put(name, new JSONArray());
		}
		return object.getJSONArray(name);
	}

	static int indexOf(JSONArray list, String field, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(field).equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
