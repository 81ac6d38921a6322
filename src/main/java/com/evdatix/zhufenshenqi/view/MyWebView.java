package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView used by the layouts of the web pages (help, spread, news details, other apps).
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor; the others pass straight through to WebView.
	 */
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
