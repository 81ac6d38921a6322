/*
 * Watches every touch and then passes it on unchanged. The y of each press is kept, and on release
 * an upward drag longer than the touch slop asks canLoad whether to call the load listener.
 * canLoad needs a listener, no load or pull-to-refresh in progress, and the last adapter row
 * visible. The ListView is found among the direct children when first needed and then kept.
 */
package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多：列表已到底部时再向上拖动，就通知OnLoadListener加载下一页。
 * 加载期间不再重复通知，调用者加载完后调用setLoading(false)。
 */
public class RefreshLayout extends SwipeRefreshLayout {

	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;
	private final int mTouchSlop;
	private float mDownY;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	// 刷新圈的四种颜色（颜色资源）
	public void setColorSchemeResources(int color1, int color2, int color3, int color4) {
		setColorScheme(color1, color2, color3, color4);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 向上拖动超过最小滑动距离
			if (mDownY - event.getY() > mTouchSlop && canLoad()) {
				setLoading(true);
				mOnLoadListener.onLoad();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		ListView list = getListView();
		return mOnLoadListener != null && !isLoading && !isRefreshing() && list != null
				&& list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& list.getLastVisiblePosition() == list.getAdapter().getCount() - 1;
	}

	private ListView getListView() {
		// When no child is a ListView the field stays null, and the search runs again on the next
		// call.
		if (mListView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ListView) {
					mListView = (ListView) child;
				}
			}
		}
		return mListView;
	}
}
