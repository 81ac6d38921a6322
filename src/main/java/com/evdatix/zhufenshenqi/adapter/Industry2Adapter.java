/*
 * Lists second-level industries as one TextView per row, showing each Industry's name in a
 * recycled item_popup_industry view. When isFirstView is false every row gets the red-outline
 * style and position 0 the selected style; when true the layout's own styling is left alone.
 * ttList gathers each TextView the adapter inflates so the owning screen can reach and restyle
 * them directly.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.Industry;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 二级行业适配器<br>
 */
public class Industry2Adapter extends BaseAdapter {

	private Context context;
	public List<Industry> list;
	private LayoutInflater inflater;
	private boolean isFirstView;
	/**
	 * Gets one entry per newly inflated row, not per position; recycled rows are not added again,
	 * so its size is the number of row views created.
	 */
	public List<TextView> ttList;

	public Industry2Adapter(Context context, List<Industry> list,
			boolean isFirstView) {
		super();
		this.context = context;
		this.list = list;
		this.isFirstView = isFirstView;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ttList = new ArrayList<TextView>();
		if (ttList != null)
			ttList.clear();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_popup_industry, null);
			holder.industry_textView = (TextView) convertView
					.findViewById(R.id.industry_textView);

			ttList.add(holder.industry_textView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		Industry industry = list.get(position);
		holder.industry_textView.setText(industry.getIuty_Name());

		if (!isFirstView) {
			// 非首个视图时使用红色描边样式，第一项高亮
			holder.industry_textView
					.setBackgroundResource(R.drawable.shape_red_stroke_whit_bg);
			holder.industry_textView.setTextColor(context.getResources()
					.getColor(R.color.red));
			// The red style is set on every row first, so a recycled view that last showed
			// position 0 loses the selected look when it is reused for another position.
			if (position == 0) {
				holder.industry_textView
						.setBackgroundResource(R.drawable.shape_popup_bt_selected);
				holder.industry_textView.setTextColor(context.getResources()
						.getColor(R.color.white));
			}
		}

		return convertView;
	}

	// 优化的内部类
	public class ViewHolder {

		TextView industry_textView;

	}

}
