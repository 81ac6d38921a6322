/*
 * Shows a help web page in a MyWebView, taking the page and title from the "Title" and "Url"
 * intent extras. The page loads only when NetCheckUtil reports a network; otherwise a toast is
 * shown. The title-bar back button finishes the screen.
 */
package com.evdatix.zhufenshenqi.activity;

import android.annotation.SuppressLint;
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

@SuppressLint({"ClickableViewAccessibility","SdCardPath","CutPasteId" })
public class HelpActivity extends Activity {

	private TextView include_title;
	private ImageButton include_title_lb;
	private MyWebView help_webview;
	// This absolute path is passed as both the database path and the app cache path below.
	private final String APP_CACAHE_DIRNAME = "/data/data/com.evdatix.zhufenshenqi.activity/cache";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		help_webview = (MyWebView) findViewById(R.id.help_webview);

		include_title_lb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getTitleAndUrl();
	}

	// 获取网页链接和标题
	private void getTitleAndUrl() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("Title");
		String url_help = intent.getStringExtra("Url");
		getTitleShow(title);
		getWebToShow(url_help);
	}

	// 获取标题栏
	private void getTitleShow(String title) {
		// A null or empty title falls back to the default help title.
		if (title != null && !title.equals("")) {
			include_title.setText(title);
		} else {
			include_title.setText("帮助");
		}

	}

	// 获取网页链接显示内容
	private void getWebToShow(String url_help) {

		WebSettings webSettings = help_webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// JavaScript stays off, so pages that depend on scripts render without them.
		webSettings.setJavaScriptEnabled(false);

		// LOAD_DEFAULT uses cached content when it is valid and otherwise goes to the network; DOM
		// storage and the database are enabled alongside it.
		help_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		help_webview.getSettings().setDomStorageEnabled(true);

		help_webview.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		Log.i("设置缓存", "cacheDirPath="+cacheDirPath);
		help_webview.getSettings().setDatabasePath(APP_CACAHE_DIRNAME);
		help_webview.getSettings().setAppCachePath(APP_CACAHE_DIRNAME);
		help_webview.getSettings().setAppCacheEnabled(true);
		boolean isConnected = NetCheckUtil.isOpenNetwork(this);
		// Without a network nothing is loaded, so the view stays blank behind the toast.
		if (isConnected) {
			help_webview.loadUrl(url_help);
		} else {
			LogUtils.showCenterToast(this, getResources().getString(R.string.network_condition));
		}
		// 触摸事件交给网页处理，可滑动、点击
		help_webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the WebView still handles
				// scrolling and link taps itself.
				return false;
			}
		});

	}

}
