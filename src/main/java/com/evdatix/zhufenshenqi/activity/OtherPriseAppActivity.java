/*
 * Shows a web page whose title and address arrive in the launching intent as the "Title" and "Url"
 * extras. onCreate inflates the layout and calls initView, which binds the title, back button and
 * web view, then hands off to getTitleAndUrl. That method passes the title to getTitleShow and the
 * address to getWebToShow. getWebToShow configures storage and caching on the web view and loads
 * the page only when NetCheckUtil reports a network.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyWebView;
import com.evdatix.zhufenymlt.R;

public class OtherPriseAppActivity extends Activity implements View.OnClickListener {
	private TextView other_price_app_title;
	private ImageButton other_price_app_lb;
	private MyWebView other_price_app_webview;
	// 缓存路径
	private final String APP_CACAHE_DIRNAME = "/data/data/com.evdatix.zhufenshenqi.activity/cache";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_price_app);
		initView();
	}

	private void initView() {
		other_price_app_title = (TextView) findViewById(R.id.other_price_app_title);
		other_price_app_lb = (ImageButton) findViewById(R.id.other_price_app_lb);
		other_price_app_lb.setOnClickListener(this);
		other_price_app_webview = (MyWebView) findViewById(R.id.other_price_app_webview);
		// This has to run after the views are bound, because both helpers write into the title and
		// web view fields.
		getTitleAndUrl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_price_app_lb:
			finish();
			break;
		default:
			break;
		}
	}

	public void getTitleAndUrl() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("Title");
		String url = intent.getStringExtra("Url");
		getTitleShow(title);
		getWebToShow(url);
	}

	public void getTitleShow(String title) {
		// A null or empty title falls back to the fixed default label, so the header is never left
		// blank.
		if (title != null && !title.equals("")) {
			other_price_app_title.setText(title);
		} else {
			other_price_app_title.setText("精品软件");
		}
	}

	public void getWebToShow(String url) {

		WebSettings WebContentSetting = other_price_app_webview.getSettings();
		WebContentSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 提高渲染优先级
		WebContentSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		WebContentSetting.setCacheMode(WebSettings.LOAD_DEFAULT); // 缓存模式

		WebContentSetting.setDomStorageEnabled(true); // 开启 DOM storage
														// API 功能
		WebContentSetting.setDatabaseEnabled(true); // 开启 database
													// storage API 功能
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		// The composed path is only written to the log; the database and app cache path setters
		// below take the constant as it stands.
		Log.i("设置缓存", "cacheDirPath=" + cacheDirPath);
		WebContentSetting.setDatabasePath(APP_CACAHE_DIRNAME); // 设置数据库存储目录
		// 设置 Application Caches 存储目录
		WebContentSetting.setAppCachePath(APP_CACAHE_DIRNAME);
		WebContentSetting.setAppCacheEnabled(true); // 开启 Application Caches 功能
		// The settings are applied before this check, so they are in place when loadUrl runs. When
		// there is no network, nothing is loaded and this class makes no retry.
		if (NetCheckUtil.isOpenNetwork(OtherPriseAppActivity.this)) {
			other_price_app_webview.loadUrl(url);
		} else {
			LogUtils.showCenterToast(OtherPriseAppActivity.this, this
					.getResources().getString(R.string.network_condition));
		}
		// Returning false leaves the event unconsumed, so the web view still receives scrolls and
		// taps.
		other_price_app_webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸事件交给网页处理，可滑动、点击
				return false;
			}
		});
	}
}
