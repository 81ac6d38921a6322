/*
 * Part of the stand-in API server (see ApiServer): the user centre's own requests: a new password
 * given the old one.
 */
package apiserver;

import org.json.JSONObject;

class UserCentreApi {

	static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("POST", "/Account/ChangePassword", "密码修改成功", req -> {
			JSONObject account = store.accountByPhone(req.need("LoginId", "请输入手机号"));
			if (!account.getString("LoginPwd").equals(req.get("OriginalPwd"))) {
				throw new ApiServer.Refused("1", "原密码错误");
			}
			account.put("LoginPwd", req.need("LoginPwd", "新密码不能为空"));
			return null;
		});
	}
}
