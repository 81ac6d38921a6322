package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures every row, for use inside a ScrollView or a list item.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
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
		// The incoming height spec is ignored, so the grid always reports the full height of all
		// its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
