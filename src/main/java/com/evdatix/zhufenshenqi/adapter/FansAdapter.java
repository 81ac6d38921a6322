/*
 * Backs a checkable list of fan profiles, each row a map of string fields drawn into a recycled
 * item_fens view with avatar, nickname, sex icon, industry and city. Alongside the rows it keeps
 * selectedMap, a position-to-checked table that getView brings to the same size as the list before
 * setting each row's CheckBox. On the first draw every row starts checked and the counter on
 * AddFragment shows that count; rows that arrive later start unchecked. The list and selectedMap
 * are public, so the owning screen can swap data and read or flip selections before calling
 * notifyDataSetChanged.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.fragment.AddFragment;
import com.evdatix.zhufenshenqi.view.XCRoundRectImageView;
import com.evdatix.zhufenymlt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansAdapter extends BaseAdapter {

    private Activity context;
    public List<Map<String, String>> list;
    private LayoutInflater inflater;

    // 每一行的选中状态
    public Map<Integer, Boolean> selectedMap;

    @SuppressLint("UseSparseArrays")
    public FansAdapter(Activity context, List<Map<String, String>> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (selectedMap == null)
            selectedMap = new HashMap<Integer, Boolean>();

    }

    @Override
    public int getCount() {
        Log.i("fansAdapter", "list 大小：" + (list == null ? 0 : list.size()));
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row map; callers read list directly for the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated and its child views looked up only once, then the holder is stored
        // as the tag and reused when the view is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fens, null);
            holder.attention_image1 = (XCRoundRectImageView) convertView
                    .findViewById(R.id.attention_image1);
            holder.nickName_textview = (TextView) convertView
                    .findViewById(R.id.nickName_textview);
            holder.sex_image = (ImageView) convertView
                    .findViewById(R.id.sex_image);
            holder.fans_industry = (TextView) convertView
                    .findViewById(R.id.fans_industry);
            holder.fans_location = (TextView) convertView
                    .findViewById(R.id.fans_location);
            holder.fens_checked_bg = (CheckBox) convertView
                    .findViewById(R.id.fens_checked_bg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设值
        Map<String, String> fans = list.get(position);
        String url = fans.get("HeadImageUrl");
        String nickName = fans.get("NickName");
        String sex = fans.get("Sex");
        Log.i("Fans", "Fans 数据 headImageUrl：" + url + "nickName:" + nickName + "Sex" + sex);

        ImageLoader.getInstance().displayImage(url, holder.attention_image1);
        holder.nickName_textview.setText(nickName);
        // Only "1" and "2" set an icon; any other value leaves whatever icon the recycled view
        // showed before.
        if (sex.equals("1")) {
            holder.sex_image.setImageResource(R.drawable.sex_man);
        } else if (sex.equals("2")) {
            holder.sex_image.setImageResource(R.drawable.sex_woman);
        }
        //行业
        holder.fans_industry.setText(fans.get("Industry"));
        // 区域
        holder.fans_location.setText(fans.get("City"));

        // 使选中状态与数据条数保持一致
        if (selectedMap.size() != getCount())
        {
            // 首次加载时默认全部选中
            if (selectedMap.size() == 0) {

                // Example: a first load of 20 rows puts true at keys 0..19 and the counter shows
                // 20.
                for (int i = 0; i < getCount(); i++) {
                    selectedMap.put(i, true);
                }
                Log.i("Number", "--221---选中的值：" + selectedMap.size());

                // Writes the selected count into the static counter view held by AddFragment; only
                // this first fill updates it here.
                AddFragment.fens_number.setText(Integer
                        .toString(selectedMap.size()));

            } else if (selectedMap.size() < list.size()) {//加载新数据时候走这里
                // Example: growing from 20 to 40 rows adds false at 20..39 and leaves the earlier
                // choices as they were.
                for (int i = selectedMap.size(); i < list.size(); i++) {
                    selectedMap.put(i, false);
                }
            } else if (selectedMap.size() > list.size())// 数据减少时移除多余的状态
            {
                // Removes from the highest key down, so shrinking from 40 to 25 drops keys 39..25
                // and keeps the map gapless.
                for (int i = selectedMap.size() - 1; i >= list.size(); i--) {
                    selectedMap.remove(i);
                }
            }

        }
        Log.i("fansAdapter", "position < selectedMap.size()--" + position + "---");
        Log.i("fansAdapter", "-----selectMap--" + selectedMap.get(position) + "---");
        // The resize above gives every position a key, so this lookup returns a value to unbox.
        holder.fens_checked_bg.setChecked(selectedMap.get(position));

        return convertView;
    }

    // 优化的内部类
    public static class ViewHolder {
        public XCRoundRectImageView attention_image1;
        public TextView nickName_textview;
        public ImageView sex_image;
        public TextView fans_industry;
        public TextView fans_location;

        public CheckBox fens_checked_bg;// 选中图标
    }

}
