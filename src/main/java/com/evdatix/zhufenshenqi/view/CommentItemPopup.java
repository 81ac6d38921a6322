/*
 * Action popup for a comment, offering copy plus one of delete or reply. isMine hides reply on the
 * user's own comment and hides delete otherwise. Each button click is passed unchanged to the
 * MyOnClickListener given at construction, so the receiver must tell buttons apart by the view it
 * gets. The popup fills the area below the anchor, and calling showSpPop again dismisses it.
 */
package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evdatix.zhufenymlt.R;

public class CommentItemPopup extends PopupWindow implements View.OnClickListener {

	private Button pc_copy_bt, pc_delete_bt, pc_replay_bt;

	private Context mContext;
	private boolean isMine;// true表示自己的，false表示朋友的

	public CommentItemPopup(Context mContext, boolean isMine,
			MyOnClickListener myListenter) {
		this.mContext = mContext;
		this.isMine = isMine;
		this.myListenter = myListenter;
		initView();

	}

	public MyOnClickListener myListenter;

	public interface MyOnClickListener {
		public void onClick(View v);
	}

	@SuppressWarnings("deprecation")
	private void initView() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_comment_item, null);

		setContentView(view);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		update();

		// An empty BitmapDrawable draws nothing, so the background looks transparent, and having a
		// background still lets outside touches dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		pc_copy_bt = (Button) view.findViewById(R.id.pc_copy_bt);
		pc_delete_bt = (Button) view.findViewById(R.id.pc_delete_bt);
		pc_replay_bt = (Button) view.findViewById(R.id.pc_replay_bt);
		if (isMine) {
			pc_replay_bt.setVisibility(View.GONE);
		}else{
			pc_delete_bt.setVisibility(View.GONE);
		}
		pc_copy_bt.setOnClickListener(this);
		pc_delete_bt.setOnClickListener(this);
		pc_replay_bt.setOnClickListener(this);

	}

	public void showSpPop(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popwindow
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// MATCH_PARENT in both directions makes the content cover the space below the anchor.
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Every button click goes through here, so the listener passed to the constructor must be
		// non-null.
		myListenter.onClick(v);

	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

}
