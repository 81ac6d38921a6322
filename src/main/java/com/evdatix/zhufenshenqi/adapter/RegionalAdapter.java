package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 取到的号码列表，一行一个号码
 */
public class RegionalAdapter extends BaseAdapter {

	private Context context;
	public List<String> list;

	public RegionalAdapter(Context context, List<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phone_number, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.item_phone_num);
		textView.setText(list.get(position));
		return convertView;
	}
}
