/*
 * Shows the other-app images in a grid and loads each URL through ImageLoader. The image height is
 * computed from the activity once per new cell, and the ImageView is kept as the cell's tag.
 * Recycled cells therefore skip both the lookup and the resizing.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.bean.OtherApp;
import com.evdatix.zhufenshenqi.utils.ImageUtil;
import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 首页--其他应用的宫格
 */
public class OtherAppAdapter extends BaseAdapter {

	public List<OtherApp> list;
	/**
	 * Used only by the height helper when a new cell is created.
	 */
	private Activity activity;
	private LayoutInflater inflater;

	public OtherAppAdapter(Context context, List<OtherApp> list, Activity activity) {
		this.list = list;
		this.activity = activity;
		inflater = LayoutInflater.from(context);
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
		ImageView item_other_app_bt;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main2_other_app, null);
			item_other_app_bt = (ImageView) convertView.findViewById(R.id.item_other_app_bt);
			// 图片高度随屏幕宽度
			item_other_app_bt.getLayoutParams().height = ImageUtil.setOtherAppImageHeight(activity);
			convertView.setTag(item_other_app_bt);
		} else {
			// A recycled cell already has its height set, so only the image changes.
			item_other_app_bt = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), item_other_app_bt);
		return convertView;
	}
}
