/*
 * Callback for a long press on a list item, given its view, position and row id, returning a
 * boolean.
 */
package com.evdatix.zhufenshenqi.widgets.custom;

import android.view.View;
import android.widget.AdapterView;

/**
 * 自定义ListView长按事件
 * 
 * 
 */
public interface OnItemLongClickListener {
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
