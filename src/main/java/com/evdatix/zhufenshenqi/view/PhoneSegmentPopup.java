/*
 * Dropdown list of phone-number segment strings below an anchor view. The constructor saves the
 * strings and the item-click listener and builds the content at once, binding a
 * PhoneSegmentAdapter to the list view. showSpPop works as a toggle: it sizes the popup to the
 * anchor's width and the content's height and shows it, or dismisses it if it is already visible.
 * The adapter and listener are public fields.
 */
package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdatix.zhufenshenqi.adapter.PhoneSegmentAdapter;
import com.evdatix.zhufenymlt.R;

import java.util.List;

public class PhoneSegmentPopup extends PopupWindow {

    private ListView phone_segment_listView;
    private Context mContext;
    private List<String> list;
    public PhoneSegmentAdapter segmentAdapter;
    public AdapterView.OnItemClickListener mListener;

    public PhoneSegmentPopup(Context mContext, List<String> list, AdapterView.OnItemClickListener mListener){
        this.mContext = mContext;
        this.list = list;
        this.mListener = mListener;
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_phone_segment, null);

        setContentView(view);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        update();


        // On older platform versions a background drawable is needed before an outside touch or
        // the back key can dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        setBackgroundDrawable(dw);

        phone_segment_listView = (ListView) view.findViewById(R.id.phone_segment_listView);
        segmentAdapter = new PhoneSegmentAdapter(mContext, list);
        phone_segment_listView.setAdapter(segmentAdapter);
        // Item clicks go straight to the caller's listener, and nothing here closes the popup on
        // selection, so the listener must dismiss it if that is wanted.
        phone_segment_listView.setOnItemClickListener(mListener);
    }

    public void showSpPop(View parent) {
        if (!this.isShowing()) {
            // Matching the anchor's width lines the list up under the view it drops from.
            this.setWidth(parent.getWidth());
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

}
