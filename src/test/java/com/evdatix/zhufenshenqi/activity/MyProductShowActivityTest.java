/*
 * Checks the screen listing the logged-in account's own products. It covers opening a product,
 * opening its pictures in the pager, deleting a product, paging on pull-up and the empty view that
 * leads to publishing. Titles are read from the adapter's list, not from the rows on screen, so
 * checks do not depend on how many rows are laid out. Row views are built directly from the
 * adapter with getView. Their click handlers still reach the screen, which starts the next
 * activity.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.adapter.MyProductAdapter;
import com.evdatix.zhufenshenqi.bean.Product;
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
import org.robolectric.shadows.ShadowDialog;

/** My products: accounts 1203-1205 (data.json, CardAccounts) and their products (MyProducts). */
@RunWith(RobolectricTestRunner.class)
public class MyProductShowActivityTest {

	/**
	 * There is no per-test setup here, so the device is prepared on every open. Calling it again
	 * logs in again and builds a second, freshly loaded screen.
	 */
	private MyProductShowActivity open(String userId) throws Exception {
		TestSupport.device();
		TestSupport.logIn(userId);
		MyProductShowActivity screen = Robolectric.buildActivity(MyProductShowActivity.class).setup().get();
		TestSupport.settle();
		return screen;
	}

	private static MyProductAdapter adapter(MyProductShowActivity screen) {
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter because of its
		// header and footer, so the product adapter has to be unwrapped.
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.my_product_show_listview)).getRefreshableView();
		return (MyProductAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> titles(MyProductShowActivity screen) {
		List<String> titles = new ArrayList<String>();
		for (Product product : adapter(screen).list) {
			titles.add(product.getTitle());
		}
		return titles;
	}

	@Test
	public void myProductsAreListedOpenedAndOneIsDeleted() throws Exception {
		MyProductShowActivity screen = open("1203");
		assertEquals(Arrays.asList("电饭煲", "电水壶"), titles(screen));
		// A row built with no parent is enough, since only its views and click handlers are used.
		View row = adapter(screen).getView(0, null, null);
		row.findViewById(R.id.item_myproduct_lyt).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("电饭煲", ((Product) detail.getSerializableExtra("product")).getTitle());
		((GridView) row.findViewById(R.id.myproduct_show_item_img_gv)).performItemClick(null, 1, 1);
		Intent pager = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// Tapping picture position 1 opens the pager at index 1, and the second URL it receives is
		// that picture's.
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertTrue(pager.getStringArrayExtra("image_urls")[1].endsWith("/files/article2.png"));

		row.findViewById(R.id.myproduct_item_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		// The delete reloads asynchronously, so the test waits until exactly one title is left;
		// reopening then proves the server kept the deletion.
		TestSupport.settleUntil(() -> titles(screen).size() == 1);
		assertEquals(Arrays.asList("电水壶"), titles(screen));
		assertEquals(Arrays.asList("电水壶"), titles(open("1203")));
	}

	@Test
	public void pullingUpAddsTheNextPageBelowTheFirst() throws Exception {
		MyProductShowActivity screen = open("1204");
		// Account 1204 has eleven products, so the first page shows ten.
		assertEquals(10, titles(screen).size());
		// Scrolled to its end and dragged up.
		PullToRefreshListView view = screen.findViewById(R.id.my_product_show_listview);
		ListView list = view.getRefreshableView();
		// The last item is selected and then the list is scrolled by 100 pixels at a time, for up
		// to 50 steps, until it can scroll no further down. The pull then starts at the true end
		// of the list.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < 50 && list.canScrollList(1); i++) {
			list.scrollListBy(100);
		}
		TestSupport.pull(view, true);
		// The indicator stays until the next page is shown.
		assertTrue(view.isRefreshing());
		TestSupport.settle();
		assertFalse(view.isRefreshing());
		// The next page holds only 百货11号, which is appended after the first page's ten, so the
		// order runs from 百货1号 to 百货11号.
		assertEquals(11, titles(screen).size());
		assertEquals("百货1号", titles(screen).get(0));
		assertEquals("百货11号", titles(screen).get(10));
	}

	@Test
	public void withNoProductsTheEmptyViewLeadsToPublishing() throws Exception {
		MyProductShowActivity screen = open("1205");
		// Account 1205 has no products, so only the empty view shows.
		assertEquals(View.GONE, screen.findViewById(R.id.my_product_show_listview).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.my_product_null).getVisibility());
		// On this screen the button with this id leads to publishing a product and closes the
		// list.
		screen.findViewById(R.id.search_result_back_bt).performClick();
		assertEquals(IssueProductShowActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aSecondProductDeletedAfterTheFirstIsGoneToo() throws Exception {
		// Two products are created for account 92 through the server first, so the screen opens
		// with two rows to delete one after the other.
		TestSupport.ask("POST", "Products?UserId=92&Title=one&Description=one&Category=14");
		TestSupport.ask("POST", "Products?UserId=92&Title=two&Description=two&Category=14");
		Thread.sleep(1100);
		MyProductShowActivity screen = open("92");
		TestSupport.deleteOneAfterTheOther(adapter(screen).getView(0, null, null), adapter(screen).getView(1, null, null),
				R.id.myproduct_item_delete, () -> titles(screen).size());
		assertEquals(Arrays.asList(), titles(screen));
		assertEquals(null, TestSupport.server().published("Products", "92"));
	}
}
