/*
 * Lists provinces and highlights one position chosen by the caller. Every bind sets both colors,
 * so recycled rows never keep an old highlight.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.Province;
import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 地区选择的省份列表：选中的省白底红字，其余灰底黑字
 */
public class MyAdapter extends BaseAdapter {

	private Context context;
	public List<Province> list;
	/**
	 * -1 means nothing is selected, so all rows start grey. The caller must refresh the list after
	 * changing it.
	 */
	private int selectedPosition = -1;

	public MyAdapter(Context context, List<Province> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_eare_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.popup_area_textview);
		textView.setText(list.get(position).getProvince());
		// After setSelectedPosition(2) and a refresh, row 2 gets a white background with red text,
		// and every other row gets grey with black.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			textView.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.grey_bg));
			textView.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
}
