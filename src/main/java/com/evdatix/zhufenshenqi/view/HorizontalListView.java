/*
 * Shows every adapter item side by side and lets the user drag the row horizontally. Whenever the
 * adapter is set or reports a change, fillViews throws away all children and asks the adapter for
 * fresh views, with no recycling. onMeasure sizes each child, and onLayout places the children
 * left to right shifted by mScrollX and works out mMaxScrollX. Touch moves change mScrollX within
 * [0, mMaxScrollX] and request a new layout. Selection is not supported.
 */
package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 水平列表：适配器的各项从左到右依次排开，内容超出宽度时可左右拖动。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mScrollX = 0;
	/**
	 * Set only in onLayout, so before the first layout it is 0 and drags cannot scroll.
	 */
	private int mMaxScrollX = 0;
	private float mLastX;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// The scroll offset resets only when a new adapter is set, not when the same adapter's
		// data changes.
		mScrollX = 0;
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	// 按适配器重新生成所有子项
	private void fillViews() {
		// The in-layout add and remove calls skip a relayout per child, and the single
		// requestLayout below covers them all.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// A null convertView means every child is created anew on each rebuild.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		// Children may be at most as tall as this view unless the parent gave no limit.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A WRAP_CONTENT or MATCH_PARENT width is measured UNSPECIFIED, so each child takes
			// its natural width.
			child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// An exact height from the parent wins. Otherwise the view is as tall as its tallest
		// child, and its width is always the spec's size.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left - mScrollX, 0, left - mScrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Example: children 100, 150 and 200 wide in a 300-pixel view give left = 450, so
		// mMaxScrollX = 150.
		mMaxScrollX = Math.max(0, left - (r - l));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			// Returning true on DOWN is what makes the view receive the following MOVE events.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging left by 30 px (mLastX 200 to 170) adds 30 to mScrollX, clamped to [0,
			// mMaxScrollX].
			mScrollX = Math.max(0, Math.min(mMaxScrollX, mScrollX + (int) (mLastX - event.getX())));
			mLastX = event.getX();
			requestLayout();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
