/*
 * A flow layout fed by a BaseAdapter. bindChildren rebuilds every child view from the adapter when
 * the adapter is set or reports a change, and each child's click goes to the item click listener
 * with its position. onMeasure and onLayout walk the children with the same wrapping rule, so each
 * child sits in the row the measure counted. New divider sizes only take effect at the next
 * measure and layout.
 */
package com.evdatix.zhufenshenqi.widgets.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 横向排列、排满换行的列表（点赞人的名字）；子项来自adapter，数据变化时重新生成。
 */
public class CustomListView extends ViewGroup {

	private BaseAdapter adapter;
	private OnItemClickListener onItemClickListener;
	// 行间距、同一行子项之间的间距
	private int dividerHeight = 0;
	private int dividerWidth = 0;

	/**
	 * Both notifications rebuild every child; no view is reused, since getView gets null as its
	 * convertView.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindChildren();
		}

		@Override
		public void onInvalidated() {
			bindChildren();
		}
	};

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregistering the old adapter first keeps its later changes from rebuilding this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindChildren();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private void bindChildren() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View child = adapter.getView(i, null, this);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The listener receives null for the AdapterView argument, along with the
						// clicked child, its position and the adapter's id for it.
						onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
					}
				}
			});
			addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, lineHeight = 0, height = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// Wraps only when the row already holds a child, so a child wider than the space still
			// gets a row to itself. Example: maxWidth 100, dividerWidth 10, widths 40, 40, 30: x
			// becomes 40, then 90, and 90+10+30 > 100, so the third child starts a new row.
			if (x > 0 && x + dividerWidth + w > maxWidth) {
				// 换行
				height += lineHeight + dividerHeight;
				x = 0;
				lineHeight = 0;
			}
			x += (x > 0 ? dividerWidth : 0) + w;
			usedWidth = Math.max(usedWidth, x);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The last row's height is added here, since the loop adds a row only when it wraps; with
		// no children the height is just the padding.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + dividerWidth + w > maxWidth) {
				y += lineHeight + dividerHeight;
				x = 0;
				lineHeight = 0;
			}
			if (x > 0) {
				x += dividerWidth;
			}
			child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
