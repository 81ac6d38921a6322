/*
 * Tests the check-in record screen and the reward dialog, with account 2 logged in before each
 * test; per the server's data it checked in on the two days before today. The tests read text
 * views, build rows straight from the list's adapter, and compare the account's AddFans points on
 * the server before and after the header is tapped. The last test opens the screen while the
 * server answers 503, then checks in once the server is back.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInRecordActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.device();
		// The server's account 2 checked in on the two days before today.
		TestSupport.logIn("2");
	}

	/**
	 * Settling after setup lets the records request come back before the caller reads the screen.
	 */
	private static CheckInRecordActivity open() {
		CheckInRecordActivity screen = Robolectric.buildActivity(CheckInRecordActivity.class).setup().get();
		TestSupport.settle();
		return screen;
	}

	private static String text(CheckInRecordActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** What the week's row of the given day says. */
	private static String row(CheckInRecordActivity screen, LocalDate day) {
		ListView list = screen.findViewById(R.id.checkIn_listView);
		// The week's rows run Monday to Sunday: getValue gives Monday 1 and Sunday 7, so Monday is
		// position 0 and Sunday position 6, which fits the 7 rows.
		int position = day.getDayOfWeek().getValue() - 1;
		TextView reward = list.getAdapter().getView(position, null, list).findViewById(R.id.checkIn_record_raward);
		return reward.getText().toString();
	}

	@Test
	public void checkingInFromTheHeaderContinuesTheRunAndEarnsItsPoints() throws Exception {
		CheckInRecordActivity screen = open();
		assertEquals("5", text(screen, R.id.top_basePoints));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chekIn_record_all_reward1),
				text(screen, R.id.checkIn_Allreward));
		LocalDate today = LocalDate.now();
		assertEquals(7, ((ListView) screen.findViewById(R.id.checkIn_listView)).getAdapter().getCount());
		// On a Monday yesterday belongs to last week and has no row in this list, so the check is
		// skipped.
		if (today.getDayOfWeek() != DayOfWeek.MONDAY) {
			assertEquals("已获取签到奖励6积分", row(screen, today.minusDays(1)));
		}
		// Points are read before the check-in so the server's total can be checked to grow by
		// exactly 7.
		int points = TestSupport.server().account("2").getInt("AddFans");

		screen.findViewById(R.id.checkIn_record_title_bg).performClick();
		TestSupport.settle();
		// Third day in a row: 5 base points and 1 for each day the run went on.
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// Yesterday's row said 6, the second day: 5 plus 1.
		assertEquals("已连续签到3天,已领取7积分", text(screen, R.id.checkIn_Allreward));
		// The header stops taking taps once today's check-in is done.
		assertFalse(screen.findViewById(R.id.checkIn_record_title_bg).isClickable());
		assertEquals("已获取签到奖励7积分", row(screen, today));
		assertEquals(points + 7, TestSupport.server().account("2").getInt("AddFans"));

		CheckInRecordActivity again = open();
		// A freshly opened screen sums the run from the server: 5 + 6 + 7 = 18 for its three days.
		assertEquals("已连续签到3天,已领取18积分", text(again, R.id.checkIn_Allreward));
		assertFalse(again.findViewById(R.id.checkIn_record_title_bg).isClickable());
	}

	@Test
	public void theRewardDialogShowsTheRunAndThePoints() {
		// Both extras are passed as strings.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInDialogActivity.class)
				.putExtra("SeveralDays", "3").putExtra("CheckInPoints", "7");
		CheckInDialogActivity dialog = Robolectric.buildActivity(CheckInDialogActivity.class, intent).setup().get();
		assertEquals("已连续签到3天", ((TextView) dialog.findViewById(R.id.checkIn_messageView)).getText().toString());
		assertEquals("+7积分", ((TextView) dialog.findViewById(R.id.checkIn_reward_this)).getText().toString());
		dialog.findViewById(R.id.checkin_dialog_close).performClick();
		assertEquals(true, dialog.isFinishing());
	}

	@Test
	public void checkingInAfterTheRecordsFailedToLoadShowsThem() throws Exception {
		// Account 81 replaces the account 2 login from setUp.
		TestSupport.logIn("81");
		ActivityController<CheckInRecordActivity> controller = Robolectric.buildActivity(CheckInRecordActivity.class);
		// The screen is created and its first load fails while the server answers 503.
		TestSupport.whileServerDown(() -> {
			controller.setup();
			TestSupport.settle();
		});
		CheckInRecordActivity screen = controller.get();
		screen.findViewById(R.id.checkIn_record_title_bg).performClick();
		TestSupport.settle();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// Seven rows after the check-in show the records were loaded even though the first load
		// had failed.
		assertEquals(7, ((ListView) screen.findViewById(R.id.checkIn_listView)).getAdapter().getCount());
	}
}
