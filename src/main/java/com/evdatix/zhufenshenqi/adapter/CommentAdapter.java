/*
 * Renders a post's comments as rows showing the name, an optional reply label with the replied-to
 * name, and ": " plus the text. Clicks and long clicks on a row are passed up by position to
 * listeners set from outside, and either listener may be left unset. The data list starts empty
 * and is replaced as a whole by setDatasource.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.CommentItem;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的评论列表："名字: 内容"，回复为"名字 回复 名字: 内容"
 */
public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentItem> mDatasource = new ArrayList<CommentItem>();
	private ICommentItemClickListener commentClickListener;
	private ICommentItemLongClickListener commentItemLongClickListener;

	public CommentAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * A null list is ignored, so the previous data (at first an empty list) stays in place.
	 */
	public void setDatasource(List<CommentItem> datas) {
		if (datas != null) {
			this.mDatasource = datas;
		}
	}

	public void setCommentClickListener(ICommentItemClickListener listener) {
		this.commentClickListener = listener;
	}

	public void setCommentItemLongClickListener(ICommentItemLongClickListener listener) {
		this.commentItemLongClickListener = listener;
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.im_social_item_comment, null);
		}
		View social_item_layout = convertView.findViewById(R.id.social_item_layout);
		TextView social_item_name = (TextView) convertView.findViewById(R.id.social_item_name);
		TextView social_item_replay = (TextView) convertView.findViewById(R.id.social_item_replay);
		TextView social_item_toReplayname = (TextView) convertView.findViewById(R.id.social_item_toReplayname);
		TextView social_item_content = (TextView) convertView.findViewById(R.id.social_item_content);

		CommentItem item = mDatasource.get(position);
		social_item_name.setText(item.getUser().getName());
		// A comment with a reply target shows both reply views. Without one they are set to GONE,
		// which also clears visibility left over from a recycled row.
		if (item.getToReplyUser() != null) {
			social_item_replay.setVisibility(View.VISIBLE);
			social_item_toReplayname.setVisibility(View.VISIBLE);
			social_item_toReplayname.setText(item.getToReplyUser().getName());
		} else {
			social_item_replay.setVisibility(View.GONE);
			social_item_toReplayname.setVisibility(View.GONE);
		}
		// The colon is added here, so the name views carry no punctuation; content "ok" shows as
		// ": ok".
		social_item_content.setText(": " + item.getContent());

		// Listeners are set again on every bind, so a recycled row reports its current position,
		// not the one it was created for.
		social_item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentClickListener != null) {
					commentClickListener.onItemClick(position);
				}
			}
		});
		social_item_layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so no click follows it; with no listener,
				// false lets the event pass on.
				if (commentItemLongClickListener != null) {
					commentItemLongClickListener.onItemLongClick(position);
					return true;
				}
				return false;
			}
		});
		return convertView;
	}

	/** 点击一条评论 */
	public interface ICommentItemClickListener {
		void onItemClick(int position);
	}

	/** 长按一条评论 */
	public interface ICommentItemLongClickListener {
		void onItemLongClick(int position);
	}
}
