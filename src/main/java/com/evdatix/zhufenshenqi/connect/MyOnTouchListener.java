/*
 * Single-method interface that hands a View.OnTouchListener to its implementer.
 */
package com.evdatix.zhufenshenqi.connect;

import android.view.View;

public interface MyOnTouchListener {
	public void MyOnTouchListener(View.OnTouchListener onTouchListener);
}
