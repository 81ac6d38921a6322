package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情里点赞人的头像，一个接一个排开
 */
public class SingleImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<String> list = new ArrayList<String>();

	public SingleImageAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<String> list) {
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
			convertView = inflater.inflate(R.layout.item_sing_post_praise_img, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_single_post_praise_img);
		ImageLoader.getInstance().displayImage(list.get(position), imageView);
		return convertView;
	}
}
