/*
 * Reuses the one-string-per-row binding with the phone segment row layout and text view.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;

import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 号段弹框的列表，一行一个号段
 */
public class PhoneSegmentAdapter extends RegionalAdapter {

	public PhoneSegmentAdapter(Context context, List<String> list) {
		super(context, list);
		// Set after super returns; getView reads these fields only when binding, so the swap takes
		// effect.
		layout = R.layout.item_popup_phone_segment;
		textId = R.id.item_phone_segment;
	}
}
