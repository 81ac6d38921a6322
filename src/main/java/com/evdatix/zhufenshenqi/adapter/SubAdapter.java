/*
 * Lists the city names of one province, one per row, reusing recycled rows.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.City;
import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 地区选择的城市列表
 */
public class SubAdapter extends BaseAdapter {

	private Context context;
	private List<City> list;

	public SubAdapter(Context context, List<City> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_area_subitem, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.poput_sub_textview);
		// The text is reset on each bind because a recycled row still holds the previous city.
		textView.setText(list.get(position).getCity());
		return convertView;
	}
}
