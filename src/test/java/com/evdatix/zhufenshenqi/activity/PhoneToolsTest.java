/*
 * Drives four number-gathering screens against the server's data: WxAddFenActivity,
 * AccurateAddFenActivity, IndustryFenActivity and AreaFenActivity. It checks the numbers or
 * companies they list and what they write to the contacts. Each test opens one screen logged in as
 * user "1", picks in popup lists or grids, and asks for numbers or loads companies. It then adds
 * the list to the contacts and clears it, both through the confirmation dialog. click and pickRow
 * settle after each step so requests and list updates land before the next assertion. confirmed
 * waits until the contact count reaches the expected size.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.adapter.RegionalAdapter;
import com.evdatix.zhufenshenqi.adapter.RegionalCustomerAdapter;
import com.evdatix.zhufenshenqi.bean.AreaCustomer;
import com.evdatix.zhufenymlt.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone-number tools, against the server's PhoneBlocks and PhoneCompanies (data.json). */
@RunWith(RobolectricTestRunner.class)
public class PhoneToolsTest {

	/**
	 * The screen the current test opened; every helper reads views from it, so open must run first
	 * in each test.
	 */
	private Activity screen;

	/**
	 * Logs in before building the activity so the screen starts with a user. The settle afterwards
	 * lets its first requests answer.
	 */
	private void open(Class<? extends Activity> type) throws Exception {
		TestSupport.device();
		TestSupport.logIn("1");
		screen = Robolectric.buildActivity(type).setup().get();
		TestSupport.settle();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		TestSupport.settle();
	}

	/** Taps the row of the list in the popup window shown last. */
	private static void pickRow(int listId, int position) {
		// Popups are reached through the application shadow rather than the activity's views. Only
		// the latest popup is searched, so a pick must directly follow the click that opened it.
		AdapterView<?> list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(listId);
		list.performItemClick(null, position, position);
		TestSupport.settle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Asks for the count of numbers with the button. */
	private void ask(int countId, String count, int buttonId) {
		((EditText) screen.findViewById(countId)).setText(count);
		click(buttonId);
	}

	private List<String> numbers(int listId) {
		// Returns the adapter's own list, not a copy. Tests that keep the numbers across a later
		// call copy them first, and the empty-list test clears this list in place.
		return ((RegionalAdapter) ((ListView) screen.findViewById(listId)).getAdapter()).list;
	}

	/** Whether they are count distinct numbers, each a block of the list and four digits. */
	private static boolean madeFrom(List<String> numbers, int count, String... blocks) {
		for (String number : numbers) {
			// Each number must be exactly 11 characters and start with one of the given
			// 7-character blocks, which leaves its last four characters free. For example, any
			// 11-character number starting with "1380571" passes for that block.
			if (number.length() != 11 || !Arrays.asList(blocks).contains(number.substring(0, 7))) {
				return false;
			}
		}
		// Requiring both the list size and the set size to equal count rules out short lists and
		// duplicates. For example, 30 numbers with one repeat make a set of 29 and fail.
		return numbers.size() == count && new HashSet<String>(numbers).size() == count;
	}

	/** Adds the listed ones to the contacts, or clears them, confirming in the dialog. */
	private void confirmed(int buttonId, int contacts) {
		click(buttonId);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		// Waits until the contact list has the expected size: the number imported, or 0 after
		// clearing.
		TestSupport.settleUntil(() -> TestSupport.contacts().size() == contacts);
	}

	private static List<String> asContacts(List<String> numbers) {
		List<String> contacts = new ArrayList<String>();
		for (String number : numbers) {
			// Each expected contact is the "逐粉_" prefix plus the number as its name, then the
			// number, in list order.
			contacts.add("逐粉_" + number + " " + number);
		}
		return contacts;
	}

	@Test
	public void numbersOfACityAndSegmentAreAddedToTheContactsAndCleared() throws Exception {
		open(WxAddFenActivity.class);
		click(R.id.wx_addfans_xial);
		// Province row 11, city row 1 and segment row 5 give the three labels checked below. The
		// numbers then come from the two blocks the server has for that choice.
		pickRow(R.id.regional_province_listView, 11);
		click(R.id.wx_addfans_city_xial);
		pickRow(R.id.popup_city_listView, 1);
		click(R.id.wx_add_phone_xial);
		pickRow(R.id.phone_segment_listView, 5);
		assertEquals("浙江省 杭州市 138", text(R.id.wx_addfans_province) + " " + text(R.id.wx_addfans_city) + " "
				+ text(R.id.wx_add_phone_segment));
		ask(R.id.wx_addfans_numbers_phone, "30", R.id.wx_addfans_getphone_bt);
		// Thirty numbers must all be distinct and drawn from those two blocks.
		assertTrue(madeFrom(numbers(R.id.wx_add_fans_listview), 30, "1380571", "1385710"));
		// The panel folds away once asked; the title bar's button brings it back.
		assertEquals(View.GONE, screen.findViewById(R.id.wx_add_area_layout).getVisibility());
		click(R.id.wx_add_down_bt);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.wx_add_area_layout).getVisibility());
		click(R.id.wx_addfans_xial);
		// A second round of picks after the panel was reopened. Segment row 0 lets the numbers
		// come from any of five blocks with different prefixes.
		pickRow(R.id.regional_province_listView, 19);
		click(R.id.wx_addfans_city_xial);
		pickRow(R.id.popup_city_listView, 3);
		click(R.id.wx_add_phone_xial);
		pickRow(R.id.phone_segment_listView, 0);
		ask(R.id.wx_addfans_numbers_phone, "5", R.id.wx_addfans_getphone_bt);
		// Copied because the adapter list is live, and the contacts are compared with these
		// numbers after the import.
		List<String> numbers = new ArrayList<String>(numbers(R.id.wx_add_fans_listview));
		assertTrue(madeFrom(numbers, 5, "1380755", "1397550", "1867550", "1337550", "1507550"));
		confirmed(R.id.wx_add_fans_import_bt, 5);
		assertEquals(asContacts(numbers), TestSupport.contacts());
		confirmed(R.id.wx_add_fans_delete_bt, 0);
		assertEquals(Arrays.asList(), TestSupport.contacts());
	}

	@Test
	public void anEmptyOrZeroCountOrAnEmptyListGetsTheToastAndNothingIsAdded() throws Exception {
		open(WxAddFenActivity.class);
		// An empty count and a zero count get different toasts.
		ask(R.id.wx_addfans_numbers_phone, "", R.id.wx_addfans_getphone_bt);
		assertEquals("获取号码数不能为空！", ShadowToast.getTextOfLatestToast());
		ask(R.id.wx_addfans_numbers_phone, "0", R.id.wx_addfans_getphone_bt);
		assertEquals("获取号码数不能零！", ShadowToast.getTextOfLatestToast());
		// As when the first numbers never came: the list is empty. The toast comes from the worker thread.
		numbers(R.id.wx_add_fans_listview).clear();
		// The import button then finds no numbers to write, even after the dialog is confirmed.
		click(R.id.wx_add_fans_import_bt);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		// Waits for that exact text, because the zero-count toast stays the latest until the
		// worker's toast arrives.
		TestSupport.settleUntil(() -> "暂无数据可插入".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("暂无数据可插入", ShadowToast.getTextOfLatestToast());
		// The dialog is closed after confirming, even though nothing was inserted.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList(), TestSupport.contacts());
	}

	@Test
	public void numbersOfATypedPrefixAreAddedToTheContactsAndCleared() throws Exception {
		open(AccurateAddFenActivity.class);
		((EditText) screen.findViewById(R.id.accurate_addfans_input_one)).setText("1380571");
		// This screen takes the 7-digit prefix typed in the first field and the count in the
		// second. All 200 numbers must be distinct and share that prefix.
		ask(R.id.accurate_addfans_input_two, "200", R.id.accurate_getphone_bt);
		assertTrue(madeFrom(numbers(R.id.accurate_addfans_listview), 200, "1380571"));
		((EditText) screen.findViewById(R.id.accurate_addfans_input_one)).setText("1867550");
		ask(R.id.accurate_addfans_input_two, "3", R.id.accurate_getphone_bt);
		List<String> numbers = new ArrayList<String>(numbers(R.id.accurate_addfans_listview));
		assertTrue(madeFrom(numbers, 3, "1867550"));
		confirmed(R.id.accurate_import_bt, 3);
		assertEquals(asContacts(numbers), TestSupport.contacts());
		confirmed(R.id.accurate_delete_bt, 0);
		assertEquals(Arrays.asList(), TestSupport.contacts());
		// The empty-count check runs after an import and a clear, and gives the same toast as on
		// the other screen.
		ask(R.id.accurate_addfans_input_two, "", R.id.accurate_getphone_bt);
		assertEquals("获取号码数不能为空！", ShadowToast.getTextOfLatestToast());
	}

	private List<String> companies(int listId) {
		// As with the product list, the customer list is wrapped in a HeaderViewListAdapter. The
		// names are read in order from RegionalCustomerAdapter's list.
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(listId);
		List<String> names = new ArrayList<String>();
		for (AreaCustomer customer : ((RegionalCustomerAdapter) ((HeaderViewListAdapter) list.getRefreshableView()
				.getAdapter()).getWrappedAdapter()).list) {
			names.add(customer.getCompany());
		}
		return names;
	}

	@Test
	public void companiesOfAnIndustryAreAddedToTheContactsAndCleared() throws Exception {
		open(IndustryFenActivity.class);
		// Before any pick the industry screen lists four companies; after picking grid row 1, only
		// the three of "食品保健" remain.
		assertEquals(Arrays.asList("北京美颜坊化妆品有限公司", "京城雅妍美妆店", "杭州花间护肤品商行", "广州丽人彩妆批发部"),
				companies(R.id.industry_customer_listview));
		click(R.id.industry_customer_choice_img);
		pickRow(R.id.industry_customer_gridView, 1);
		assertEquals("食品保健", text(R.id.industry_customer_choice));
		assertEquals(Arrays.asList("北京稻香食品有限公司", "西湖茶叶食品行", "深圳健康源保健品公司"),
				companies(R.id.industry_customer_listview));
		confirmed(R.id.industry_import_bt, 3);
		// Contacts are named after the person, not the company, and a landline keeps its dash.
		assertEquals(Arrays.asList("逐粉_赵强 13701005678", "逐粉_周伟 0571-87654321", "逐粉_吴敏 13509876543"),
				TestSupport.contacts());
		confirmed(R.id.industry_delete_bt, 0);
		assertEquals(Arrays.asList(), TestSupport.contacts());
	}

	@Test
	public void companiesOfAProvinceAreAddedToTheContactsAndCleared() throws Exception {
		open(AreaFenActivity.class);
		// Before any pick the area screen lists four companies; grid row 10 then narrows the list
		// to "浙江省".
		assertEquals(Arrays.asList("北京美颜坊化妆品有限公司", "京城雅妍美妆店", "北京稻香食品有限公司", "北京乐途旅行社"),
				companies(R.id.area_customer_listview));
		click(R.id.area_customer_choice_lb);
		pickRow(R.id.area_customer_gridView, 10);
		assertEquals("浙江省", text(R.id.area_customer_choice));
		assertEquals(Arrays.asList("杭州花间护肤品商行", "西湖茶叶食品行", "宁波贝贝母婴用品店"), companies(R.id.area_customer_listview));
		confirmed(R.id.area_import_bt, 3);
		assertEquals(Arrays.asList("逐粉_陈静 13905712345", "逐粉_周伟 0571-87654321", "逐粉_郑洁 15805741234"),
				TestSupport.contacts());
		confirmed(R.id.area_delete_bt, 0);
		assertEquals(Arrays.asList(), TestSupport.contacts());
	}

	@Test
	public void aCompanyWithThreeNumbersIsAddedWithANumber() throws Exception {
		open(AreaFenActivity.class);
		click(R.id.area_customer_choice_lb);
		pickRow(R.id.area_customer_gridView, 8);
		// One company is listed, and importing it yields exactly one contact carrying a single
		// number.
		assertEquals(Arrays.asList("上海安行汽车用品店"), companies(R.id.area_customer_listview));
		confirmed(R.id.area_import_bt, 1);
		assertEquals(Arrays.asList("逐粉_钱峰 13916005678"), TestSupport.contacts());
		confirmed(R.id.area_delete_bt, 0);
	}

	@Test
	public void aPulledAreaListSpinsUntilItsCompaniesComeAndAnAreaWithoutAnyShowsNone() throws Exception {
		open(AreaFenActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.area_customer_listview);
		// Right after the pull the list shows as refreshing; it stops only once the settle has let
		// the companies arrive.
		TestSupport.pull(list, false);
		assertTrue(list.isRefreshing());
		TestSupport.settle();
		assertFalse(list.isRefreshing());
		click(R.id.area_customer_choice_lb);
		pickRow(R.id.area_customer_gridView, 1);
		assertEquals("天津市", text(R.id.area_customer_choice));
		// Grid row 1 is a province with no companies, which leaves the list empty rather than
		// keeping the previous rows.
		assertEquals(Arrays.asList(), companies(R.id.area_customer_listview));
	}

	@Test
	public void aFailedPullOfTheIndustryListEndsAndAnIndustryWithoutCompaniesShowsNone() throws Exception {
		open(IndustryFenActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.industry_customer_listview);
		// The pull and the settle run inside the block so the request fails; the refresh state
		// must still end.
		TestSupport.whileServerDown(() -> {
			TestSupport.pull(list, false);
			TestSupport.settle();
		});
		assertFalse(list.isRefreshing());
		click(R.id.industry_customer_choice_img);
		pickRow(R.id.industry_customer_gridView, 3);
		assertEquals("生活服务", text(R.id.industry_customer_choice));
		assertEquals(Arrays.asList(), companies(R.id.industry_customer_listview));
	}
}
