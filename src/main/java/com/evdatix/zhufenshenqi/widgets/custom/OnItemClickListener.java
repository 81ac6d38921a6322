/*
 * Callback for a tap on a list item, given its view, position and row id.
 */
package com.evdatix.zhufenshenqi.widgets.custom;

import android.view.View;
import android.widget.AdapterView;

/**
 * 自定义ListView单击事件
 * 
 * 
 */
public interface OnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
