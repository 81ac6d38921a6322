package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** HelpActivity and OtherPriseAppActivity: a page given by the starting intent. */
@RunWith(RobolectricTestRunner.class)
public class WebPageActivitiesTest {

	@Before
	public void setUp() {
		TestSupport.device();
	}

	private static Intent page(Class<?> screen, String title, String url) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Title", title).putExtra("Url", url);
	}

	@Test
	public void helpShowsTheGivenPageAndTitle() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				page(HelpActivity.class, "积分规则", "http://www.app-site.example/Help/Jifen")).setup().get();
		assertEquals("积分规则", ((TextView) help.findViewById(R.id.include_title)).getText().toString());
		assertEquals("http://www.app-site.example/Help/Jifen",
				shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
	}

	@Test
	public void otherAppPageWithoutTitleUsesTheDefault() {
		OtherPriseAppActivity other = Robolectric.buildActivity(OtherPriseAppActivity.class,
				page(OtherPriseAppActivity.class, null, "http://www.app-site.example/App/1")).setup().get();
		assertEquals("精品软件", ((TextView) other.findViewById(R.id.other_price_app_title)).getText().toString());
		assertEquals("http://www.app-site.example/App/1",
				shadowOf((WebView) other.findViewById(R.id.other_price_app_webview)).getLastLoadedUrl());
		other.findViewById(R.id.other_price_app_lb).performClick();
		assertEquals(true, other.isFinishing());
	}

	@Test
	public void withoutNetworkNoPageLoadsAndTheUserIsTold() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				page(HelpActivity.class, "", "http://www.app-site.example/Help")).setup().get();
		assertEquals("帮助", ((TextView) help.findViewById(R.id.include_title)).getText().toString());
		assertNull(shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
		assertEquals(app.getString(R.string.network_condition), ShadowToast.getTextOfLatestToast());
	}
}
