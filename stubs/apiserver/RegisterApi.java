/*
 * Part of the stand-in API server (see ApiServer): signing in, registering a phone number with a
 * text-message code, and a user's profile.
 */
package apiserver;


import org.json.JSONException;
import org.json.JSONObject;

class RegisterApi {

	static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("POST", "/account/signIn", "登录成功", req -> {
			JSONObject account = store.accountByPhone(req.need("loginId", "请输入手机号"));
			if (!account.getString("LoginPwd").equals(req.get("loginpwd"))) {
				throw new ApiServer.Refused("1", "密码错误");
			}
			return shown(store, account);
		});
		server.on("POST", "/Account/GetRegisterCode", "验证码已发送", req -> {
			String phone = req.need("phone", "请输入手机号");
			if (store.accounts.containsKey(phone)) {
				throw new ApiServer.Refused("1", "该手机号已注册");
			}
			store.sendCode(phone);
			return null;
		});
		server.on("POST", "/account/register", "注册成功", req -> {
			String phone = req.need("LoginId", "请输入手机号");
			if (store.accounts.containsKey(phone)) {
				throw new ApiServer.Refused("1", "该手机号已注册");
			}
			String password = req.need("LoginPwd", "密码不能为空");
			store.useCode(phone, req.get("CodeData"));
			JSONObject none = new JSONObject().put("Id", "0").put("Name", "");
			JSONObject account = new JSONObject().put("Phone", phone).put("LoginPwd", password)
					.put("NickName", "用户" + phone.substring(phone.length() - 4)).put("HeadImageUrl", "").put("Sex", "0")
					.put("CompanyName", "").put("Province", none).put("City", none).put("Industry", none).put("AddFans", 0)
					.put("RegisterDate", Store.now())
					.put("InviteCode", req.get("InviteCode"));
			store.addAccount(account);
			account.put("ShareLink", store.seed.getJSONObject("Version").getString("ShareLink") + account.getString("Id"));
			return null;
		});
		server.on("POST", "/UserInfo", "修改个人信息成功", req -> {
			JSONObject account = store.accountById(req.get("UserId"));
			account.put("NickName", req.need("NickName", "昵称不能为空")).put("Sex", req.get("Sex"))
					.put("CompanyName", req.get("CompanyName"))
					.put("Province", new JSONObject().put("Id", req.get("ProvinceId")).put("Name", req.get("Province")))
					.put("City", new JSONObject().put("Id", req.get("CityId")).put("Name", req.get("City")))
					.put("Industry", new JSONObject().put("Id", req.get("IndustryId")).put("Name", req.get("Industry")));
			return shown(store, account);
		});
	}

	/** The account as the app reads it: all but the password and invite code, images as addresses. */
	static JSONObject shown(Store store, JSONObject account) throws JSONException {
		JSONObject shown = new JSONObject(account.toString());
		shown.remove("LoginPwd");
		shown.remove("InviteCode");
		shown.put("HeadImageUrl", store.url(account.getString("HeadImageUrl")));
		return shown;
	}
}
