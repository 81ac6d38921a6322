/*
 * Part of the stand-in API server (see ApiServer): users' WeChat QR cards ("Cards" of data.json),
 * Type "1" a personal card and "2" a group card; a user has at most one card of each type, and a
 * newly published one replaces it. Uploaded QR images are kept
 * with the other uploads (Store.uploads).
 */
package apiserver;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QrCardApi {

	static void register(final ApiServer server) {
		final Store store = server.store;
		final JSONArray cards = store.seed.optJSONArray("Cards");
		// Upload/QRCode?userId&type: a multipart form, the image in part "img"; Data is its address.
		server.on("POST", "/Upload/QRCode", "上传成功", req -> {
			String userId = store.accountById(req.get("userId")).getString("Id");
			for (Multipart.Upload upload : req.uploads) {
				if (upload.field.equals("img") && upload.data.length > 0) {
					String name = "qr_" + userId + "_" + req.get("type") + "_" + System.nanoTime() + ".png";
					Files.write(new File(store.uploads, name).toPath(), upload.data);
					return store.url("files/" + name);
				}
			}
			throw new ApiServer.Refused("1", "请选择二维码图片");
		});
		// UserExtendInfo?1&userId: the user's cards; without userId, everyone's (CardSearchApi).
		server.on("GET", "/UserExtendInfo", "获取成功", req -> {
			if (!req.has("userId")) {
				return CardSearchApi.list(store, req);
			}
			String userId = store.accountById(req.get("userId")).getString("Id");
			JSONArray items = new JSONArray();
			for (int i = 0; i < cards.length(); i++) {
				if (cards.getJSONObject(i).getString("UserId").equals(userId)) {
					items.put(shown(store, cards.getJSONObject(i)));
				}
			}
			return new JSONObject().put("Count", items.length()).put("Items", items);
		});
		server.on("POST", "/UserExtendInfo", "发布成功", req -> {
			JSONObject account = store.accountById(req.get("UserId"));
			String type = req.get("Type");
			if (!type.equals("1") && !type.equals("2")) {
				throw new ApiServer.Refused("1", "名片类型错误");
			}
			JSONObject card = new JSONObject().put("Type", type).put("UserId", account.getString("Id"))
					.put("Name", req.need("Name", "请输入标题")).put("WeixinNum", req.need("WeixinNum", "请输入微信号"))
					.put("Description", req.get("Description"))
					.put("QRCodeImageUrl", req.need("QRCodeImageUrl", "请上传二维码图片"))
					.put("UpdateDate", Store.now())
					.put("Province", new JSONObject().put("Id", req.get("ProvinceId")).put("Name", req.get("Province")))
					.put("City", new JSONObject().put("Id", req.get("CityId")).put("Name", req.get("City")))
					.put("Industry", new JSONObject().put("Id", req.get("IndustryId")).put("Name", req.get("Industry")));
			int found = -1;
			int nextId = 1;
			for (int i = 0; i < cards.length(); i++) {
				JSONObject old = cards.getJSONObject(i);
				nextId = Math.max(nextId, Integer.parseInt(old.getString("Id")) + 1);
				if (old.getString("UserId").equals(account.getString("Id")) && old.getString("Type").equals(type)) {
					found = i;
				}
			}
			if (found < 0) {
				cards.put(card.put("Id", String.valueOf(nextId)));
			} else {
				cards.put(found, card.put("Id", cards.getJSONObject(found).getString("Id")));
			}
			return shown(store, card);
		});
	}

	/** The image of the user's personal card, or "" when there is none. */
	static String qrCodeOf(Store store, String userId) throws JSONException {
		JSONArray cards = store.seed.getJSONArray("Cards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			if (card.getString("UserId").equals(userId) && card.getString("Type").equals("1")) {
				return store.url(card.getString("QRCodeImageUrl"));
			}
		}
		return "";
	}

	/** A card as the app reads it, with its owner's nickname and head image. */
	static JSONObject shown(Store store, JSONObject card) throws JSONException, ApiServer.Refused {
		JSONObject user = store.accountById(card.getString("UserId"));
		JSONObject shown = new JSONObject(card.toString());
		shown.put("NickName", user.getString("NickName")).put("HeadImageUrl", store.url(user.getString("HeadImageUrl")))
				.put("QRCodeImageUrl", store.url(card.getString("QRCodeImageUrl")));
		return shown;
	}
}
