/*
 * Checks the guide's two buttons: one starts LoginActivity and finishes the guide, the other
 * starts ProductShowFragment.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.fragment.ProductShowFragment;
import com.evdatix.zhufenymlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void theLastGuidePageLeadsToLoginOrTheProducts() {
		TestSupport.device();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.login_now_bt).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// A fresh guide is built, since the first one is already finishing.
		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.user_now_button).performClick();
		assertEquals(ProductShowFragment.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
