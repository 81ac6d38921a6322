/*
 * Part of the stand-in API server (see ApiServer): the published QR cards of QrCardApi listed for
 * everyone (UserExtendInfo without userId): by type, industry, area and key word, newest first,
 * PAGE_SIZE a page when a page is asked for. Industry and area "0" are all; an area is a city id or
 * a province id. Each search counts its word in HotWords (HotSearch/Words), kept most searched
 * first. The accounts under CardAccounts in data.json are added to the seed.
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CardSearchApi {

	static final int PAGE_SIZE = 10;

	static void register(ApiServer server) throws java.io.IOException {
		try {
			JSONArray accounts = server.store.seed.getJSONArray("CardAccounts");
			for (int i = 0; i < accounts.length(); i++) {
				server.store.addAccount(accounts.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new java.io.IOException(e);
		}
	}

	/** UserExtendInfo?type&industryId&cityId&keyWord&page, every parameter optional. */
	static JSONObject list(Store store, Req req) throws JSONException, ApiServer.Refused {
		String type = req.get("type");
		String industryId = req.get("industryId");
		String cityId = req.get("cityId");
		String keyWord = req.get("keyWord").trim();
		JSONArray cards = store.seed.getJSONArray("Cards");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			if ((type.isEmpty() || card.getString("Type").equals(type))
					&& (industryId.isEmpty() || industryId.equals("0") || card.getJSONObject("Industry").getString("Id").equals(industryId))
					&& (cityId.isEmpty() || cityId.equals("0") || card.getJSONObject("City").getString("Id").equals(cityId)
							|| card.getJSONObject("Province").getString("Id").equals(cityId))
					&& (card.getString("Name").contains(keyWord) || card.getString("Description").contains(keyWord))) {
				found.add(card);
			}
		}
		found.sort((a, b) -> b.optString("UpdateDate").compareTo(a.optString("UpdateDate")));
		int page = req.getInt("page", 0);
		int from = page > 0 ? (page - 1) * PAGE_SIZE : 0;
		int to = page > 0 ? Math.min(found.size(), from + PAGE_SIZE) : found.size();
		JSONArray items = new JSONArray();
		for (int i = from; i < to; i++) {
			items.put(QrCardApi.shown(store, found.get(i)));
		}
		if (!keyWord.isEmpty() && page <= 1) {
			count(store.seed.getJSONArray("HotWords"), keyWord);
		}
		return new JSONObject().put("Count", items.length()).put("Items", items);
	}

	/** One more search of the word; the words stay most searched first. */
	private static void count(JSONArray words, String word) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject counted = null;
		int nextId = 1;
		for (int i = 0; i < words.length(); i++) {
			JSONObject w = words.getJSONObject(i);
			list.add(w);
			nextId = Math.max(nextId, w.getInt("Id") + 1);
			if (w.getString("Word").equals(word)) {
				counted = w;
			}
		}
		if (counted == null) {
			counted = new JSONObject().put("Id", nextId).put("Hots", 0).put("Word", word);
			list.add(counted);
		}
		counted.put("Hots", counted.getInt("Hots") + 1);
		list.sort((a, b) -> b.optInt("Hots") - a.optInt("Hots"));
		for (int i = 0; i < list.size(); i++) {
			words.put(i, list.get(i));
		}
	}
}
