/*
 * Logs a user in, opens the change-password screen and drives its three fields and button,
 * checking the toast each attempt produces. The first test follows a success through to
 * LoginActivity, where only the new password logs in. The second walks the validation messages one
 * after another. change clears the toasts before clicking and settles until a new one appears, so
 * each assertion reads the toast of that attempt.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassWordChangedActivityTest {

	/**
	 * Set by open, so each test must call open before change.
	 */
	private PassWordChangedActivity screen;

	@Before
	public void setUp() {
		TestSupport.device();
	}

	private void open(String userId) throws Exception {
		TestSupport.logIn(userId);
		screen = Robolectric.buildActivity(PassWordChangedActivity.class).setup().get();
	}

	private void change(String old, String pw, String pw2) {
		((EditText) screen.findViewById(R.id.old_pw)).setText(old);
		((EditText) screen.findViewById(R.id.new_pw)).setText(pw);
		((EditText) screen.findViewById(R.id.new_pw2)).setText(pw2);
		// Without this reset, settleUntil would return at once on the previous attempt's toast.
		ShadowToast.reset();
		screen.findViewById(R.id.change_password_button).performClick();
		TestSupport.settleUntil(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void theNewPasswordWorksAtTheNextLoginTheOldOneNoLonger() throws Exception {
		open("92");
		change("123456", "abcdef", "abcdef");
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The stored password is emptied after success, so the login screen must be given one by
		// hand.
		assertEquals("", screen.getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserPass", ""));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// Phone "13800138092" logs in as user "92", and "123456" was its password before the
		// change, so this attempt must now be refused.
		LoginActivityTest.logIn(login, "13800138092", "123456");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		LoginActivityTest.logIn(login, "13800138092", "abcdef");
		assertTrue(login.isFinishing());
		assertEquals("92", login.getSharedPreferences("User", Context.MODE_PRIVATE).getString("Id", ""));
	}

	@Test
	public void theScreenChecksTheOldPasswordAndTheNewOneTwice() throws Exception {
		open("99");
		// The two wrong-old-password cases give different toasts: a five-character entry and a
		// six-character one that doesn't match. The later cases use the correct old password to
		// reach the length check and the match check.
		change("12345", "abcdef", "abcdef");
		assertEquals("请确保旧密码输入正确", ShadowToast.getTextOfLatestToast());
		change("654321", "abcdef", "abcdef");
		assertEquals("输入的旧密码不正确", ShadowToast.getTextOfLatestToast());
		change("123456", "abcde", "abcde");
		assertEquals("输入新密码不能为空且长度不少于6位", ShadowToast.getTextOfLatestToast());
		change("123456", "abcdef", "abcdeg");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts finishes the screen.
		assertFalse(screen.isFinishing());
	}
}
