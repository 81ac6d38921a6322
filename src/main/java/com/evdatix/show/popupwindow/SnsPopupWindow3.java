/*
 * Three-button variant that adds a collect item after like and comment and uses its own layout.
 * Its show call toggles: calling it while the popup is showing dismisses it.
 */
package com.evdatix.show.popupwindow;

import android.content.Context;
import android.view.View;

import com.evdatix.zhufenshenqi.bean.ActionItem;
import com.evdatix.zhufenymlt.R;

/**
 * 动态的操作条：赞（取消）、评论、收藏（取消），显示在按钮左边；再点一次按钮就关闭。
 */
public class SnsPopupWindow3 extends SnsPopupWindow2 {

	public SnsPopupWindow3(Context context) {
		super(context, R.layout.popupwindow_sns, R.id.popup_zan_bt, R.id.popup_pl_bt, R.id.popup_collect_bt);
		// Added as index 2 to match the third button id; the update call then fills that button.
		getmActionItems().add(new ActionItem(context.getResources().getDrawable(R.drawable.sc), "收藏"));
		update();
	}

	@Override
	public void showPopupWindow(View anchor) {
		if (!isShowing()) {
			super.showPopupWindow(anchor);
		} else {
			dismiss();
		}
	}
}
