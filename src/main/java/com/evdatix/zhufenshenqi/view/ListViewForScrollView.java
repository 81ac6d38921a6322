package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView inside a ScrollView: it measures every row, so the ScrollView scrolls
 * the whole list and the list itself never scrolls.
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * An AT_MOST height this large lets the view measure all its rows and take their full
	 * height. The two top bits of a MeasureSpec hold the mode, hence the shift.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The parent's height constraint is ignored, so the list always takes the full height of
		// all its rows and has nothing left to scroll.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
