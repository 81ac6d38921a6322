/*
 * Part of the stand-in API server (see ApiServer): publishing posts ("moments") and products with
 * their pictures, uploaded as multipart/form-data. The pictures are kept and served back at
 * /files/<name>; each user may publish only so many of each a day (data.json "PublishLimit"),
 * refused past that with the codes the app knows (1701 posts, 1801 products).
 *
 * Stored in Store.moments: {Id, UserId, Content, PublishDate, PhotoList}; in Store.products: {Id,
 * UserId, Title, Description, Content, Category {Id, Name}, Date, ClickNum, PhotoList}. PhotoList
 * holds "files/<name>" entries (Store.url makes them addresses). Seeded from data.json "Moments" and
 * "Products", whose "DaysAgo" gives the publish date.
 */
package apiserver;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PublishApi {

	static void register(final ApiServer server) throws java.io.IOException {
		final Store store = server.store;
		final JSONObject limit;
		try {
			Store.seedDated(store.seed.getJSONArray("Moments"), "PublishDate", store.moments);
			Store.seedDated(store.seed.getJSONArray("Products"), "Date", store.products);
			limit = store.seed.getJSONObject("PublishLimit");
		} catch (JSONException e) {
			throw new java.io.IOException(e);
		}

		server.on("POST", "/Moments/Publish", "发表朋友圈成功", req -> {
			JSONObject account = store.accountById(req.get("userId"));
			String content = req.need("Content", "发布内容不能为空");
			String userId = account.getString("Id");
			if (publishedToday(store.moments, "PublishDate", userId) >= limit.getInt("Moments")) {
				throw new ApiServer.Refused("1701", "您今日发布互动的次数已用完，请明日再发！");
			}
			String id = nextId(store.moments);
			JSONObject moment = new JSONObject().put("Id", id).put("UserId", userId).put("Content", content)
					.put("PublishDate", Store.now()).put("PhotoList", keep(store, req, "moment" + id));
			store.moments.add(moment);
			System.out.println("[publish] moment " + moment);
			return null;
		});

		server.on("POST", "/Products", "发布产品成功", req -> {
			JSONObject account = store.accountById(req.get("UserId"));
			String title = req.need("Title", "标题不能为空");
			String description = req.need("Description", "简介不能为空");
			JSONObject category = category(store, req.get("Category"));
			String userId = account.getString("Id");
			if (publishedToday(store.products, "Date", userId) >= limit.getInt("Products")) {
				throw new ApiServer.Refused("1801", "您今日发布产品秀的次数已用完，请明日再发！");
			}
			String id = nextId(store.products);
			JSONObject product = new JSONObject().put("Id", id).put("UserId", userId).put("Title", title)
					.put("Description", description).put("Content", req.get("Content")).put("Category", category)
					.put("Date", Store.now()).put("ClickNum", 0)
					.put("PhotoList", keep(store, req, "product" + id));
			store.products.add(product);
			System.out.println("[publish] product " + product);
			return null;
		});

		server.on("GET", "/Global/PublishLimit", "获取成功", req -> {
			String userId = store.accountById(req.get("userId")).getString("Id");
			int products = limit.getInt("Products");
			return new JSONObject().put("ProductsLimit", new JSONObject().put("Limit", products)
					.put("Useable", Math.max(0, products - publishedToday(store.products, "Date", userId))));
		});
	}

	/** How many of the list the user published today. */
	static int publishedToday(List<JSONObject> list, String dateField, String userId) throws JSONException {
		String today = LocalDate.now().toString();
		int count = 0;
		for (JSONObject item : list) {
			if (item.getString("UserId").equals(userId) && item.getString(dateField).startsWith(today)) {
				count++;
			}
		}
		return count;
	}

	private static String nextId(List<JSONObject> list) throws JSONException {
		int max = 0;
		for (JSONObject item : list) {
			max = Math.max(max, Integer.parseInt(item.getString("Id")));
		}
		return String.valueOf(max + 1);
	}

	private static JSONObject category(Store store, String id) throws JSONException, ApiServer.Refused {
		JSONArray categories = store.seed.getJSONArray("ProductCategories");
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getString("Id").equals(id)) {
				return categories.getJSONObject(i);
			}
		}
		throw new ApiServer.Refused("1", "请选择产品类别");
	}

	/** Keeps the request's pictures (form field "file") as <prefix>_<n>.<ext>; their PhotoList entries. */
	private static JSONArray keep(Store store, Req req, String prefix) throws Exception {
		JSONArray photos = new JSONArray();
		for (Multipart.Upload upload : req.uploads) {
			if (!upload.field.equals("file")) {
				continue;
			}
			int dot = upload.fileName.lastIndexOf('.');
			String name = prefix + "_" + (photos.length() + 1) + (dot >= 0 ? upload.fileName.substring(dot) : ".png");
			Files.write(new File(store.uploads, name).toPath(), upload.data);
			photos.put("files/" + name);
		}
		if (photos.length() == 0) {
			throw new ApiServer.Refused("1", "请选择要发布的图片");
		}
		return photos;
	}
}
