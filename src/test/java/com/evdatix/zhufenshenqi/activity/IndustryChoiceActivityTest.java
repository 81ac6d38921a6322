/*
 * Tests the industry choice grid: tapping an industry stores its name and id in the "CashInfo"
 * prefs and closes the screen; the back button closes it and stores nothing.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.evdatix.zhufenymlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndustryChoiceActivityTest {

	@Test
	public void tappingAnIndustryStoresItAndCloses() {
		IndustryChoiceActivity activity = Robolectric.buildActivity(IndustryChoiceActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.industry_gridView);
		// The grid offers 15 industries.
		assertEquals(15, grid.getAdapter().getCount());
		// Position 5 is 母婴亲子, stored with the id "5": the id matches the position here.
		grid.performItemClick(null, 5, 5);
		SharedPreferences prefs = activity.getSharedPreferences("CashInfo", Context.MODE_PRIVATE);
		assertEquals("母婴亲子", prefs.getString("Industry", null));
		assertEquals("5", prefs.getString("Industry_Id", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backButtonClosesWithoutChoosing() {
		IndustryChoiceActivity activity = Robolectric.buildActivity(IndustryChoiceActivity.class).setup().get();
		activity.findViewById(R.id.industry_choice_lb).performClick();
		assertTrue(activity.isFinishing());
		// No Industry value was written, so the read returns its null default.
		assertEquals(null, activity.getSharedPreferences("CashInfo", Context.MODE_PRIVATE).getString("Industry", null));
	}
}
