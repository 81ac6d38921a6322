/*
 * Shows a province list in a dropdown popup under an anchor view. The constructor builds the list
 * and hands item clicks straight to the caller's listener. showSpPop toggles the popup and sizes
 * it to the anchor's width each time it opens.
 */
package com.evdatix.show.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdatix.zhufenshenqi.adapter.MyAdapter;
import com.evdatix.zhufenshenqi.bean.Province;
import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 省份列表弹框，显示在锚点view下面；点击省份交给调用者的监听
 */
public class ProvincePopup extends PopupWindow {

	/**
	 * Public so callers can reach the adapter that backs the list.
	 */
	public MyAdapter myAdapter;
	private ListView regional_province_listView;

	public ProvincePopup(Activity mContext, List<Province> list, AdapterView.OnItemClickListener mListener) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_regional_province, null);
		setContentView(view);
		// Focusable lets the popup take the back key. Together with outside touch and the
		// background set below, a tap outside or the back key closes it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// 有背景才能点外面或返回键关闭
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

		regional_province_listView = (ListView) view.findViewById(R.id.regional_province_listView);
		myAdapter = new MyAdapter(mContext, list);
		regional_province_listView.setAdapter(myAdapter);
		regional_province_listView.setOnItemClickListener(mListener);
	}

	/**
	 * 显示时再点就关闭；宽度同锚点
	 */
	public void showSpPop(View parent) {
		// Width is read from the anchor on every open, so an anchor resized since the last open
		// still gets a matching popup. A second call while the popup is showing dismisses it
		// instead.
		if (!this.isShowing()) {
			this.setWidth(parent.getWidth());
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
