/*
 * Passes each scroll position change to at most one listener, after the ScrollView has handled it.
 * The listener can be set at any time, and with none set the view scrolls like a plain ScrollView.
 */
package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evdatix.zhufenshenqi.connect.MyScrollViewListener;

/**
 * ScrollView that reports each scroll change to a MyScrollViewListener.
 */
public class MyScrollView extends ScrollView {

	private MyScrollViewListener scrollViewListener = null;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 设置滚动监听
	public void setScrollViewListener(MyScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Setting the listener to null stops the reports; the view passes itself, so one listener
		// can tell several scroll views apart.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
