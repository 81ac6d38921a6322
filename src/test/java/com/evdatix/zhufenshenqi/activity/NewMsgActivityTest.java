/*
 * Checks the news screen, which shows a daily list and a valuable list on pages of a view pager
 * inside a fragment. Tests read article ids straight from each list's adapter and drive paging
 * with synthetic touch drags. Pulling up appends the next page, and pulling down returns to the
 * first. A logged-in account sees its industry's news instead of the general lists. The last tests
 * rebuild the activity or a list's fragment view, and check that the lists are neither duplicated
 * nor doubled.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.adapter.DialyNewAdapter;
import com.evdatix.zhufenshenqi.adapter.ValuableNewAdapter;
import com.evdatix.zhufenshenqi.bean.Artical;
import com.evdatix.zhufenymlt.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** NewMsgActivity: the daily and the valuable news lists, paged, and opening an article. */
@RunWith(RobolectricTestRunner.class)
public class NewMsgActivityTest {

	@Before
	public void setUp() {
		TestSupport.device();
	}

	private NewMsgActivity open() {
		NewMsgActivity news = Robolectric.buildActivity(NewMsgActivity.class).setup().get();
		TestSupport.settle();
		return news;
	}

	private static ListView list(NewMsgActivity news, int id) {
		// Each list is looked up again after a change instead of being kept, because the view
		// found by id is the one currently attached.
		return ((PullToRefreshListView) news.findViewById(id)).getRefreshableView();
	}

	/** The ids of the articles the list shows. */
	private static String ids(ListView list) {
		// The adapter must be one of the two news adapters; any other type fails the cast. The ids
		// are joined with a trailing comma, so articles 1, 2 and 3 give "1,2,3,".
		Object adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Artical> articals = adapter instanceof DialyNewAdapter ? ((DialyNewAdapter) adapter).list
				: ((ValuableNewAdapter) adapter).list;
		StringBuilder ids = new StringBuilder();
		for (Artical artical : articals) {
			ids.append(artical.getId()).append(',');
		}
		return ids.toString();
	}

	@Test
	public void tappingAnArticleOpensThatArticle() {
		NewMsgActivity news = open();
		ListView daily = list(news, R.id.dialy_news_listview);
		assertEquals("1,2,3,4,8,", ids(daily));
		daily.performItemClick(null, 1, 1);
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetialsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("朋友圈怎么发才不招人烦", ((Artical) next.getSerializableExtra("artical")).getTitle());
		ListView valuable = list(news, R.id.valuable_news_listView);
		valuable.performItemClick(null, 3, 3);
		assertEquals("新手微商最容易踩的五个坑",
				((Artical) shadowOf(news).getNextStartedActivity().getSerializableExtra("artical")).getTitle());
	}

	/** A finger pulling the view from one height to another. */
	private static void pull(View view, float fromY, float toY) {
		// Ten moves split the drag evenly, 10 ms apart; from y 1200 to 600 each step moves 60
		// pixels up. The finger lifts at 120 ms, and settling lets any load it started finish.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		TestSupport.settle();
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void pullingUpAddsTheNextPageAndPullingDownStartsAgain() {
		NewMsgActivity news = open();
		View daily = news.findViewById(R.id.dialy_news_listview);
		// An upward drag at the end of the daily list appends the next page, 9 and 10, after the
		// first page's ids.
		pull(daily, 1200, 600);
		assertEquals("1,2,3,4,8,9,10,", ids(list(news, R.id.dialy_news_listview)));
		// The list is first scrolled back to the top, so the downward drag that follows starts a
		// refresh and the list returns to the first page only.
		list(news, R.id.dialy_news_listview).setSelection(0);
		TestSupport.settle();
		pull(daily, 100, 700);
		assertEquals("1,2,3,4,8,", ids(list(news, R.id.dialy_news_listview)));
	}

	@Test
	public void aLoggedInUserReadsTheNewsOfTheirIndustry() throws Exception {
		// Account 2 is logged in before the screen is built, so both lists load only that
		// account's industry.
		TestSupport.logIn("2");
		NewMsgActivity news = open();
		assertEquals("3,", ids(list(news, R.id.dialy_news_listview)));
		ListView valuable = list(news, R.id.valuable_news_listView);
		assertEquals("6,", ids(valuable));
		valuable.performItemClick(null, 1, 1);
		Artical artical = (Artical) shadowOf(news).getNextStartedActivity().getSerializableExtra("artical");
		assertEquals("宝妈做微商的真实一年", artical.getTitle());
		assertEquals("母婴亲子", artical.getPublisher().getIndustry().getIuty_Name());
	}

	@Test
	public void aRecreatedScreenKeepsOneNewsPageWithItsTwoLists() {
		ActivityController<NewMsgActivity> news = Robolectric.buildActivity(NewMsgActivity.class).setup();
		TestSupport.settle();
		// Recreating must still leave one news page in the frame and two pages in its pager, with
		// no copy left over from the first instance.
		news.recreate();
		TestSupport.settle();
		ViewGroup frame = news.get().findViewById(R.id.news_ganhuo_frame);
		assertEquals(1, frame.getChildCount());
		assertEquals(2, ((ViewPager) frame.getChildAt(0).findViewById(R.id.news_viewPager)).getChildCount());
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void aPullUpThatFailedIsAskedForAgainByTheNextOne() throws Exception {
		NewMsgActivity news = open();
		View daily = news.findViewById(R.id.dialy_news_listview);
		TestSupport.whileServerDown(() -> {
			pull(daily, 1200, 600);
			assertEquals("网络请求失败，请检查您的网络设置！", ShadowToast.getTextOfLatestToast());
			// The toast is reset between the two pulls, so the second assertion sees the valuable
			// list's own failure message and not the daily list's.
			ShadowToast.reset();
			pull(news.findViewById(R.id.valuable_news_listView), 1200, 600);
			assertEquals("网络请求失败，请检查您的网络设置！", ShadowToast.getTextOfLatestToast());
		});
		// With the server back, the same upward pull on the daily list has to load page two, which
		// it failed to get before.
		pull(daily, 1200, 600);
		assertEquals("1,2,3,4,8,9,10,", ids(list(news, R.id.dialy_news_listview)));
	}

	@Test
	public void aNewsListWhoseViewIsMadeAgainShowsItsArticlesOnce() {
		NewMsgActivity news = open();
		// The news page is the first fragment of the activity, and its child manager holds the two
		// list fragments; index 1 is the valuable list.
		FragmentManager pages = news.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
		Fragment valuable = pages.getFragments().get(1);
		// Detaching and attaching again rebuilds the fragment's view while keeping the fragment,
		// and the rebuilt list must show each article once.
		pages.beginTransaction().detach(valuable).commit();
		pages.executePendingTransactions();
		pages.beginTransaction().attach(valuable).commit();
		TestSupport.settle();
		assertEquals("5,6,7,", ids(list(news, R.id.valuable_news_listView)));
	}
}
