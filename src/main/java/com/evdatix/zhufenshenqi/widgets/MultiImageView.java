/*
 * A LinearLayout with only a code constructor, adding nothing to LinearLayout.
 */
package com.evdatix.zhufenshenqi.widgets;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 动态的多图展示（列表的图片改用MyGridView展示）
 */
public class MultiImageView extends LinearLayout {

	public MultiImageView(Context context) {
		super(context);
	}
}
