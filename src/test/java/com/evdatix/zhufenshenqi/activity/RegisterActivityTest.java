/*
 * Drives the registration screen in three steps. It asks for a code for a phone number, registers
 * with that code and two passwords, and finally logs in against the server directly. askForCode
 * settles after its click and register waits for a toast, so each check reads the answer to that
 * step. The valid path uses the code read back from TestSupport.server().sentCode for that phone.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ConnectUtils;
import com.evdatix.zhufenymlt.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private RegisterActivity screen;

	@Before
	public void setUp() {
		TestSupport.device();
		// Each test gets a fresh device setup and a fresh screen.
		screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void askForCode(String phone) {
		type(R.id.register_name, phone);
		screen.findViewById(R.id.getCheckNum).performClick();
		TestSupport.settle();
	}

	private void register(String code, String psw1, String psw2) {
		type(R.id.register_check_num, code);
		type(R.id.register_password1, psw1);
		type(R.id.register_password2, psw2);
		screen.findViewById(R.id.register_button).performClick();
		// Waits for any toast at all. The second test therefore resets toasts before its last
		// register, so the wait cannot end on the earlier mismatch toast.
		TestSupport.settleUntil(() -> ShadowToast.getLatestToast() != null);
	}

	/** What the login screen sends, as LoginActivity writes it. */
	private JSONObject logIn(String phone, String psw) throws Exception {
		// Sends the login body with the fields loginId and loginpwd straight through ConnectUtils
		// to ServicePort.LOGIN, with no login screen involved.
		String body = new JSONObject().put("loginId", phone).put("loginpwd", psw).toString();
		return new JSONObject(ConnectUtils.getResponceString(screen, ServicePort.LOGIN, "POST", body));
	}

	@Test
	public void aNewPhoneRegistersAndThenLogsIn() throws Exception {
		askForCode("13912345678");
		register(TestSupport.server().sentCode("13912345678"), "abc123", "abc123");
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		JSONObject login = logIn("13912345678", "abc123");
		// Code "0" marks a successful login; the last line expects "1" for a wrong password.
		assertEquals("0", login.getString("Code"));
		JSONObject user = login.getJSONObject("Data");
		// The new account's nickname is built from the phone's last four digits: "13912345678"
		// gives "用户5678". Its province Id is "0".
		assertEquals("用户5678", user.getString("NickName"));
		assertEquals("0", user.getJSONObject("Province").getString("Id"));
		assertEquals("1", logIn("13912345678", "abc124").getString("Code"));
	}

	@Test
	public void wrongInputIsRefusedWithItsReason() {
		// A ten-digit number is refused for its format. "13800138001" is already registered, so no
		// code is recorded for it.
		askForCode("1380013800");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		askForCode("13800138001");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertNull(TestSupport.server().sentCode("13800138001"));
		askForCode("13912340000");
		// With a real code but different passwords, the mismatch toast comes first. After that,
		// "000000x" is refused as a wrong code even though its passwords agree.
		register(TestSupport.server().sentCode("13912340000"), "abc", "abd");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		register("000000x", "abc", "abc");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
