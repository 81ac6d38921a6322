/*
 * Checks that the profile screen loads a logged-in user's data, sends edits to the server and
 * stores them in the preferences. setUp logs in user "81" and keeps the ActivityController, so a
 * test can pause and resume the screen after the industry picker. The save is traced from the
 * form, through IndustryChoiceActivity, to the server account and DatasUtil.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenymlt.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

	/**
	 * Kept so a test can run pause and resume on the same screen; the chosen industry is checked
	 * only after that cycle.
	 */
	private ActivityController<PersonalInformationActivity> controller;
	private PersonalInformationActivity screen;

	@Before
	public void setUp() throws Exception {
		TestSupport.device();
		TestSupport.logIn("81");
		controller = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
		screen = controller.get();
	}

	@Test
	public void anEditedProfileIsSavedToTheServerAndPrefs() throws Exception {
		assertEquals("用户8081", ((EditText) screen.findViewById(R.id.nickname_edit)).getText().toString());
		assertEquals("广东 深圳", ((TextView) screen.findViewById(R.id.per_locational)).getText().toString());
		// The account starts incomplete, so isInfoOk is false before the save and true after it.
		assertFalse(DatasUtil.isInfoOk(screen));
		((EditText) screen.findViewById(R.id.nickname_edit)).setText("小林");
		((EditText) screen.findViewById(R.id.company_name)).setText("林家小铺");
		((RadioButton) screen.findViewById(R.id.woman_radiobutton)).setChecked(true);
		screen.findViewById(R.id.industry_choice_rbt).performClick();
		// The industry button starts IndustryChoiceActivity, and this intent is replayed to build
		// that screen in the test.
		Intent choice = shadowOf(screen).getNextStartedActivity();
		// Grid position 5 is picked next; the server later stores it as industry Id "5", shown as
		// "母婴亲子".
		IndustryChoiceActivity industries = Robolectric.buildActivity(IndustryChoiceActivity.class, choice).setup().get();
		((GridView) industries.findViewById(R.id.industry_gridView)).performItemClick(null, 5, 5);
		controller.pause().resume();
		assertEquals("母婴亲子", ((TextView) screen.findViewById(R.id.industry_name)).getText().toString());
		screen.findViewById(R.id.personal_data_complete).performClick();
		// Waits for the screen to finish, which happens once the save has been answered with the
		// success toast.
		TestSupport.settleUntil(() -> screen.isFinishing());
		assertEquals("修改个人信息成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// The woman radio button is saved as Sex "2", both in the preferences and on the server.
		assertEquals("2", DatasUtil.getUserInfo(screen, "Sex"));
		assertTrue(DatasUtil.isInfoOk(screen));
		JSONObject account = TestSupport.server().account("81");
		assertEquals("小林", account.getString("NickName"));
		assertEquals("林家小铺", account.getString("CompanyName"));
		assertEquals("2", account.getString("Sex"));
		assertEquals("5", account.getJSONObject("Industry").getString("Id"));
		// The city was never edited, so the server keeps the one the form loaded.
		assertEquals("深圳", account.getJSONObject("City").getString("Name"));
	}

	@Test
	public void anEmptyNicknameIsNotSent() throws Exception {
		((EditText) screen.findViewById(R.id.nickname_edit)).setText(" ");
		// A single space counts as an empty nickname: the save is refused with a toast and the
		// screen stays open.
		screen.findViewById(R.id.personal_data_complete).performClick();
		TestSupport.settle();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
