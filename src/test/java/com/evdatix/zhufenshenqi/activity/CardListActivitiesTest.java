/*
 * Drives the personal and group card lists against the local API server. The first test publishes
 * three cards as two accounts. It then opens each list, filters it through the area and industry
 * popups, and checks the card titles the list's adapter holds and the screens its buttons start.
 * The helpers unwrap the pull-to-refresh list down to its QrCodeAdapter, so checks read the loaded
 * data rather than drawn rows. The second test recreates both screens and counts their frames'
 * children.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.adapter.QrCodeAdapter;
import com.evdatix.zhufenshenqi.bean.QrCode;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenymlt.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The personal and group card lists; the cards are published by accounts 1201-1202 (data.json, CardAccounts) in 甘肃省. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardListActivitiesTest {

	/**
	 * The ListView's adapter is a HeaderViewListAdapter, which ListView wraps around its adapter
	 * when header or footer views are added; getWrappedAdapter gives the QrCodeAdapter, whose list
	 * field holds the cards loaded so far.
	 */
	private static QrCodeAdapter adapter(Activity screen, int list) {
		ListView view = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
		return (QrCodeAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Collecting into a set makes the checks ignore the order the server returns cards in; two
	 * cards with the same title would count once.
	 */
	private static Set<String> titles(Activity screen, int list) {
		Set<String> titles = new HashSet<String>();
		for (QrCode card : adapter(screen, list).list) {
			titles.add(card.getTitle_name());
		}
		return titles;
	}

	/** Taps a filter button, then the rows of the popup it shows (an area: province and city; an industry). */
	private static void filter(Activity screen, int button, int... rows) {
		screen.findViewById(button).performClick();
		// The number of rows picks the popup's lists: two rows mean the area popup, with a
		// province row and then a city row; one row means the industry grid. For example, (28, 1)
		// clicks row 28 of popup_area_listView, then row 1 of popup_subListView.
		int[] lists = rows.length == 2 ? new int[] { R.id.popup_area_listView, R.id.popup_subListView }
				: new int[] { R.id.industry_customer_gridView };
		for (int i = 0; i < rows.length; i++) {
			// The popup and its list are looked up again for each row, from the window shown most
			// recently.
			AdapterView<?> list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(lists[i]);
			// No row view is passed; position and id are both the row number.
			list.performItemClick(null, rows[i], rows[i]);
		}
		// Settling lets the filtered request come back and refill the adapter before the caller
		// reads titles.
		TestSupport.settle();
	}

	private static Set<String> set(String... titles) {
		return new HashSet<String>(Arrays.asList(titles));
	}

	@Test
	public void bothListsShowThePublishedCardsByAreaAndIndustry() throws Exception {
		TestSupport.device();
		TestSupport.logIn("1201");
		// The colour is drawn into the card's QR code; IssueCardActivitiesTest.centre reads it
		// back later, so this card can be told apart by its picture as well as its title.
		IssueCardActivitiesTest.publishPersonal(0xFF00AA00, "兰州牛肉拉面");
		IssueCardActivitiesTest.publishMass(0xFF0000AA, "兰州吃货群");
		// Logging in as 1202 before the third card gives the list cards from two publishers.
		TestSupport.logIn("1202");
		IssueCardActivitiesTest.publishPersonal(0xFFAA0000, "嘉峪关特产");

		PersonalCardActivity personal = Robolectric.buildActivity(PersonalCardActivity.class).setup().get();
		// The first page must load before a filter is tapped, or the filter's results could mix
		// with it.
		TestSupport.settle();
		assertEquals("个人名片", ((TextView) personal.findViewById(R.id.include_title)).getText().toString());
		// 甘肃省 (row 28 of the province data), 兰州市 (its row 1), then the whole province.
		filter(personal, R.id.personal_ercode_area_bt, 28, 1);
		assertEquals("兰州市", ((TextView) personal.findViewById(R.id.personal_ercode_area_text)).getText().toString());
		assertEquals(set("兰州牛肉拉面"), titles(personal, R.id.personal_ercode_listView));
		// With city row 0 the area text shows the province, and the card published by 1202 joins
		// the one from 兰州市.
		filter(personal, R.id.personal_ercode_area_bt, 28, 0);
		assertEquals("甘肃省", ((TextView) personal.findViewById(R.id.personal_ercode_area_text)).getText().toString());
		assertEquals(set("兰州牛肉拉面", "嘉峪关特产"), titles(personal, R.id.personal_ercode_listView));
		// The publish screens took 食品保健 (industry 3); 母婴亲子 (5) has none here.
		filter(personal, R.id.personal_ercode_industry_bt, 5);
		// An industry with no cards empties the list, so the filter replaces the earlier results
		// instead of adding to them.
		assertEquals(set(), titles(personal, R.id.personal_ercode_listView));
		filter(personal, R.id.personal_ercode_industry_bt, 3);
		assertEquals(set("兰州牛肉拉面", "嘉峪关特产"), titles(personal, R.id.personal_ercode_listView));

		// A card's add button shows its QR code large; the button below leads to publishing one's own.
		QrCodeAdapter cards = adapter(personal, R.id.personal_ercode_listView);
		// The set checks leave the adapter's order open, so the row is found by title; with
		// exactly two cards left, if row 0 is not 兰州牛肉拉面 then row 1 is.
		int lanzhou = cards.list.get(0).getTitle_name().equals("兰州牛肉拉面") ? 0 : 1;
		// A row built by getView with no convertView and no parent is enough to click its button.
		cards.getView(lanzhou, null, null).findViewById(R.id.item_per_qrcode_add_bt).performClick();
		Intent large = shadowOf(personal).getNextStartedActivity();
		assertEquals(QrCodeLoaderActivity.class.getName(), large.getComponent().getClassName());
		// The large QR screen gets the card as a serializable User; its QR image's centre must be
		// 0xFF00AA00, the colour published with 兰州牛肉拉面.
		User user = (User) large.getSerializableExtra("User");
		assertEquals("兰州小馆", user.getName());
		assertEquals(0xFF00AA00, IssueCardActivitiesTest.centre(user.getQrCodeUrl()));
		personal.findViewById(R.id.personal_code_issure_bt).performClick();
		assertEquals(IssuePersonalCardActivity.class.getName(),
				shadowOf(personal).getNextStartedActivity().getComponent().getClassName());

		MassCardActivity mass = Robolectric.buildActivity(MassCardActivity.class).setup().get();
		TestSupport.settle();
		// Filtering the group list to the whole province leaves only the group card; the two
		// personal cards do not appear there.
		filter(mass, R.id.mass_ercode_area_bt, 28, 0);
		assertEquals(set("兰州吃货群"), titles(mass, R.id.mass_ercode_listView));
		mass.findViewById(R.id.mass_code_issure_bt).performClick();
		assertEquals(IssueMassCardActivity.class.getName(), shadowOf(mass).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreatedCardListsKeepOnePage() {
		TestSupport.device();
		ActivityController<MassCardActivity> mass = Robolectric.buildActivity(MassCardActivity.class).setup();
		ActivityController<PersonalCardActivity> personal = Robolectric.buildActivity(PersonalCardActivity.class).setup();
		TestSupport.settle();
		mass.recreate();
		personal.recreate();
		TestSupport.settle();
		// One child in each frame shows that recreating the screen did not add its content to the
		// frame a second time.
		assertEquals(1, ((ViewGroup) mass.get().findViewById(R.id.mass_card_frame)).getChildCount());
		assertEquals(1, ((ViewGroup) personal.get().findViewById(R.id.hufan_frame)).getChildCount());
	}
}
