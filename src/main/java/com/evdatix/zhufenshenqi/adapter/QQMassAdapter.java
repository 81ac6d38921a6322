/*
 * Shows each QQ group as a centred two-line text cell built in code, with no layout file.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.QQMassNum;
import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 意见反馈页的QQ群列表：每格显示群名和群号
 */
public class QQMassAdapter extends BaseAdapter {

	private List<QQMassNum> list;
	private Context context;

	public QQMassAdapter(List<QQMassNum> list, Context context) {
		this.list = list;
		this.context = context;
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
		// The recycled view is one of the TextViews made below, so the cast holds; styling is
		// applied only once, when the view is new.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			// Padding is in raw pixels, not dp.
			textView.setPadding(0, 16, 0, 16);
			textView.setTextColor(context.getResources().getColor(R.color.black));
		}
		QQMassNum qq = list.get(position);
		// The name is on the first line and the number on the second.
		textView.setText(qq.getName() + "\n" + qq.getNum());
		return textView;
	}
}
