/*
 * Shows praise avatars from URLs using the image cell binding, and starts empty until setData
 * supplies a list.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;

import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情里点赞人的头像，一个接一个排开
 */
public class SingleImageAdapter extends ItemImageAdapter {

	public SingleImageAdapter(Context context) {
		super(context, new ArrayList<String>());
		layout = R.layout.item_sing_post_praise_img;
		imageId = R.id.item_single_post_praise_img;
	}

	public void setData(List<String> list) {
		// Only swaps the reference; the view updates after notifyDataSetChanged is called.
		this.list = list;
	}
}
