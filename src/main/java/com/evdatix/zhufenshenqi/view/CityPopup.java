/*
 * Shows a list of City items in a popup. The constructor stores the data and the item-click
 * listener, then builds the view at once, binding a SubAdapter to the list. Both show methods act
 * as toggles: calling one while the popup is visible dismisses it. showSpPop drops the popup below
 * the anchor. showUpPop places it above the anchor, using the content height measured once during
 * construction. The adapter, list and listener are public fields.
 */
package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.evdatix.zhufenshenqi.adapter.SubAdapter;
import com.evdatix.zhufenshenqi.bean.City;
import com.evdatix.zhufenymlt.R;

import java.util.List;

public class CityPopup extends PopupWindow {

    private Context mContext;
    public SubAdapter subAdapter;
    /**
     * Set once in initView; showUpPop uses popupHeight to shift the popup upward.
     */
    int popupWidth, popupHeight;
    private MyListView popup_city_listView;
    public List<City> list;
    public AdapterView.OnItemClickListener mListener;

    public CityPopup(Context mContext,List<City> list,AdapterView.OnItemClickListener mListener){
        this.mContext = mContext;
        this.list = list;
        this.mListener = mListener;
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.popup_city_layout, null);

        // Focusable plus outside-touchable lets a tap outside or the back key close the popup; on
        // older platform versions that works only when a background drawable is set, as it is
        // below.
        setContentView(view);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        update();


        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);

        setBackgroundDrawable(dw);

        // Measuring with no constraints gives the content's natural size before it is ever laid
        // out on screen.
        view.measure(View.MeasureSpec .UNSPECIFIED,View.MeasureSpec .UNSPECIFIED);
        popupWidth = view.getMeasuredWidth();
        popupHeight = view.getMeasuredHeight();

        popup_city_listView = (MyListView) view.findViewById(R.id.popup_city_listView);
        subAdapter = new SubAdapter(mContext, list);
        popup_city_listView.setAdapter(subAdapter);
        popup_city_listView.setOnItemClickListener(mListener);
    }

    public void showSpPop(View parent) {
        if (!this.isShowing()) {
            // Matching the anchor's width lines the list up with the view it drops from.
            this.setWidth(parent.getWidth());
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void showUpPop(View parent) {
        if (!this.isShowing()) {
            this.setWidth(parent.getWidth());
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置显示在parent  x:0; y:-MyHeight 的位置
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // If the anchor's top is at y=800 and popupHeight is 300, the popup is placed at
            // y=500, so its bottom meets the anchor's top.
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]-popupHeight);
        }else{
            this.dismiss();
        }
    }

    @Override  
    public boolean isShowing() {
        return super.isShowing();  
    }  

}
