/*
 * Shows one row per check-in record for a week, with weekday labels taken by position from a fixed
 * Monday-to-Sunday array. Each row shows the record's time. A red icon with the reward text marks
 * a day that was checked in, and a grey icon with "未签到" marks a day that was not. The list can be
 * replaced through setItemList.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.CheckInRecord;
import com.evdatix.zhufenymlt.R;

import java.util.List;

public class CheckInRecordAdapter extends BaseAdapter {

	private List<CheckInRecord> list;

	private Activity context;

	private LayoutInflater inflater;
	
	/**
	 * Indexed by row position, so row 0 is Monday. A list of more than seven records throws
	 * ArrayIndexOutOfBoundsException at the eighth row.
	 */
	private String week[] = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};

	public CheckInRecordAdapter(Activity context, List<CheckInRecord> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller must refresh the view
	 * afterwards.
	 */
	public void setItemList (List mList) {
		list = mList;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, and getView is then never reached.
		return list == null ? 0 : list.size();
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
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_checkin_record, null);
			holder.checkIn_record_time1 = (TextView) convertView.findViewById(R.id.checkIn_record_time1);
			holder.checkIn_record_time2 = (TextView) convertView.findViewById(R.id.checkIn_record_time2);
			holder.time_line = convertView.findViewById(R.id.time_line);
			holder.time_view = (ImageView) convertView.findViewById(R.id.time_view);
			holder.checkIn_record_raward = (TextView) convertView.findViewById(R.id.checkIn_record_raward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CheckInRecord record = list.get(position);
		holder.checkIn_record_time1.setText(week[position]);
		holder.checkIn_record_time2.setText(record.getCheckIn_time());
		// Hides the connecting time line on the first row only.
		if(position == 0) {
			holder.time_line.setVisibility(View.GONE);
		}
		// A state of "0" means the day was not checked in. Any other state shows the reward, so a
		// reward of "5" reads "已获取签到奖励5积分".
		if(!record.getCheckIn_state().equals("0")) {
			holder.time_view.setImageResource(R.drawable.hong);
			holder.checkIn_record_raward.setText("已获取签到奖励" +record.getCheckIn_reward() + "积分");
		} else {
			holder.time_view.setImageResource(R.drawable.hui);
			holder.checkIn_record_raward.setText("未签到");
		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView checkIn_record_time1,checkIn_record_time2;
		private TextView checkIn_record_raward;
		private View time_line;
		private ImageView time_view;
	}
}
