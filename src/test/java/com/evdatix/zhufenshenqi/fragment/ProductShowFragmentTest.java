/*
 * Robolectric tests of ProductShowFragment, which is built here as an activity, signed in as user
 * 98. They cover paging its product list by pulls at the bottom and top, and rows opening
 * ProductDetailedActivity with the Product as an extra. They also cover the detail screen's
 * pictures and its report and QR buttons. setUp waits for the first page, and waitForAnswer must
 * follow every pull.
 */
package com.evdatix.zhufenshenqi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.activity.InformActivity;
import com.evdatix.zhufenshenqi.activity.MineActivity2;
import com.evdatix.zhufenshenqi.activity.ProductDetailedActivity;
import com.evdatix.zhufenshenqi.activity.QrCodeLoaderActivity;
import com.evdatix.zhufenshenqi.adapter.ProductAdapter;
import com.evdatix.zhufenshenqi.bean.Product;
import com.evdatix.zhufenymlt.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductShowFragmentTest {

	private ProductShowFragment screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.device();
		TestSupport.logIn("98");
		screen = Robolectric.buildActivity(ProductShowFragment.class).setup().get();
		list = screen.findViewById(R.id.proudct_show_listview);
		waitForAnswer();
	}

	/** The screen asks 1.5 s after a pull; then the answer is shown. */
	private void waitForAnswer() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		TestSupport.settle();
		// The extra 100 ms after settle lets the answer reach the list before rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private String title(int row) {
		// The list's adapter is the ProductAdapter itself, with no header wrapper, so a row number
		// indexes its list directly.
		return ((ProductAdapter) list.getAdapter()).list.get(row).getTitle();
	}

	private Product open(int row) {
		// getChildAt(row) matches the list position only while the list is scrolled to the top, as
		// it is when open is called.
		list.performItemClick(list.getChildAt(row), row, row);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductDetailedActivity.class.getName(), intent.getComponent().getClassName());
		return (Product) intent.getSerializableExtra("product");
	}

	@Test
	public void productsArePagedBothWaysAndARowOpensItsProduct() throws Exception {
		assertEquals(10, list.getCount());
		assertEquals("三亚五日游", title(0));
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// With the last row selected, a pull flagged true loads the next page: the two more
		// products make 12.
		TestSupport.pull(screen.findViewById(R.id.proudct_show_refresh), true);
		waitForAnswer();
		assertEquals(12, list.getCount());
		assertEquals("哈尔滨冰雪节套票", title(11));
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TestSupport.pull(screen.findViewById(R.id.proudct_show_refresh), false);
		waitForAnswer();
		// A pull flagged false with the list at the top reloads only the first page, back to 10
		// rows.
		assertEquals(10, list.getCount());
		assertEquals("丽江古城客栈", open(1).getTitle());
		assertEquals("三亚五日游", open(0).getTitle());
	}

	@Test
	public void aProductShowsItsPicturesAndOpensItsReportAndQrCard() throws Exception {
		// The Intent carries the first row's Product and is reused for both detail screens below.
		Intent detail = new Intent(screen, ProductDetailedActivity.class).putExtra("product", open(0));
		ProductDetailedActivity product = Robolectric.buildActivity(ProductDetailedActivity.class, detail).setup().get();
		TestSupport.settle();
		assertEquals("三亚五日游", ((TextView) product.findViewById(R.id.product_detailed_title)).getText().toString());
		assertEquals("旅行阿杰", ((TextView) product.findViewById(R.id.product_user_name)).getText().toString());
		// The test expects the product's two pictures as two children of this layout.
		assertEquals(2, ((LinearLayout) product.findViewById(R.id.product_detailed_lyt)).getChildCount());
		product.findViewById(R.id.product_detailed_jubao).performClick();
		Intent report = shadowOf(product).getNextStartedActivity();
		assertEquals(InformActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("2", report.getStringExtra("source"));
		// The report uses source "2" and objectId "91". Signing in as 91 below hides this button,
		// so the test treats 91 as the product's owner.
		assertEquals("91", report.getStringExtra("objectId"));
		product.findViewById(R.id.product_detailed_qr_code).performClick();
		assertEquals(QrCodeLoaderActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());

		TestSupport.logIn("91");
		product = Robolectric.buildActivity(ProductDetailedActivity.class, detail).setup().get();
		TestSupport.settle();
		// The owner's own product shows no report button.
		assertEquals(View.GONE, product.findViewById(R.id.product_detailed_jubao).getVisibility());
		// The list screen's login_tmp_view opens MineActivity2.
		screen.findViewById(R.id.login_tmp_view).performClick();
		assertEquals(MineActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
