package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 产品详情的图片，一行一张
 */
public class ImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public ImageAdapter(Context context, List<String> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.item_product_detaile_img, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_product_detaile_pic);
		ImageLoader.getInstance().displayImage(list.get(position), imageView);
		return convertView;
	}
}
