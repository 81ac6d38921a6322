/*
 * Tests the report screen with account 1 logged in. A product report picks a reason, adds text and
 * shows the success message once the server agrees. With no reason the screen refuses before
 * sending; with no extras the server answers that the reported content does not exist.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InformActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.device();
		TestSupport.logIn("1");
	}

	private InformActivity open(Intent intent) {
		return Robolectric.buildActivity(InformActivity.class, intent).setup().get();
	}

	@Test
	public void aProductIsReportedForAReason() {
		// As ProductDetailedActivity opens it for product 2.
		InformActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), InformActivity.class)
				.putExtra("source", "2").putExtra("objectId", "2"));
		// Tapping a second reason replaces the first: only the cheat mark stays visible.
		screen.findViewById(R.id.inform_violence_lot).performClick();
		screen.findViewById(R.id.inform_cheat_lot).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.inform_violence_img).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.inform_cheat_img).getVisibility());
		((EditText) screen.findViewById(R.id.inform_feedback)).setText("货不对板");
		// The counter shows 4, the length of 货不对板.
		assertEquals("4", ((TextView) screen.findViewById(R.id.infrom_feedback_count)).getText().toString());
		screen.findViewById(R.id.inform_bt).performClick();
		TestSupport.settle();
		assertEquals("举报成功，我们会尽快处理",
				((TextView) screen.findViewById(R.id.inform_succcess_message)).getText().toString());
	}

	@Test
	public void noReasonOrNothingToReportIsRefused() {
		// As CircleAdapter opens it: no extras.
		InformActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), InformActivity.class));
		screen.findViewById(R.id.inform_bt).performClick();
		// Without a reason the screen refuses before any request is sent, so no settling is
		// needed.
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.inform_other_lot).performClick();
		screen.findViewById(R.id.inform_bt).performClick();
		TestSupport.settle();
		// With a reason but no source or objectId, the server finds nothing to report.
		assertEquals("举报的内容不存在", ShadowToast.getTextOfLatestToast());
		// The success message view never exists here, so findViewById returns null.
		assertNull(screen.findViewById(R.id.inform_succcess_message));
	}
}
