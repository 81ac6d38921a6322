package com.evdatix.show.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.ActionItem;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;

/**
 * 动态的操作条：赞（取消）、评论、收藏（取消），显示在按钮左边。
 */
public class SnsPopupWindow3 extends PopupWindow implements View.OnClickListener {

	private TextView digBtn;
	private TextView commentBtn;
	private TextView collectBtn;
	// 三个操作：0 赞，1 评论，2 收藏
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemClickListener mItemClickListener;

	public SnsPopupWindow3(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_sns, null);
		digBtn = (TextView) view.findViewById(R.id.popup_zan_bt);
		commentBtn = (TextView) view.findViewById(R.id.popup_pl_bt);
		collectBtn = (TextView) view.findViewById(R.id.popup_collect_bt);
		digBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));

		mActionItems.add(new ActionItem(context.getResources().getDrawable(R.drawable.icon_sns_zan), "赞"));
		mActionItems.add(new ActionItem(context.getResources().getDrawable(R.drawable.icon_pl), "评论"));
		mActionItems.add(new ActionItem(context.getResources().getDrawable(R.drawable.sc), "收藏"));
		update();
	}

	public ArrayList<ActionItem> getmActionItems() {
		return mActionItems;
	}

	public void setmItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	/** 按操作项的文字和图标刷新按钮 */
	@Override
	public void update() {
		TextView[] buttons = { digBtn, commentBtn, collectBtn };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setText(mActionItems.get(i).mTitle);
			buttons[i].setCompoundDrawablesWithIntrinsicBounds(mActionItems.get(i).mDrawable, null, null, null);
		}
		super.update();
	}

	/** 显示在anchor的左边，竖直居中 */
	public void showPopupWindow(View anchor) {
		View content = getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		if (!isShowing()) {
			showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - content.getMeasuredWidth(),
					location[1] - (content.getMeasuredHeight() - anchor.getHeight()) / 2);
		} else {
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int position;
		switch (v.getId()) {
		case R.id.popup_zan_bt:
			position = 0;
			break;
		case R.id.popup_pl_bt:
			position = 1;
			break;
		case R.id.popup_collect_bt:
			position = 2;
			break;
		default:
			return;
		}
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(mActionItems.get(position), position);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
