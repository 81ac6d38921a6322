/*
 * Lists the users who liked a post as names, with the comma drawn as its own view after each name.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.FavortItem;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的点赞人列表：名字之间用逗号隔开
 */
public class FavortAdapter extends BaseAdapter {

	private Context mContext;
	private List<FavortItem> datas = new ArrayList<FavortItem>();

	public FavortAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * A null list is ignored, leaving the earlier list in place.
	 */
	public void setDatas(List<FavortItem> datas) {
		if (datas != null) {
			this.datas = datas;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.im_item_dig, null);
		}
		TextView digName = (TextView) convertView.findViewById(R.id.digName);
		// douhao is the comma view; with three likes it shows at positions 0 and 1.
		TextView douhao = (TextView) convertView.findViewById(R.id.douhao);
		FavortItem item = datas.get(position);
		// A like with no user shows an empty name instead of failing.
		digName.setText(item.getUser() == null ? "" : item.getUser().getName());
		// 最后一个名字后面不加逗号
		douhao.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
