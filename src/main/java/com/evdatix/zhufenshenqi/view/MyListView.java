package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that measures every row, as ListViewForScrollView does, for use inside a ScrollView or a
 * popup that should be as tall as its content.
 */
public class MyListView extends ListViewForScrollView {

	public MyListView(Context context) {
		super(context);
	}

	/**
	 * The two- and three-argument constructors are the ones layout inflation uses; all three only
	 * pass through to ListViewForScrollView.
	 */
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
