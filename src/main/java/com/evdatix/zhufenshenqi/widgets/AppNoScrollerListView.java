package com.evdatix.zhufenshenqi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView inside a list item: it measures every row and never scrolls itself.
 */
public class AppNoScrollerListView extends ListView {

	public AppNoScrollerListView(Context context) {
		super(context);
	}

	public AppNoScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppNoScrollerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
