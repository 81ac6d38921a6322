package com.evdatix.zhufenshenqi.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.evdatix.zhufenshenqi.view.ListViewForScrollView;

/**
 * ListView inside a list item: it measures every row and never scrolls itself, as
 * ListViewForScrollView does.
 */
public class AppNoScrollerListView extends ListViewForScrollView {

	public AppNoScrollerListView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor; all three only pass through to
	 * ListViewForScrollView.
	 */
	public AppNoScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppNoScrollerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
