/*
 * Searches cards by keyword. A word can be typed, or tapped in the hot-word grid or history list,
 * and each search is added to the front of the history before the request is sent. The hot words
 * come from the extras passed in; the history is loaded from DatasUtil and saved back as one
 * comma-joined string. A successful reply replaces the result list. It then shows either the list
 * or the empty page, never both.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdatix.zhufenshenqi.adapter.QrCodeAdapter;
import com.evdatix.zhufenshenqi.bean.HotKey;
import com.evdatix.zhufenshenqi.bean.QrCode;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.fragment.PersonalQrCodeFragment;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索名片：输入或点热搜词、历史词搜索，显示结果或空页；搜过的词存为搜索历史，可清除。
 * 首页传来Bundle："hotList" 热搜词（ArrayList<HotKey>），"randomNum" 输入框提示用的热搜词下标。
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private String tag = "Search";
	private ImageButton search_lbt, search_clear_bt;
	private Button search_bt, search_key_delete_bt;
	private EditText search_edittext;
	private GridView search_gridview;
	private ListView search_histroy_listview, search_result_listview;
	private RelativeLayout search_key_delete_layout, search_result_null;

	/**
	 * Backing list of the hot-word grid adapter. It is filled before the adapter is created and
	 * not changed afterwards.
	 */
	private List<String> hotWords = new ArrayList<String>();
	/**
	 * Backing list of historyAdapter. It is changed in place and then notifyDataSetChanged is
	 * called, so the adapter sees each edit.
	 */
	private List<String> historyList = new ArrayList<String>();
	private ArrayAdapter<String> historyAdapter;
	/**
	 * Backing list of qrCodeAdapter. It is cleared and refilled in place on each successful
	 * search.
	 */
	private List<QrCode> list = new ArrayList<QrCode>();
	private QrCodeAdapter qrCodeAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_view);
		initView();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("hotList") != null) {
			List<HotKey> keyList = (List<HotKey>) bundle.getSerializable("hotList");
			for (int i = 0; i < keyList.size(); i++) {
				hotWords.add(keyList.get(i).getWord());
			}
			int randomNum = bundle.getInt("randomNum");
			// 输入框提示一个热搜词
			if (randomNum < hotWords.size()) {
				search_edittext.setHint("大家都在搜:" + hotWords.get(randomNum));
			}
		}
		search_gridview.setAdapter(new ArrayAdapter<String>(this, R.layout.item_search_key, R.id.item_search_key_t, hotWords));

		historyList.addAll(DatasUtil.getSearchKeyWord(this));
		historyAdapter = new ArrayAdapter<String>(this, R.layout.item_search_key_word, R.id.item_search_key_word, historyList);
		search_histroy_listview.setAdapter(historyAdapter);
		showHistory();
	}

	private void initView() {
		search_lbt = (ImageButton) findViewById(R.id.search_lbt);
		search_clear_bt = (ImageButton) findViewById(R.id.search_clear_bt);
		search_bt = (Button) findViewById(R.id.search_bt);
		search_edittext = (EditText) findViewById(R.id.search_edittext);
		search_gridview = (GridView) findViewById(R.id.search_gridview);
		search_histroy_listview = (ListView) findViewById(R.id.search_histroy_listview);
		search_key_delete_layout = (RelativeLayout) findViewById(R.id.search_key_delete_layout);
		search_key_delete_bt = (Button) findViewById(R.id.search_key_delete_bt);
		search_result_null = (RelativeLayout) findViewById(R.id.search_result_null);
		search_result_listview = (ListView) findViewById(R.id.search_result_listview);
		qrCodeAdapter = new QrCodeAdapter(this, list);
		search_result_listview.setAdapter(qrCodeAdapter);

		// 点热搜词或历史词直接搜索
		AdapterView.OnItemClickListener wordListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped word goes through the input box, so the box shows what was searched.
				// This path does not trim, unlike the search button.
				search_edittext.setText((String) parent.getItemAtPosition(position));
				search(search_edittext.getText().toString());
			}
		};
		search_gridview.setOnItemClickListener(wordListener);
		search_histroy_listview.setOnItemClickListener(wordListener);

		search_lbt.setOnClickListener(this);
		search_clear_bt.setOnClickListener(this);
		search_bt.setOnClickListener(this);
		search_key_delete_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_lbt:
			finish();
			break;
		case R.id.search_clear_bt:// 清空输入，回到热搜词和历史
			// Only the results are hidden. The hot words and history stay in the layout and show
			// again.
			search_edittext.setText("");
			search_result_listview.setVisibility(View.GONE);
			search_result_null.setVisibility(View.GONE);
			break;
		case R.id.search_bt:
			search(search_edittext.getText().toString().trim());
			break;
		case R.id.search_key_delete_bt:// 清除搜索历史
			DatasUtil.clearSearchKeyWord(this);
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
			showHistory();
			break;
		default:
			break;
		}
	}

	// 没有历史时不显示“搜索历史”一栏
	private void showHistory() {
		search_key_delete_layout.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	// 把词放到历史最前面并存起来（逗号分隔）
	private void addHistory(String word) {
		// Removing first keeps each word once. For example, history [a, b, c] plus a search for
		// "c" becomes [c, a, b] and is stored as "c,a,b".
		historyList.remove(word);
		historyList.add(0, word);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < historyList.size(); i++) {
			sb.append(i == 0 ? "" : ",").append(historyList.get(i));
		}
		DatasUtil.storeSearchKeyWord(this, sb.toString());
		historyAdapter.notifyDataSetChanged();
		showHistory();
	}

	private void search(String word) {
		// An empty word is rejected before it reaches the history. The button path trims first, so
		// spaces alone are also rejected.
		if (word.equals("")) {
			LogUtils.showCenterToast(this, "请输入搜索关键字");
			return;
		}
		addHistory(word);
		AjaxParams params = new AjaxParams();
		params.put("keyWord", word);
		ApiClientUtil api = new ApiClientUtil();
		api.Get(this, ServicePort.SEARCH_KEY_WORD, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showLogE(tag, errorNo, strMsg);
				LogUtils.showCenterToast(SearchActivity.this, "请检查您的网络");
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t.toString());
					// A non-"0" code shows the server message and leaves the earlier results on
					// screen.
					if (!object.getString("Code").equals("0")) {
						LogUtils.showCenterToast(SearchActivity.this, object.getString("Message"));
						return;
					}
					// The results are read from Data.Items. Each item is converted by
					// PersonalQrCodeFragment.getQrCode into the same QrCode type the adapter
					// shows.
					JSONArray items = object.getJSONObject("Data").getJSONArray("Items");
					list.clear();
					for (int i = 0; i < items.length(); i++) {
						list.add(PersonalQrCodeFragment.getQrCode(items.getJSONObject(i)));
					}
					qrCodeAdapter.notifyDataSetChanged();
					// 有结果显示列表，否则显示空页
					search_result_listview.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
					search_result_null.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
