/*
 * Exercises the fans exchange screen against the test server: filtering and ticking fans, adding
 * them to the phone's contacts, clearing them again, adding from the ranking, pinning oneself,
 * paging the ranking and refusals for lack of points. Each test calls open(), which prepares the
 * device, logs in one account and builds the screen, so what the screen shows comes from that
 * account's server data, and points() reads the balance back from the server to check what was
 * charged. Popups and dialogs are driven through the latest popup window and latest dialog, so
 * each pick must follow the click that opened it. Most taps end with settle so server replies have
 * arrived before lists, counters or toasts are read.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.ContentUris;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.adapter.FansAdapter;
import com.evdatix.zhufenshenqi.adapter.FansRankAdapter;
import com.evdatix.zhufenshenqi.bean.FansRank;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenymlt.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fans exchange: each test logs in one of the server's accounts 1101-1106 (data.json, FansAccounts). */
@RunWith(RobolectricTestRunner.class)
public class WxHuFenActivityTest {

	/**
	 * Set by open(); all helpers read views from it.
	 */
	private WxHuFenActivity screen;

	/**
	 * Device setup and login come before building the screen so it starts as the given user.
	 */
	private void open(String userId) throws Exception {
		TestSupport.device();
		TestSupport.logIn(userId);
		screen = Robolectric.buildActivity(WxHuFenActivity.class).setup().get();
		TestSupport.settle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		TestSupport.settle();
	}

	/** Taps an option of the popup window shown last. */
	private static void pick(int id) {
		// Works only while the popup opened by the previous click is still the latest one.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		TestSupport.settle();
	}

	/** Taps the row of the popup list shown last. */
	private static void pickRow(int listId, int position) {
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
		// Passes a null view, so the popup's item listener is expected to act on the position
		// alone.
		list.performItemClick(null, position, position);
		TestSupport.settle();
	}

	/** Confirms the dialog shown last. */
	private static void confirm() {
		// Does not wait; callers follow with settle or settleUntil when the confirmed action goes
		// to the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
	}

	private PullToRefreshListView list(int id) {
		return (PullToRefreshListView) screen.findViewById(id);
	}

	private static BaseAdapter adapter(PullToRefreshListView list) {
		// Lists with header views wrap their adapter in a HeaderViewListAdapter, so the screen's
		// adapter is unwrapped here; the casts fail on any other adapter type.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The nick names of the list to add from. */
	private List<String> fansRows() {
		// Each row of FansAdapter is a map, and "NickName" holds the name shown.
		FansAdapter adapter = (FansAdapter) adapter(list(R.id.fens_list_view));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.list.get(i).get("NickName"));
		}
		return names;
	}

	/** Taps the row of the list to add from (its box toggles). */
	private void tick(String nickName) {
		ListView list = list(R.id.fens_list_view).getRefreshableView();
		// Adapter index plus the header count gives the list position: the second row under one
		// header is position 2.
		int position = fansRows().indexOf(nickName) + list.getHeaderViewsCount();
		// Scrolling to the row and idling lays it out, so getChildAt, which counts from the first
		// visible row, finds it.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The real row view is passed so the click reaches the row's own widgets.
		list.performItemClick(row, position, position);
	}

	/** The ranking's nick names. */
	private List<String> rankRows() {
		FansRankAdapter adapter = (FansRankAdapter) adapter(list(R.id.fansRank_listView));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.list.get(i).getNickName());
		}
		return names;
	}

	/** Whether the ranking's row of the user shows them as added, as the row is drawn now. */
	private boolean markedAdded(String nickName) {
		PullToRefreshListView list = list(R.id.fansRank_listView);
		// Builds a fresh row from getView without a recycled view, so the result reflects the
		// adapter's current data whatever is on screen; the index needs no header offset because
		// it goes to the adapter directly.
		View button = adapter(list).getView(rankRows().indexOf(nickName), null, list.getRefreshableView())
				.findViewById(R.id.fansRank_button);
		// The row counts as added when its button background was made from the yijiafen drawable.
		return shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.yijiafen;
	}

	/** Scrolls the list to its top and drags it down (a refresh), or to its end and drags it up (more). */
	private static void pull(PullToRefreshListView view, boolean down) {
		ListView list = view.getRefreshableView();
		// down starts at position 0; up starts at count - 2, near the end, where the count
		// includes header and footer views.
		list.setSelection(down ? 0 : list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Scrolls at most 50 steps of 100 px, stopping once the list cannot move further that way
		// (-1 up, 1 down), so the drag below starts at the very edge.
		for (int i = 0; i < 50 && list.canScrollList(down ? -1 : 1); i++) {
			list.scrollListBy(down ? -100 : 100);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = view.getWidth() / 2f;
		// The drag starts 10 px inside the top edge for a refresh or the bottom edge for more,
		// then 30 moves of 10 px cover 300 px.
		float y = down ? 10 : view.getHeight() - 10;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i < 30; i++) {
			y += down ? 10 : -10;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
		TestSupport.settle();
		// The list scrolls back into place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int points(String userId) throws Exception {
		// The balance is the account's "AddFans" value on the test server.
		return TestSupport.server().account(userId).getInt("AddFans");
	}

	@Test
	public void twoFansPickedByAreaAndSexAreAddedToTheContactsForTwoPoints() throws Exception {
		open("1101");
		click(R.id.area_button);
		// Row 19 of the area list, then row 3 of its sub list, select the city asserted next.
		pickRow(R.id.popup_area_listView, 19);
		pickRow(R.id.popup_subListView, 3);
		assertEquals("深圳市", text(R.id.area_text));
		click(R.id.sex_button);
		pick(R.id.woman_sex);
		assertEquals(Arrays.asList("花花", "丽丽"), fansRows());
		// After the area and sex picks, no row is ticked.
		assertEquals("0", text(R.id.fens_number));
		tick("花花");
		tick("丽丽");
		assertEquals("2", text(R.id.fens_number));
		click(R.id.immediately_addFens);
		confirm();
		// The add completes after confirm() returns, so the test polls until both contacts exist.
		TestSupport.settleUntil(() -> TestSupport.contacts().size() == 2);
		// Each contact is named "逐粉_" plus the nick name, followed by the phone, in the order
		// added.
		assertEquals(Arrays.asList("逐粉_花花 13911000107", "逐粉_丽丽 13911000103"), TestSupport.contacts());
		assertTrue(ShadowToast.showedToast("加粉成功"));
		// Two fans cost two points: 20 - 2 = 18.
		assertEquals(18, points("1101"));
		// The clear counter shows the fans added so far.
		assertEquals("2", text(R.id.delete_fens_number));
		// The ranking in the same area marks both as added.
		click(R.id.tab_fansRank);
		click(R.id.fansRank_area_button);
		pickRow(R.id.popup_area_listView, 19);
		pickRow(R.id.popup_subListView, 3);
		// containsAll, since the ranking for the area may hold more users than these three.
		assertTrue(rankRows().containsAll(Arrays.asList("花花", "丽丽", "李先生")));
		assertTrue(markedAdded("花花"));
		assertTrue(markedAdded("丽丽"));
		assertFalse(markedAdded("李先生"));
	}

	/** Taps the ranking's add button of the user. */
	private void addFromRanking(String nickName) {
		// Finds the row the same way as tick(), but taps the add button inside it rather than the
		// row itself.
		ListView list = list(R.id.fansRank_listView).getRefreshableView();
		int position = rankRows().indexOf(nickName) + list.getHeaderViewsCount();
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.fansRank_button).performClick();
		TestSupport.settle();
	}

	/** The first users of the ranking whom this user can still add. */
	private List<FansRank> addable(String userId) {
		List<FansRank> users = new ArrayList<FansRank>();
		for (FansRank user : ((FansRankAdapter) adapter(list(R.id.fansRank_listView))).list) {
			if (!user.getUserId().equals(userId) && !markedAdded(user.getNickName())) {
				users.add(user);
			}
		}
		return users;
	}

	@Test
	public void aFanFromTheRankingIsAddedToTheContactsForAPoint() throws Exception {
		open("1102");
		click(R.id.tab_fansRank);
		FansRank fan = addable("1102").get(0);
		addFromRanking(fan.getNickName());
		assertEquals("加粉成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("逐粉_" + fan.getNickName() + " " + fan.getPhone()), TestSupport.contacts());
		// One fan costs one point: 20 - 1 = 19, and the value stored on the phone matches the
		// server's.
		assertEquals(19, points("1102"));
		assertEquals("19", DatasUtil.getUserInfo(screen, "AddFans"));
		assertEquals("1", text(R.id.delete_fens_number));
		// The clock is moved on two seconds before the mark is checked, so the test does not rely
		// on the mark appearing at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(markedAdded(fan.getNickName()));
	}

	@Test
	public void clearingRemovesTheAddedFansFromTheContactsAndNothingElse() throws Exception {
		open("1103");
		// A contact of the phone's own.
		ContentValues values = new ContentValues();
		// Adds a contact of the phone's own; the same ContentValues are reused, so RAW_CONTACT_ID
		// stays set for both data rows below while MIMETYPE is overwritten.
		Uri raw = RuntimeEnvironment.getApplication().getContentResolver().insert(RawContacts.CONTENT_URI, values);
		values.put(Data.RAW_CONTACT_ID, ContentUris.parseId(raw));
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.GIVEN_NAME, "妈妈");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, values);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, "13700000000");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, values);
		// The list comes with every row ticked.
		int rows = fansRows().size();
		click(R.id.immediately_addFens);
		confirm();
		// rows + 1 counts the phone's own contact besides the added fans.
		TestSupport.settleUntil(() -> TestSupport.contacts().size() == rows + 1);
		assertEquals(String.valueOf(rows), text(R.id.delete_fens_number));
		click(R.id.delete_Fens);
		confirm();
		// After clearing, only the phone's own contact remains.
		TestSupport.settleUntil(() -> TestSupport.contacts().size() == 1);
		assertEquals(Arrays.asList("妈妈 13700000000"), TestSupport.contacts());
		assertEquals("0", text(R.id.delete_fens_number));
	}

	@Test
	public void pinningMyselfForMyIndustryAndCityPutsMeFirstThere() throws Exception {
		open("1104");
		click(R.id.tab_setTop);
		click(R.id.top_industry_button);
		pick(R.id.top_industry_other);
		click(R.id.top_area_button);
		pick(R.id.top_area_city);
		assertEquals("食品保健", text(R.id.top_industry));
		assertEquals("杭州市", text(R.id.top_area));
		// Industry 2 points, city 3 (data.json, TopMostRule).
		assertEquals("5", text(R.id.top_cost_integral));
		click(R.id.top_button);
		confirm();
		TestSupport.settle();
		assertEquals("置顶成功！", ShadowToast.getTextOfLatestToast());
		// 20 - 5 = 15 left after pinning.
		assertEquals(15, points("1104"));
		assertEquals("食品保健", text(R.id.fansRank_industry_text));
		assertEquals("杭州市", text(R.id.fansRank_area_text));
		// 西湖龙井 has a fan and 茶农老陈 none: unpinned, he would come after him.
		assertEquals("茶农老陈", rankRows().get(0));
		assertTrue(rankRows().contains("西湖龙井"));
	}

	@Test
	public void aUserShortOfPointsIsRefused() throws Exception {
		open("1105");
		// One point, five users ticked.
		click(R.id.immediately_addFens);
		assertEquals("可用加粉名额不足，请重新选择或获取更多加粉名额后再操作", ShadowToast.getTextOfLatestToast());
		click(R.id.tab_fansRank);
		List<FansRank> fans = addable("1105");
		addFromRanking(fans.get(0).getNickName());
		// The first add took the only point, so this second one is refused.
		addFromRanking(fans.get(1).getNickName());
		assertEquals("可用积分不足，请获取积分后在来操作！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("逐粉_" + fans.get(0).getNickName() + " " + fans.get(0).getPhone()), TestSupport.contacts());
		assertEquals(0, points("1105"));
	}

	@Test
	public void pointsSpentSinceTheScreenOpenedAreRefusedByTheServerWithItsMessage() throws Exception {
		// Pinning spends the whole balance on the server while the screen still holds the old one,
		// so the later adds get past the screen and are refused by the server.
		open("1106");
		// Pinned for every industry in the whole country: all 12 points.
		click(R.id.tab_setTop);
		click(R.id.top_button);
		confirm();
		TestSupport.settle();
		assertEquals(0, points("1106"));
		click(R.id.tab_addfens);
		click(R.id.immediately_addFens);
		confirm();
		TestSupport.settleUntil(() -> ShadowToast.showedToast("积分不足，请获取积分后再来操作"));
		assertTrue(ShadowToast.showedToast("积分不足，请获取积分后再来操作"));
		click(R.id.tab_fansRank);
		// Clears earlier toasts so the latest one read below comes from this add.
		ShadowToast.reset();
		addFromRanking(addable("1106").get(0).getNickName());
		assertEquals("积分不足，请获取积分后再来操作", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), TestSupport.contacts());
	}

	@Test
	public void theRankingPagesOnAfterAPullDownOrAnIndustryPick() throws Exception {
		// Account 1 gives a ranking long enough to page.
		open("1");
		click(R.id.tab_fansRank);
		PullToRefreshListView ranking = list(R.id.fansRank_listView);
		// Pulling up at the end loads the next page; subList(0, 5) below shows the first page
		// holds five rows.
		pull(ranking, false);
		List<String> twoPages = rankRows();
		pull(ranking, false);
		// A refresh drops the extra pages and reloads the first.
		pull(ranking, true);
		assertEquals(twoPages.subList(0, 5), rankRows());
		pull(ranking, false);
		assertEquals(twoPages, rankRows());
		pull(ranking, false);
		click(R.id.fansRank_industry_button);
		// Picking an industry also restarts the ranking at its first page.
		pickCell(R.id.industry_customer_gridView, 0);
		assertEquals(twoPages.subList(0, 5), rankRows());
		pull(ranking, false);
		assertEquals(twoPages, rankRows());
	}

	/** Taps the cell of the popup grid shown last. */
	private static void pickCell(int gridId, int position) {
		GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(gridId);
		// Passes a null view, as pickRow() does for lists.
		grid.performItemClick(null, position, position);
		TestSupport.settle();
	}

	@Test
	public void anIndustryPickedAfterATickStartsUntickedAndOneWithoutFansShowsNone() throws Exception {
		open("1");
		click(R.id.sex_button);
		pick(R.id.woman_sex);
		// Ticks the first row so the reset after the industry pick shows.
		tick(fansRows().get(0));
		assertEquals("1", text(R.id.fens_number));
		click(R.id.industry_button);
		// Cell 2 is the industry asserted next; its fans start unticked.
		pickCell(R.id.industry_customer_gridView, 2);
		assertEquals("护肤彩妆", text(R.id.industry_text));
		assertFalse(fansRows().isEmpty());
		assertEquals("0", text(R.id.fens_number));
		click(R.id.industry_button);
		// Cell 4 is an industry with no fans.
		pickCell(R.id.industry_customer_gridView, 4);
		assertEquals(Arrays.asList(), fansRows());
	}

	@Test
	public void anAddThatFailsClosesTheProgressWithAMessage() throws Exception {
		open("1");
		click(R.id.immediately_addFens);
		// confirm() runs while the server is down, so the add request fails.
		TestSupport.whileServerDown(() -> {
			confirm();
			TestSupport.settleUntil(() -> ShadowToast.showedToast("数据请求加载失败"));
		});
		assertTrue(ShadowToast.showedToast("数据请求加载失败"));
		// The progress dialog was shown last and must be closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList(), TestSupport.contacts());
	}

	@Test
	public void aRecreatedScreenKeepsOneExchangePage() throws Exception {
		open("1101");
		// A second screen is built besides the one open() made, then recreated, to check that a
		// rebuild adds no second exchange page.
		ActivityController<WxHuFenActivity> again = Robolectric.buildActivity(WxHuFenActivity.class).setup();
		TestSupport.settle();
		again.recreate();
		TestSupport.settle();
		ViewGroup frame = again.get().findViewById(R.id.hufan_frame);
		assertEquals(1, frame.getChildCount());
		// The rebuilt page's ViewPager holds two children.
		assertEquals(2, ((ViewPager) frame.getChildAt(0).findViewById(R.id.viewPager)).getChildCount());
	}

	@Test
	public void theRankingOfAnotherIndustryMarksNoneOfItsUsersAsAdded() throws Exception {
		// 李先生 has added 花花, 宝妈小林 and 西湖龙井 (data.json, Fans), none in 综合其他.
		open("1108");
		click(R.id.tab_fansRank);
		assertTrue(markedAdded("花花"));
		click(R.id.fansRank_industry_button);
		// Cell 14 is the industry asserted next.
		pickCell(R.id.industry_customer_gridView, 14);
		assertEquals("综合其他", text(R.id.fansRank_industry_text));
		for (String nickName : rankRows()) {
			assertFalse(nickName, markedAdded(nickName));
		}
	}
}
