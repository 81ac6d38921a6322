/*
 * Shows province names in a grid and collects the TextView of each newly inflated cell in tList,
 * so the caller can restyle cells on click.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 地域客户的省份网格；选中的样式由点击的调用者设置
 */
public class AreaAdapter extends BaseAdapter {

	private Context context;
	public List<Province> list;
	/** 每个新建的格子的TextView，点击时由调用者改它们的样式 */
	public List<TextView> tList = new ArrayList<TextView>();

	public AreaAdapter(Context context, List<Province> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_industry, null);
			// Only new cells are recorded, so tList holds one entry per inflated view, not per
			// province; a recycled cell keeps its earlier entry while showing another province.
			tList.add((TextView) convertView.findViewById(R.id.industry_textView));
		}
		TextView textView = (TextView) convertView.findViewById(R.id.industry_textView);
		// The text is reset on every bind because recycled cells still hold the previous province.
		textView.setText(list.get(position).getProvince());
		return convertView;
	}
}
