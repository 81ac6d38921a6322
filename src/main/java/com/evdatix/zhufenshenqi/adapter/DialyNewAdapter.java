/*
 * Shows article rows, each with the publish date, a cover image, the title and a number from
 * getReadNum. getView uses the holder pattern: a row is inflated and its views are looked up once,
 * then cached in the tag. Recycled rows are refilled from the Artical at the position.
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
import com.evdatix.zhufenshenqi.utils.ImageUtil;
import com.evdatix.zhufenymlt.R;

import java.util.List;

public class DialyNewAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	public List<Artical> list;

	public DialyNewAdapter(Activity context, List<Artical> list) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only fresh rows go through this block, so the image size set below stays on the
			// row's layout params when it is recycled.
			convertView = inflater.inflate(R.layout.item_dialy_recommend, null);
			holder.news_dateTime = (TextView) convertView
					.findViewById(R.id.news_dateTime);
			holder.news_absview = (ImageView) convertView
					.findViewById(R.id.news_absview);
			
			//设置图片宽高
			holder.news_absview.getLayoutParams().width = ImageUtil.setScreenWidth(context);
			holder.news_absview.getLayoutParams().height = ImageUtil.setImageHeight(context);
			
			holder.dialy_news_praise_num = (TextView) convertView
					.findViewById(R.id.dialy_news_praise_num);
			holder.daily_news_title = (TextView) convertView
					.findViewById(R.id.daily_news_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so every field must be set here to overwrite the
		// previous item's values.
		Artical artical = list.get(position);
		holder.news_dateTime.setText(artical.getPublishDate());
		ImageLoader.getInstance().displayImage(artical.getImageUrl(),
				holder.news_absview);
		holder.daily_news_title.setText(artical.getTitle());
		// The read count from getReadNum is shown in the view named for praise.
		holder.dialy_news_praise_num.setText(artical.getReadNum());
		return convertView;
	}

	/**
	 * Caches the four looked-up views in the row's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	private class ViewHolder {
		TextView news_dateTime;
		ImageView news_absview;
		TextView daily_news_title;
		TextView dialy_news_praise_num;
	}
}
