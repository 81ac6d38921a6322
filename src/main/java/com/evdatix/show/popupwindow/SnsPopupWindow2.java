/*
 * Action popup with one button per ActionItem, shown to the left of an anchor and centred on it
 * vertically. The constructor binds each button id to a TextView and seeds the like and comment
 * items. It then calls update to copy item titles and icons onto the buttons. Subclasses pass
 * extra ids, add matching items and call update again. A click dismisses the popup and reports the
 * item and index whose button id matches.
 */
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
 * 帖子详情的操作弹窗：第0项赞（或取消），第1项评论，显示在按钮左侧。
 * SnsPopupWindow3 用同样的弹窗，多一项收藏。
 */
public class SnsPopupWindow2 extends PopupWindow implements View.OnClickListener {

	// 按钮与操作项一一对应
	private int[] buttonIds;
	/**
	 * Parallel to buttonIds: buttons[i] shows mActionItems.get(i).
	 */
	private TextView[] buttons;
	/**
	 * getmActionItems returns this list itself, so callers can change titles or icons and then
	 * call update to show them. Item i must stay matched to button i.
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemClickListener mItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(ActionItem item, int position);
	}

	public SnsPopupWindow2(Context context) {
		this(context, R.layout.popupwindow_sns2, R.id.popup_zan_bt2, R.id.popup_pl_bt2);
	}

	/** layout 里的按钮依次是赞、评论，其后的项由子类加上 */
	protected SnsPopupWindow2(Context context, int layout, int... buttonIds) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		this.buttonIds = buttonIds;
		// There must be at least as many button ids as items, because update indexes buttons by
		// item index.
		buttons = new TextView[buttonIds.length];
		for (int i = 0; i < buttonIds.length; i++) {
			buttons[i] = (TextView) view.findViewById(buttonIds[i]);
			buttons[i].setOnClickListener(this);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is needed for the outside touch to close the popup; colour 0 keeps it
		// transparent.
		setBackgroundDrawable(new ColorDrawable(0));
		mActionItems.add(new ActionItem(context.getResources().getDrawable(R.drawable.icon_sns_zan), "赞"));
		mActionItems.add(new ActionItem(context.getResources().getDrawable(R.drawable.icon_pl), "评论"));
		// A subclass has not added its own items yet at this point, so only the first two buttons
		// get text; the subclass calls update again afterwards.
		update();
	}

	public ArrayList<ActionItem> getmActionItems() {
		return mActionItems;
	}

	public void setmItemClickListener(OnItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	// 按各项当前的文字和图标刷新按钮
	@Override
	public void update() {
		for (int i = 0; i < mActionItems.size(); i++) {
			buttons[i].setText(mActionItems.get(i).mTitle);
			buttons[i].setCompoundDrawablesWithIntrinsicBounds(mActionItems.get(i).mDrawable, null, null, null);
		}
		super.update();
	}

	public void showPopupWindow(View parent) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Measuring with UNSPECIFIED gives the content's natural size before it is shown, so that
		// size can place it. Example: an anchor at x=500, y=300, height 60, with a popup 200 wide
		// and 40 high, gives x=300 and y=300+(60-40)/2=310.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - getContentView().getMeasuredWidth(),
				location[1] + (parent.getHeight() - getContentView().getMeasuredHeight()) / 2);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the popup on every click, whether or not a listener is set.
		dismiss();
		if (mItemClickListener == null) {
			return;
		}
		// The index of the matched id is the index of the item reported, so ids and items must
		// line up.
		for (int i = 0; i < buttonIds.length; i++) {
			if (v.getId() == buttonIds[i]) {
				mItemClickListener.onItemClick(mActionItems.get(i), i);
			}
		}
	}
}
