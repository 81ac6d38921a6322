/*
 * Enables a RefreshLayout's pull-to-refresh only while its list is scrolled fully to the top. It
 * checks again on every scroll callback.
 */
package com.evdatix.zhufenshenqi.activity;

import android.view.View;
import android.widget.AbsListView;

import com.evdatix.zhufenshenqi.view.RefreshLayout;

/**
 * 列表的滚动监听：只有列表在顶部时才允许下拉刷新。
 */
public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {

	private RefreshLayout mSwipeView;

	public SwpipeListViewOnScrollListener(RefreshLayout swipeView) {
		this.mSwipeView = swipeView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View firstView = view.getChildAt(0);
		// Enabled only when item 0 is first and its top edge is not scrolled off. For example,
		// with firstVisibleItem 0 and a top of -20 it is disabled. An empty list with no child
		// view is enabled.
		mSwipeView.setEnabled(firstVisibleItem == 0 && (firstView == null || firstView.getTop() >= 0));
	}
}
