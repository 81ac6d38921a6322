/*
 * Drives the share screen under Robolectric and checks the message it logs under the "OnekeyShare"
 * tag, which carries the share text, the link and the logo's image path as space-separated
 * key=value parts. The link tests write the "User" shared preferences first and only then build
 * the screen, because share() builds a new screen on each call and the link is chosen from what is
 * stored at that moment.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SpreadActivityTest {

	@Before
	public void setUp() {
		// Runs before each test, ahead of any screen being built.
		TestSupport.device();
	}

	/**
	 * Builds and fully sets up a new share screen, taps its share button and returns the last
	 * message logged under "OnekeyShare"; if nothing was logged, logs.get(-1) throws.
	 */
	private String share() {
		SpreadActivity spread = Robolectric.buildActivity(SpreadActivity.class).setup().get();
		spread.findViewById(R.id.spread_button).performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
		// The last item is taken because an earlier share() in the same test leaves its own
		// message in the log.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void sharesTheTextWithTheUsersLinkAndTheLogo() {
		Context app = RuntimeEnvironment.getApplication();
		// Both keys are stored so the test shows that ShareLink wins over UnLoaderShareLink.
		app.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
				.putString("ShareLink", "http://www.app-site.example/Share/7")
				.putString("UnLoaderShareLink", "http://www.app-site.example/Share/").commit();
		String shared = share();
		// The trailing space ends the value in the message, so a longer link sharing this prefix
		// would not match.
		assertTrue(shared, shared.contains("text=" + app.getString(R.string.share_text) + "http://www.app-site.example/Share/7 "));
		assertTrue(shared, shared.contains("url=http://www.app-site.example/Share/7 "));
		// The path sits between "imagePath=" (10 characters, hence +10) and " imageUrl":
		// "imagePath=/a/app_logo.png imageUrl=..." gives "/a/app_logo.png".
		String image = shared.substring(shared.indexOf("imagePath=") + 10, shared.indexOf(" imageUrl"));
		assertTrue(image, image.endsWith("/ZhuFenShenQi/app_logo.png") && new File(image).length() > 0);
	}

	@Test
	public void withoutAUserLinkTheLinkFromTheVersionCheckThenTheFixedOneIsShared() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
				.putString("UnLoaderShareLink", "http://www.app-site.example/Share/u").commit();
		assertTrue(share().contains("url=http://www.app-site.example/Share/u "));
		// Clearing removes both keys, so this share falls back to the fixed link.
		app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().clear().commit();
		assertTrue(share().contains("url=http://www.app-site.example/Share/ "));
	}
}
