/*
 * Part of the stand-in API server (see ApiServer): the fans exchange. Each user adds other users as
 * fans (one point each, from the account's AddFans points); a ranking of users by how many have
 * added them; and pinning: a user pays, by the rule TopMostRule, to stand first in an industry and
 * area scope. Industry 0 is every industry; area 0 is the whole country, a code ending in 0000 a
 * province (its cities included), any other code a city. The accounts under FansAccounts and the
 * relations under Fans in data.json are added to the seed.
 */
package apiserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FansApi {

	static final int PAGE_SIZE = 5;

	private final Store store;
	/** Each user's fans: the ids of the users they added, in the order added. */
	private final Map<String, Set<String>> fans = new HashMap<String, Set<String>>();
	/** Pins, newest last: {UserId, CityId, IndustryId}. */
	private final List<JSONObject> pins = new ArrayList<JSONObject>();

	private FansApi(Store store) throws JSONException {
		this.store = store;
		JSONArray accounts = store.seed.getJSONArray("FansAccounts");
		for (int i = 0; i < accounts.length(); i++) {
			store.addAccount(accounts.getJSONObject(i));
		}
		JSONArray relations = store.seed.getJSONArray("Fans");
		for (int i = 0; i < relations.length(); i++) {
			JSONArray ids = relations.getJSONObject(i).getJSONArray("FansIdList");
			for (int j = 0; j < ids.length(); j++) {
				fansOf(relations.getJSONObject(i).getString("UserId")).add(ids.getString(j));
			}
		}
	}

	static void register(final ApiServer server) throws java.io.IOException {
		final FansApi api;
		try {
			api = new FansApi(server.store);
		} catch (JSONException e) {
			throw new java.io.IOException(e);
		}
		final Store store = server.store;
		server.on("GET", "/Global/TopMostRule", "获取成功", req -> store.seed.getJSONObject("TopMostRule"));
		server.on("GET", "/Fans", "获取成功", req -> {
			if (req.get("idOnly").equals("true")) {
				String id = store.accountById(req.get("userId")).getString("Id");
				return new JSONObject().put("FansIdList", new JSONArray(api.fansOf(id)));
			}
			return api.list(req, false);
		});
		server.on("GET", "/Rank", "获取成功", req -> api.list(req, true));
		server.on("POST", "/Fans", "加粉成功", req -> {
			JSONObject account = store.accountById(req.need("UserId", "请先登录"));
			String id = account.getString("Id");
			Set<String> added = new LinkedHashSet<String>();
			for (String fanId : req.need("FansList", "请选择要添加的粉丝").split(",")) {
				String fan = store.accountById(fanId.trim()).getString("Id");
				if (!fan.equals(id) && !api.fansOf(id).contains(fan)) {
					added.add(fan);
				}
			}
			api.spend(account, added.size());
			api.fansOf(id).addAll(added);
			return null;
		});
		server.on("POST", "/TopMost", "置顶成功", req -> {
			JSONObject account = store.accountById(req.need("UserId", "请先登录"));
			String cityId = req.get("CityId").isEmpty() ? "0" : req.get("CityId");
			String industryId = req.get("IndustryId").isEmpty() ? "0" : req.get("IndustryId");
			JSONObject rule = store.seed.getJSONObject("TopMostRule");
			int city = Integer.parseInt(cityId);
			int cost = rule.getInt(industryId.equals("0") ? "AllIndustry" : "Industry")
					+ rule.getInt(city == 0 ? "Country" : city % 10000 == 0 ? "Province" : "City");
			api.spend(account, cost);
			api.pins.add(new JSONObject().put("UserId", account.getString("Id")).put("CityId", cityId)
					.put("IndustryId", industryId));
			return null;
		});
	}

	Set<String> fansOf(String userId) {
		Set<String> set = fans.get(userId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			fans.put(userId, set);
		}
		return set;
	}

	/** Takes the points from the account, refused when it has fewer. */
	private void spend(JSONObject account, int points) throws JSONException, ApiServer.Refused {
		if (account.getInt("AddFans") < points) {
			throw new ApiServer.Refused("1", "积分不足，请获取积分后再来操作");
		}
		account.put("AddFans", account.getInt("AddFans") - points);
	}

	/**
	 * A page of users in the industry and area asked for, those pinned for that scope first (the
	 * newest pin first), then the rest: for the ranking, by how many users added them; for the add
	 * list, the other users not yet added, by sex too, newest account first.
	 */
	private JSONObject list(Req req, boolean rank) throws JSONException, ApiServer.Refused {
		final String industryId = req.get("industryId").isEmpty() ? "0" : req.get("industryId");
		final String cityId = req.get("cityId").isEmpty() ? "0" : req.get("cityId");
		String me = req.get("userId");
		int sex = req.getInt("sex", 0);
		List<JSONObject> pinned = new ArrayList<JSONObject>();
		for (int i = pins.size() - 1; i >= 0; i--) {
			JSONObject pin = pins.get(i);
			JSONObject user = store.accountById(pin.getString("UserId"));
			if (covers(pin.getString("IndustryId"), pin.getString("CityId"), industryId, cityId) && !pinned.contains(user)
					&& (rank || shownInList(user, me, sex))) {
				pinned.add(user);
			}
		}
		List<JSONObject> rest = new ArrayList<JSONObject>();
		for (JSONObject user : store.accounts.values()) {
			if (!pinned.contains(user) && matches(user, industryId, cityId) && (rank || shownInList(user, me, sex))) {
				rest.add(user);
			}
		}
		Comparator<JSONObject> order = Comparator.comparingInt(u -> -Integer.parseInt(u.optString("Id")));
		if (rank) {
			order = Comparator.<JSONObject>comparingInt(u -> -addedBy(u.optString("Id"))).thenComparing(order.reversed());
		}
		rest.sort(req.get("asc").equals("true") ? order.reversed() : order);
		pinned.addAll(rest);
		int page = Math.max(req.getInt("page", 1), 1);
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, pinned.size()); i++) {
			items.put(shown(pinned.get(i)));
		}
		return new JSONObject().put("Page", page).put("Count", items.length()).put("TotalCount", pinned.size())
				.put("Items", items);
	}

	/** For the add list: another user, not yet added by me, of the sex asked for (0: either). */
	private boolean shownInList(JSONObject user, String me, int sex) throws JSONException {
		String id = user.getString("Id");
		return !id.equals(me) && !fansOf(me).contains(id) && (sex == 0 || sexCode(user).equals(String.valueOf(sex)));
	}

	private static boolean matches(JSONObject user, String industryId, String cityId) throws JSONException {
		return (industryId.equals("0") || industryId.equals(user.getJSONObject("Industry").getString("Id")))
				&& (cityId.equals("0") || cityId.equals(user.getJSONObject("City").getString("Id"))
						|| cityId.equals(user.getJSONObject("Province").getString("Id")));
	}

	/** Whether a pin for one scope stands first in the scope asked for: the same or a narrower one. */
	private static boolean covers(String pinIndustry, String pinCity, String industryId, String cityId) {
		boolean province = !pinCity.equals("0") && pinCity.endsWith("0000")
				&& cityId.startsWith(pinCity.substring(0, pinCity.length() - 4));
		return (pinIndustry.equals("0") || pinIndustry.equals(industryId))
				&& (pinCity.equals("0") || pinCity.equals(cityId) || province);
	}

	private int addedBy(String id) {
		int count = 0;
		for (Set<String> set : fans.values()) {
			if (set.contains(id)) {
				count++;
			}
		}
		return count;
	}

	/** The app's sex code, 1 a man and 2 a woman; accounts hold the code or the word. */
	private static String sexCode(JSONObject user) throws JSONException {
		String sex = user.getString("Sex");
		return sex.equals("男") ? "1" : sex.equals("女") ? "2" : sex;
	}

	private JSONObject shown(JSONObject user) throws JSONException {
		return new JSONObject().put("Id", user.getString("Id")).put("NickName", user.getString("NickName"))
				.put("HeadImageUrl", store.url(user.getString("HeadImageUrl"))).put("Sex", sexCode(user))
				.put("Phone", user.getString("Phone"))
				.put("Industry", new JSONObject().put("Name", user.getJSONObject("Industry").getString("Name")))
				.put("City", new JSONObject().put("Name", user.getJSONObject("City").getString("Name")));
	}
}
