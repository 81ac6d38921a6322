/*
 * Part of the stand-in API server (see ApiServer): users' reports of a post or a product (Source
 * "2"), kept in memory.
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ReportApi {

	static void register(final ApiServer server) {
		final Store store = server.store;
		final List<JSONObject> reports = new ArrayList<JSONObject>();
		server.on("POST", "/Report", "举报成功，我们会尽快处理", req -> {
			JSONObject account = store.accountById(req.get("UserId"));
			String objectId = req.need("ObjectId", "举报的内容不存在");
			if (req.get("Source").equals("2") && !exists(store.products, objectId)) {
				throw new ApiServer.Refused("1", "举报的内容不存在");
			}
			JSONObject report = new JSONObject().put("UserId", account.getString("Id")).put("Source", req.get("Source"))
					.put("ObjectId", objectId).put("Reason", req.need("Reason", "请选择举报原因"))
					.put("Content", req.get("Content"));
			reports.add(report);
			System.out.println("[report] " + report);
			return null;
		});
	}

	private static boolean exists(List<JSONObject> list, String id) throws org.json.JSONException {
		for (JSONObject item : list) {
			if (item.getString("Id").equals(id)) {
				return true;
			}
		}
		return false;
	}
}
