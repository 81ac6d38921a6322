/*
 * Robolectric test of the publish tab of MainActivity2. Each tile sends a signed-out user to
 * LoginActivity. For user 1304 it shows a prompt whose first button opens
 * PersonalInformationActivity. For user 1302 each of the four tiles opens its own publish
 * activity.
 */
package com.evdatix.zhufenshenqi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.activity.IssueHuDongActivity;
import com.evdatix.zhufenshenqi.activity.IssueMassCardActivity;
import com.evdatix.zhufenshenqi.activity.IssuePersonalCardActivity;
import com.evdatix.zhufenshenqi.activity.IssueProductShowActivity;
import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.activity.MainActivity2;
import com.evdatix.zhufenshenqi.activity.PersonalInformationActivity;
import com.evdatix.zhufenymlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IssueFragmentTest {

	private MainActivity2 main;

	/**
	 * Clicks a tile and returns the class of the activity it started. If nothing was started,
	 * getNextStartedActivity gives null and this throws.
	 */
	private String tap(int tile) {
		main.findViewById(tile).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachTileChecksLoginAndProfileThenOpensItsPublishScreen() throws Exception {
		TestSupport.device();
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		TestSupport.settle();
		main.findViewById(R.id.bottom_fabu_bt).performClick();
		TestSupport.settle();
		assertEquals(LoginActivity.class.getName(), tap(R.id.issue_hudong));
		TestSupport.logIn("1304");
		// For 1304 the tile starts no screen but shows a dialog, and its first button leads to the
		// profile screen.
		main.findViewById(R.id.issue_product_show).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.dialog_button1).performClick();
		assertEquals(PersonalInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		TestSupport.logIn("1302");
		assertEquals(IssuePersonalCardActivity.class.getName(), tap(R.id.issue_personal_card));
		assertEquals(IssueMassCardActivity.class.getName(), tap(R.id.issue_mass_card));
		assertEquals(IssueProductShowActivity.class.getName(), tap(R.id.issue_product_show));
		assertEquals(IssueHuDongActivity.class.getName(), tap(R.id.issue_hudong));
	}
}
