/*
 * Tests for the login screen. The static logIn helper types a phone and password as a user would,
 * taps login and waits until a toast shows or the screen finishes. A good login stores the account
 * in the "User" preferences and starts the products screen, while bad input and a wrong password
 * each give their own toast and leave the user logged out.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.fragment.ProductShowFragment;
import com.evdatix.zhufenymlt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity screen;

	@Before
	public void setUp() {
		TestSupport.device();
		screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in from the screen, as the user types; waits for the answer (a toast, or leaving). */
	static void logIn(LoginActivity screen, String phone, String password) {
		((EditText) screen.findViewById(R.id.login_name)).setText(phone);
		((EditText) screen.findViewById(R.id.login_password1)).setText(password);
		// Without clearing the toasts, a toast from an earlier attempt would end the wait at once,
		// before this attempt is answered.
		ShadowToast.reset();
		screen.findViewById(R.id.login_button).performClick();
		TestSupport.settleUntil(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void aUserLogsInAndTheProductsOpen() {
		logIn(screen, "13800138091", "123456");
		SharedPreferences user = screen.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Values are stored as strings, LoginState among them as "true", so they are read with
		// getString.
		assertEquals("91", user.getString("Id", ""));
		assertEquals("true", user.getString("LoginState", ""));
		assertEquals("123456", user.getString("UserPass", ""));
		assertEquals("旅行阿杰", user.getString("NickName", ""));
		assertEquals("旅游出行", user.getString("Industry", ""));
		assertEquals("1601", user.getString("City_Id", ""));
		assertEquals("2015-08-02 09:00:00", user.getString("RegisterDate", ""));
		// A successful login starts the products screen and finishes the login screen.
		assertEquals(ProductShowFragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void badInputAndAWrongPasswordAreRefused() {
		logIn(screen, "", "123456");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits: the phone format is checked on the screen before any request is made.
		logIn(screen, "1380013809", "123456");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// A well-formed number with the wrong password gets the server's refusal as a toast.
		logIn(screen, "13800138091", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// None of the three attempts set LoginState, so it is still unset.
		assertEquals("", screen.getSharedPreferences("User", Context.MODE_PRIVATE).getString("LoginState", ""));
	}
}
