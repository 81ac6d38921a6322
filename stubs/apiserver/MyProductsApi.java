/*
 * Part of the stand-in API server (see ApiServer): a user deletes one of their products
 * (Store.products) by a DELETE with a JSON body {UserId, ProductId}. The products under MyProducts
 * in data.json are added to the seed, each dated DaysAgo days back.
 */
package apiserver;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MyProductsApi {

	static void register(ApiServer server) throws java.io.IOException {
		final Store store = server.store;
		try {
			Store.seedDated(store.seed.getJSONArray("MyProducts"), "Date", store.products);
		} catch (JSONException e) {
			throw new java.io.IOException(e);
		}
		server.on("DELETE", "/Products", "删除产品信息成功", req -> {
			String userId = store.accountById(req.get("UserId")).getString("Id");
			for (Iterator<JSONObject> it = store.products.iterator(); it.hasNext();) {
				JSONObject product = it.next();
				if (product.getString("Id").equals(req.get("ProductId"))) {
					if (!product.getString("UserId").equals(userId)) {
						throw new ApiServer.Refused("1", "只能删除自己的产品");
					}
					it.remove();
					return null;
				}
			}
			throw new ApiServer.Refused("1", "产品不存在");
		});
	}
}
