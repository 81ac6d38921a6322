/*
 * Opens another user's product show screen for a User passed in the intent and checks four things:
 * the title, the listed products, the empty view, and the refresh state after a failed pull. open
 * prepares the device, starts the activity through setup, then settles so the product request has
 * answered before any assertion. The list sits inside a PullToRefreshListView whose inner ListView
 * wraps the ProductAdapter in a HeaderViewListAdapter, which is why the tests unwrap it.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.adapter.ProductAdapter;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenymlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class OthersProductShowActivityTest {

	private OthersProductShowActivity open(String userId, String name) {
		TestSupport.device();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersProductShowActivity.class)
				.putExtra("user", new User(userId, name, ""));
		OthersProductShowActivity screen = Robolectric.buildActivity(OthersProductShowActivity.class, intent).setup().get();
		TestSupport.settle();
		return screen;
	}

	@Test
	public void anotherUsersProductsAreListedNewestFirst() {
		OthersProductShowActivity screen = open("2", "母婴小铺");
		assertEquals("母婴小铺的产品秀", ((TextView) screen.findViewById(R.id.include_title)).getText().toString());
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.my_product_show_listview)).getRefreshableView();
		// getAdapter returns the header wrapper, so the cast goes through getWrappedAdapter to
		// reach ProductAdapter and its list.
		ProductAdapter adapter = (ProductAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, adapter.getCount());
		// Builds row 0 straight from the adapter with no recycled view, so the check doesn't
		// depend on the list having been laid out.
		View row = adapter.getView(0, null, list);
		assertEquals("婴儿纯棉连体衣", ((TextView) row.findViewById(R.id.product_item_name)).getText().toString());
		assertEquals("A类纯棉，四季可穿", ((TextView) row.findViewById(R.id.product_item_discirble)).getText().toString());
		assertEquals(2, ((GridView) row.findViewById(R.id.product_show_item_img_gv)).getAdapter().getCount());
		// Row 1 is read from adapter.list instead of from a view; together with row 0 this fixes
		// the order of the two products.
		assertEquals("宝宝辅食米粉", adapter.list.get(1).getTitle());
		assertEquals(View.GONE, screen.findViewById(R.id.my_product_null).getVisibility());
	}

	@Test
	public void aUserWithoutProductsGetsTheEmptyView() {
		// User "81" has no products on the server, so the empty view shows while the back button
		// keeps its label.
		OthersProductShowActivity screen = open("81", "用户8081");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.my_product_null).getVisibility());
		assertEquals("返回", ((TextView) screen.findViewById(R.id.search_result_back_bt)).getText().toString());
	}

	@Test
	public void aFailedPullDownStopsRefreshing() throws Exception {
		OthersProductShowActivity screen = open("2", "母婴小铺");
		PullToRefreshListView view = screen.findViewById(R.id.my_product_show_listview);
		// The pull and the settle both run inside the block, so the request fails while it is in
		// flight; afterwards the view must have left the refreshing state.
		TestSupport.whileServerDown(() -> {
			TestSupport.pull(view, false);
			TestSupport.settle();
		});
		assertFalse(view.isRefreshing());
	}
}
