/*
 * Callback given a MyScrollView's new x, y and previous oldx, oldy scroll offsets.
 */
package com.evdatix.zhufenshenqi.connect;

import com.evdatix.zhufenshenqi.view.MyScrollView;

public interface MyScrollViewListener {

	void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
