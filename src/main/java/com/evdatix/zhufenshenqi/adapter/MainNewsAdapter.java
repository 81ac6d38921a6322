/*
 * Shows the home page's article list, binding each Artical's cover image, title, description, read
 * count and publish date into a main_news_item row. Rows are recycled: child views are looked up
 * once per inflated row and kept in a ViewHolder tag, and all five views are set again on each
 * call, so no content from a previous article remains. The cover is loaded through the shared
 * ImageLoader instance.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.bean.Artical;
import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 
 *首页--文章列表适配器
 * 
 */
public class MainNewsAdapter extends BaseAdapter {
	private Activity context;
	public List<Artical> list;
	private LayoutInflater inflater;

	public MainNewsAdapter(Activity context, List<Artical> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the Artical; callers index list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_news_item, null);
			holder.news_bit = (ImageView) convertView
					.findViewById(R.id.news_bit);
			holder.news_title = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.new_instruction = (TextView) convertView
					.findViewById(R.id.new_instruction);
			holder.main_news_items_reader_sum = (TextView) convertView
					.findViewById(R.id.main_news_items_reader_sum);
			holder.main_news_item_time = (TextView) convertView
					.findViewById(R.id.main_news_item_time);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder set when it was inflated, so no view lookups are
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		Artical artical = list.get(position);

		// Loaded asynchronously by the shared ImageLoader into the holder's ImageView.
		ImageLoader.getInstance().displayImage(artical.getImageUrl(),
				holder.news_bit);

		holder.news_title.setText(artical.getTitle());
		holder.new_instruction.setText(artical.getDescription());

		holder.main_news_items_reader_sum.setText(artical.getReadNum());
		holder.main_news_item_time.setText(artical.getPublishDate());
		return convertView;
	}

	private class ViewHolder {
		public ImageView news_bit;
		public TextView news_title;
		public TextView new_instruction;
		public TextView main_news_items_reader_sum;

		public TextView main_news_item_time;
	}
}
