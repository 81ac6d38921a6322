/*
 * Binds image URLs to cells and hands each one to the shared ImageLoader instance for loading. The
 * subclasses set their own cell layout and image view id.
 */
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
 * 帖子的图片九宫格：每格一张图片
 */
public class ItemImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Public, and read on every count and bind, so replacing it takes effect on the next refresh.
	 */
	public List<String> list;
	// 每格的布局和图片控件；ImageAdapter 换成产品详情的
	protected int layout = R.layout.item_interaciton_imageview, imageId = R.id.item_interaction_imgview;

	public ItemImageAdapter(Context context, List<String> list) {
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
			// Subclass constructors assign layout and imageId before any view is built, so those
			// values are used here.
			convertView = inflater.inflate(layout, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(imageId);
		// displayImage loads asynchronously, so a recycled cell is pointed at its new URL on each
		// bind.
		ImageLoader.getInstance().displayImage(list.get(position), imageView);
		return convertView;
	}
}
