/*
 * Starts the two web page screens with an intent holding "Title" and "Url", then checks the title
 * shown, the URL loaded into the WebView, that the page itself handles touches, and what happens
 * with no network. A null or empty title gives each screen's own default title. With no active
 * network, no URL is loaded and a toast with the network_condition string is shown instead.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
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
		// Runs before each test, ahead of any screen being built.
		TestSupport.device();
	}

	/** Whether the page itself gets a finger put on it, to scroll or follow a link. */
	static boolean pageGetsTouches(WebView page) {
		// Sends a synthetic ACTION_DOWN at (10, 10) to the view's touch listener and returns true
		// when the listener does not consume it, leaving the WebView to scroll or follow links;
		// the view must have a touch listener set.
		return !shadowOf(page).getOnTouchListener().onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	private static Intent page(Class<?> screen, String title, String url) {
		// The extra keys must match the ones the screens read: "Title" and "Url".
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Title", title).putExtra("Url", url);
	}

	@Test
	public void helpShowsTheGivenPageAndTitle() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				page(HelpActivity.class, "积分规则", "http://www.app-site.example/Help/Jifen")).setup().get();
		assertEquals("积分规则", ((TextView) help.findViewById(R.id.include_title)).getText().toString());
		assertEquals("http://www.app-site.example/Help/Jifen",
				shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
		assertTrue(pageGetsTouches(help.findViewById(R.id.help_webview)));
	}

	@Test
	public void otherAppPageWithoutTitleUsesTheDefault() {
		// A null title checks the default title, shown in the assertion below.
		OtherPriseAppActivity other = Robolectric.buildActivity(OtherPriseAppActivity.class,
				page(OtherPriseAppActivity.class, null, "http://www.app-site.example/App/1")).setup().get();
		assertEquals("精品软件", ((TextView) other.findViewById(R.id.other_price_app_title)).getText().toString());
		assertEquals("http://www.app-site.example/App/1",
				shadowOf((WebView) other.findViewById(R.id.other_price_app_webview)).getLastLoadedUrl());
		assertTrue(pageGetsTouches(other.findViewById(R.id.other_price_app_webview)));
		// The back button finishes the screen.
		other.findViewById(R.id.other_price_app_lb).performClick();
		assertEquals(true, other.isFinishing());
	}

	@Test
	public void withoutNetworkNoPageLoadsAndTheUserIsTold() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes ConnectivityManager report no connection to the screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				page(HelpActivity.class, "", "http://www.app-site.example/Help")).setup().get();
		assertEquals("帮助", ((TextView) help.findViewById(R.id.include_title)).getText().toString());
		// getLastLoadedUrl stays null when loadUrl was never called.
		assertNull(shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
		assertEquals(app.getString(R.string.network_condition), ShadowToast.getTextOfLatestToast());
	}
}
