/*
 * Opens the search screen the way the home screen does, with hot words from the server packed into
 * a Bundle. It checks searching, the empty view, the server's hot-word counting and the kept
 * search history. hotWords reads the server's HotSearch/Words endpoint directly over HTTP. open
 * turns the first nine words into HotKey objects and checks the hint chosen by randomNum. The
 * search history outlasts a screen and is seen again by the next one opened in the same test,
 * which the second test relies on.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.adapter.QrCodeAdapter;
import com.evdatix.zhufenshenqi.bean.HotKey;
import com.evdatix.zhufenymlt.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {

	/** The server's hot words (HotSearch/Words), most searched first. */
	private static JSONArray hotWords() throws Exception {
		// Asks for up to 100 words. The "\\A" delimiter makes Scanner return the whole response as
		// one token, which is then parsed as JSON.
		try (Scanner in = new Scanner(new URL(TestSupport.server().url() + "Api/V2.1/HotSearch/Words?count=100").openStream(),
				"UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("Data").getJSONArray("Items");
		}
	}

	/** The search screen as the home screen opens it: the hot words in a Bundle, one picked for the hint. */
	private static SearchActivity open() throws Exception {
		TestSupport.device();
		JSONArray words = hotWords();
		ArrayList<HotKey> hotList = new ArrayList<HotKey>();
		// Takes exactly nine words; with fewer than nine on the server, getJSONObject would throw.
		for (int i = 0; i < 9; i++) {
			HotKey key = new HotKey();
			key.setId(words.getJSONObject(i).getInt("Id"));
			key.setHots(words.getJSONObject(i).getInt("Hots"));
			key.setWord(words.getJSONObject(i).getString("Word"));
			hotList.add(key);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("hotList", hotList);
		// randomNum 2 selects the third hot word for the hint, as the assertion below checks.
		bundle.putInt("randomNum", 2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtras(bundle);
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		assertEquals("大家都在搜:" + hotList.get(2).getWord(), ((EditText) screen.findViewById(R.id.search_edittext)).getHint());
		return screen;
	}

	private static void search(SearchActivity screen, String word) {
		((EditText) screen.findViewById(R.id.search_edittext)).setText(word);
		screen.findViewById(R.id.search_bt).performClick();
		TestSupport.settle();
	}

	private static List<String> rows(SearchActivity screen, int list) {
		AdapterView<?> view = screen.findViewById(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object row = view.getAdapter().getItem(i);
			// The history list's adapter yields Strings. For the result list, the title names are
			// read from QrCodeAdapter's list instead.
			rows.add(row instanceof String ? (String) row : ((QrCodeAdapter) view.getAdapter()).list.get(i).getTitle_name());
		}
		return rows;
	}

	private static boolean shown(SearchActivity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aWordOfATitleFindsTheCardAndAnUnknownWordShowsTheEmptyView() throws Exception {
		TestSupport.device();
		TestSupport.logIn("1206");
		// Publishes a personal card titled "西宁老茶馆" first, so a search for part of its title has
		// exactly one result.
		IssueCardActivitiesTest.publishPersonal(0xFF00AA00, "西宁老茶馆");
		SearchActivity screen = open();
		search(screen, "老茶馆");
		assertEquals(Arrays.asList("西宁老茶馆"), rows(screen, R.id.search_result_listview));
		assertTrue(shown(screen, R.id.search_result_listview) && !shown(screen, R.id.search_result_null));
		search(screen, "没有这种名片");
		assertTrue(!shown(screen, R.id.search_result_listview) && shown(screen, R.id.search_result_null));
		// The server counted the word for the hot words.
		JSONArray words = hotWords();
		// Sums the Hots of every entry whose word is "老茶馆"; one search should have counted it
		// exactly once.
		int hots = 0;
		for (int i = 0; i < words.length(); i++) {
			hots += words.getJSONObject(i).getString("Word").equals("老茶馆") ? words.getJSONObject(i).getInt("Hots") : 0;
		}
		assertEquals(1, hots);
	}

	@Test
	public void searchedWordsAreKeptUntilCleared() throws Exception {
		SearchActivity screen = open();
		// A blank word is refused with a toast.
		search(screen, " ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		AdapterView<?> hot = screen.findViewById(R.id.search_gridview);
		String first = (String) hot.getAdapter().getItem(0);
		// Tapping a hot word fills the edit field with it and searches it, so it also enters the
		// history.
		hot.performItemClick(null, 0, 0);
		TestSupport.settle();
		assertEquals(first, ((EditText) screen.findViewById(R.id.search_edittext)).getText().toString());
		search(screen, "茶");

		SearchActivity again = open();
		// The newest word comes first: "茶" was searched after the tapped hot word.
		assertEquals(Arrays.asList("茶", first), rows(again, R.id.search_histroy_listview));
		assertTrue(shown(again, R.id.search_key_delete_layout));
		// Clearing empties the history and hides the delete area, and a third screen opened
		// afterwards starts with no history.
		again.findViewById(R.id.search_key_delete_bt).performClick();
		assertEquals(Arrays.asList(), rows(again, R.id.search_histroy_listview));
		assertTrue(!shown(again, R.id.search_key_delete_layout));
		assertEquals(Arrays.asList(), rows(open(), R.id.search_histroy_listview));
	}
}
