/*
 * Tests the password reset screen: a code is requested for a phone number, read back from what the
 * server recorded as texted, and submitted with a new password twice. Other tests cover unknown
 * numbers, mismatched passwords, a wrong code, the back key's confirm dialog and a server that
 * answers 503.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassWordActivityTest {

	private ForgotPassWordActivity screen;

	@Before
	public void setUp() {
		TestSupport.device();
		screen = Robolectric.buildActivity(ForgotPassWordActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Types the number, taps the get-code button, then settles so the server's answer or toast
	 * arrives.
	 */
	private void askForCode(String phone) {
		type(R.id.forgot_phone_number, phone);
		screen.findViewById(R.id.forgot_getCheckNum).performClick();
		TestSupport.settle();
	}

	private void reset(String code, String psw1, String psw2) {
		type(R.id.forgot_check_num, code);
		type(R.id.reset_psw1, psw1);
		type(R.id.reset_psw2, psw2);
		screen.findViewById(R.id.forgot_button).performClick();
		TestSupport.settle();
	}

	@Test
	public void codeFromTheTextMessageSetsTheNewPassword() {
		askForCode("13800138000");
		// sentCode reads the code the server recorded for that number, as the user would read it
		// from the text message.
		String code = TestSupport.server().sentCode("13800138000");
		reset(code, "654321", "654321");
		// Finishing can come only after a quiet spell, so this waits for it instead of settling
		// once.
		TestSupport.settleUntil(() -> screen.isFinishing());
		assertEquals("密码重置成功，请牢记密码并登陆！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wrongInputIsRefusedWithItsReason() {
		// A number the server has no account for is refused when the code is requested.
		askForCode("13900000000");
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
		askForCode("13800138000");
		// The code is right but the passwords differ, so the mismatch is reported.
		reset(TestSupport.server().sentCode("13800138000"), "abc", "abd");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// The passwords now match, but "000000x" is not the sent code.
		reset("000000x", "abc", "abc");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(screen.isFinishing());
		// The dialog's first button confirms leaving and finishes the screen.
		dialog.findViewById(R.id.dialog_button1).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aResetTheServerDoesNotAnswerSaysSoAndStays() throws Exception {
		askForCode("13800138000");
		// The right code and matching passwords still fail while the server answers 503, so the
		// network message is shown and the screen stays.
		TestSupport.whileServerDown(() -> reset(TestSupport.server().sentCode("13800138000"), "654321", "654321"));
		assertEquals("请检查您的网络设置", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
