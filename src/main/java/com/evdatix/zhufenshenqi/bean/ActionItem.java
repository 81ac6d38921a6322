/*
 * Holds the icon and label of one popup menu action; the constructor sets both public fields.
 */
package com.evdatix.zhufenshenqi.bean;

import android.graphics.drawable.Drawable;

/**
 * 弹出菜单（赞、评论）的一项：图标和文字
 */
public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Drawable drawable, CharSequence title) {
		this.mDrawable = drawable;
		this.mTitle = title;
	}
}
