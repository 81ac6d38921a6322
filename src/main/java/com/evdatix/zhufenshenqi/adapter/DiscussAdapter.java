/*
 * Shows comment rows: an avatar, the name line, the comment text and the age of the comment.
 * getView reuses rows through a cached ViewHolder and refills every field for each position. Only
 * the first row shows the thumbs-up image. The name line combines the author's name with the
 * replied-to user's name.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.bean.CommentItem;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenymlt.R;

import java.text.ParseException;
import java.util.List;

public class DiscussAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<CommentItem> list;
	private Context context;

	public DiscussAdapter(Context context, List<CommentItem> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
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
			convertView = inflater.inflate(R.layout.item_discuss_item, null);
			holder.item_discuss_thumbUp_img = (ImageView) convertView
					.findViewById(R.id.item_discuss_thumbUp_img);
			holder.item_discuss_header_img = (ImageView) convertView
					.findViewById(R.id.item_discuss_header_img);
			holder.item_discuss_user_name = (TextView) convertView
					.findViewById(R.id.item_discuss_user_name);
			holder.item_discuss_content = (TextView) convertView
					.findViewById(R.id.item_discuss_content);
			holder.item_discuss_date = (TextView) convertView
					.findViewById(R.id.item_discuss_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentItem replay = list.get(position);
		// Rows are recycled, so the thumbs-up image must be set to GONE on every other position;
		// otherwise a row that once sat at position 0 would keep showing it.
		if (position == 0) {
			holder.item_discuss_thumbUp_img.setVisibility(View.VISIBLE);
		} else {
			holder.item_discuss_thumbUp_img.setVisibility(View.GONE);
		}
		//加载头像图片
		ImageLoader.getInstance().displayImage(replay.getUser().getHeadUrl(),
				holder.item_discuss_header_img);
		// 对部分返回异常进行过滤
		String name = replay.getUser().getName();
		// getUser() and getToReplyUser() are both dereferenced, so each comment must carry both
		// user objects.
		String toReplayName = replay.getToReplyUser().getName();
		// Both names set and different gives "A 回复 B"; the same name twice, or an empty replied-to
		// name, gives just the author's name. Example: "A" replying to "B" shows "A 回复 B", while
		// "A" replying to "A" shows "A".
		if (!TextUtils.isEmpty(name)) {
			if (!TextUtils.isEmpty(toReplayName)) {
				if (name.equals(toReplayName)) {
					holder.item_discuss_user_name.setText(name);
				} else {
					holder.item_discuss_user_name.setText(name+" 回复 "+toReplayName);
				}
			} else {
				holder.item_discuss_user_name.setText(name);
			}
		} else {
			// An empty author name is set as it is, which clears any text left over from a
			// recycled row.
			holder.item_discuss_user_name.setText(name);
		}

		holder.item_discuss_content.setText(replay.getContent());
		try {
			// Util.getDatePoor compares the comment date with the current time formatted as
			// Util.TEMP_ONE to produce the shown text. If parsing fails, the date view keeps
			// whatever text it already had.
			holder.item_discuss_date.setText(Util.getDatePoor(
					replay.getDate(), Util.getCurrentTime(Util.TEMP_ONE)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; it is stored in the row's tag when the row
	 * is inflated.
	 */
	private static class ViewHolder {
		public ImageView item_discuss_thumbUp_img;
		public ImageView item_discuss_header_img;
		public TextView item_discuss_user_name;
		public TextView item_discuss_content;
		public TextView item_discuss_date;
	}
}
