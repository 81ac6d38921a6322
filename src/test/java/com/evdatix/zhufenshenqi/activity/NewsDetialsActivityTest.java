/*
 * Opens the news detail screen on an article passed in the intent, then checks three things: its
 * title bar, the page its web view loads, and what its share button passes on. open builds the
 * Artical and the intent and runs the activity through setup. share clicks the share button and
 * returns the last message logged under the share tag, so each assertion compares against the
 * newest log entry only.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.bean.Artical;
import com.evdatix.zhufenymlt.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewsDetialsActivityTest {

	@Before
	public void setUp() {
		TestSupport.device();
	}

	/**
	 * Every article gets the same page address and image address, and only the title and
	 * description vary. The title bar text comes from the "Title" extra, not from the article.
	 */
	private static NewsDetialsActivity open(String title, String description) {
		Artical artical = new Artical();
		artical.setTitle(title);
		artical.setDescription(description);
		artical.setUrl("http://www.app-site.example/Article/1");
		artical.setImageUrl("http://127.0.0.1/files/article1.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetialsActivity.class)
				.putExtra("artical", artical).putExtra("Title", "精品干货详情");
		return Robolectric.buildActivity(NewsDetialsActivity.class, intent).setup().get();
	}

	private static String share(NewsDetialsActivity news) {
		news.findViewById(R.id.news_details_share_bt).performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
		// Takes only the last entry, so earlier shares in the same test don't matter; an empty log
		// would throw here.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void showsTheArticlePageAndSharesIt() {
		NewsDetialsActivity news = open("朋友圈怎么发", "每天三条");
		assertEquals("精品干货详情", ((TextView) news.findViewById(R.id.news_details_title)).getText().toString());
		assertEquals("http://www.app-site.example/Article/1",
				shadowOf((WebView) news.findViewById(R.id.news_details_webview)).getLastLoadedUrl());
		// pageGetsTouches is the helper defined in WebPageActivitiesTest, reused here on this
		// screen's web view.
		assertTrue(WebPageActivitiesTest.pageGetsTouches(news.findViewById(R.id.news_details_webview)));
		assertEquals("title=朋友圈怎么发 text=朋友圈怎么发http://www.app-site.example/Article/1 url=http://www.app-site.example/Article/1"
				+ " imagePath=null imageUrl=http://127.0.0.1/files/article1.png", share(news));
	}

	@Test
	public void anArticleWithoutTitleIsSharedUnderItsDescription() {
		// The literal string "null" as the title makes both the share title and the text fall back
		// to the description. split keeps only the part before " url=", so the url and image
		// fields go unchecked here.
		assertEquals("title=每天三条 text=每天三条http://www.app-site.example/Article/1",
				share(open("null", "每天三条")).split(" url=")[0]);
	}
}
