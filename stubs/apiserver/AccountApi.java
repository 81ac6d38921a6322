/*
 * Part of the stand-in API server (see ApiServer): accounts, by phone number and password.
 */
package apiserver;

import org.json.JSONObject;

class AccountApi {

	static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("POST", "/Account/GetResetPasswordCode", "验证码已发送", req -> {
			String phone = req.need("phone", "请输入手机号");
			store.accountByPhone(phone);
			store.sendCode(phone);
			return null;
		});
		server.on("POST", "/Account/ResetPassword", "密码重置成功", req -> {
			String phone = req.need("LoginId", "请输入手机号");
			JSONObject account = store.accountByPhone(phone);
			String password = req.need("LoginPwd", "密码不能为空");
			store.useCode(phone, req.get("CodeData"));
			account.put("LoginPwd", password);
			return null;
		});
	}
}
