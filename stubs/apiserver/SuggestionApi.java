/*
 * Part of the stand-in API server (see ApiServer): users' suggestions, kept in memory.
 */
package apiserver;

import org.json.JSONObject;

class SuggestionApi {

	static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("POST", "/Suggestion", "发表意见和建议成功", req -> {
			JSONObject account = store.accountById(req.get("UserId"));
			String content = req.need("Content", "内容不能为空");
			store.suggestions.add(new JSONObject().put("UserId", account.getString("Id")).put("Content", content));
			System.out.println("[suggestion] from " + account.getString("Id") + ": " + content);
			return null;
		});
	}
}
