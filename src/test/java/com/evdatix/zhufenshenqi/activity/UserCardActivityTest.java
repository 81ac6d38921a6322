/*
 * Opens the card screen for a given user card id while user 99 is logged in, then checks which
 * card shows, if any, and where its taps lead. Each open builds a new screen from an intent
 * carrying "userCardId" and waits with settle, so views read afterwards reflect what was loaded
 * for that id; text() and shown() always read from the screen built last.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenymlt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCardActivityTest {

	/**
	 * Replaced by each open(), so a test can open several ids in turn.
	 */
	private UserCardActivity screen;

	@Before
	public void setUp() throws Exception {
		TestSupport.device();
		// Being logged in as 99 makes opening card id "99" the user's own page, the only case the
		// test sees offering to publish.
		TestSupport.logIn("99");
	}

	private void open(String userCardId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCardActivity.class).putExtra("userCardId", userCardId);
		// setup() takes the screen through create, start and resume before settle waits for its
		// data.
		screen = Robolectric.buildActivity(UserCardActivity.class, intent).setup().get();
		TestSupport.settle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	private int shown(int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void thePersonalCardShowsBeforeTheGroupCardAndItsQrOpensLarge() {
		// Id 95 has both a personal and a group card; the title read here shows the personal one
		// comes first.
		open("95");
		assertEquals(View.VISIBLE, shown(R.id.user_card_scrollView));
		assertEquals("晴天旅拍摄影师", text(R.id.user_card_titles));
		assertEquals("qingtian_lvpai", text(R.id.user_card_per_wx));
		assertEquals("广东 深圳", text(R.id.user_card_regional));
		screen.findViewById(R.id.user_card_img).performClick();
		// Pops the intent the QR tap just started.
		Intent large = shadowOf(screen).getNextStartedActivity();
		assertEquals(QrCodeLoaderActivity.class.getName(), large.getComponent().getClassName());
		// The large QR screen receives the whole user as a Serializable extra under "User".
		User user = (User) large.getSerializableExtra("User");
		assertEquals("晴天旅拍", user.getName());
		assertTrue(user.getQrCodeUrl().endsWith("/files/qr2.png"));
	}

	@Test
	public void aGroupCardShowsAloneAndWithNoCardOnlyMyOwnPageOffersToPublish() {
		open("97");
		assertEquals("每日一圈福利群", text(R.id.user_card_titles));
		// A card-less id other than the logged-in user's shows the empty view but no publish
		// button.
		open("90");
		assertEquals(View.VISIBLE, shown(R.id.user_card_null));
		assertEquals(View.GONE, shown(R.id.user_card_issue_lbt));
		open("99");
		assertEquals(View.VISIBLE, shown(R.id.user_card_null));
		assertEquals(View.GONE, shown(R.id.user_card_scrollView));
		assertEquals(View.VISIBLE, shown(R.id.user_card_issue_lbt));
		// Publishing starts the group card form and finishes this screen.
		screen.findViewById(R.id.user_card_issue_massbt).performClick();
		assertEquals(IssueMassCardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
