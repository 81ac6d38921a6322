/*
 * Binds a list of bitmaps to a grid, one thumbnail per cell, reusing recycled cells and only
 * swapping their image.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;

/**
 * 发布页的图片网格：每格一张缩略图（最后一格是“添加图片”）
 */
public class AddImageGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes appear after notifyDataSetChanged; the cell
	 * count equals its size.
	 */
	private ArrayList<Bitmap> list;

	public AddImageGridAdapter(Context context, ArrayList<Bitmap> list) {
		this.inflater = LayoutInflater.from(context);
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
			// Inflating with the parent and attachToRoot false applies the grid's layout params
			// without adding the view to the grid here.
			convertView = inflater.inflate(R.layout.image_add_grid_item, parent, false);
		}
		ImageView img_view = (ImageView) convertView.findViewById(R.id.img_view);
		img_view.setImageBitmap(list.get(position));
		return convertView;
	}
}
