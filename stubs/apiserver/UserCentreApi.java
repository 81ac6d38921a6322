/*
 * Part of the stand-in API server (see ApiServer): the user centre's own requests: a new password
 * given the old one, and a new head image, uploaded as multipart/form-data (the picture in part
 * "img"), kept and served back at /files/<name>.
 */
package apiserver;

import java.io.File;
import java.nio.file.Files;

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
		// Upload/HeadImage?userId: Data is the new head image's address.
		server.on("POST", "/Upload/HeadImage", "头像上传成功", req -> {
			JSONObject account = store.accountById(req.get("userId"));
			account.put("HeadImageUrl", keep(store, req, "head" + account.getString("Id")));
			return store.url(account.getString("HeadImageUrl"));
		});
	}

	/** Keeps the picture of part "img" as <prefix>_<time>.png; its stored name, "files/<name>". */
	static String keep(Store store, Req req, String prefix) throws Exception {
		for (Multipart.Upload upload : req.uploads) {
			if (upload.field.equals("img") && upload.data.length > 0) {
				String name = prefix + "_" + System.nanoTime() + ".png";
				Files.write(new File(store.uploads, name).toPath(), upload.data);
				return "files/" + name;
			}
		}
		throw new ApiServer.Refused("1", "请选择图片");
	}
}
