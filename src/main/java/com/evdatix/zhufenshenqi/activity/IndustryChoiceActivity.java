/*
 * Shows a grid of industries built from IndustryArray.getIndustryList through Industry2Adapter.
 * Tapping an item saves its name and id to the "CashInfo" preferences under "Industry" and
 * "Industry_Id", then closes the screen. The title-bar back button closes it without saving
 * anything.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.evdatix.zhufenshenqi.adapter.Industry2Adapter;
import com.evdatix.zhufenshenqi.bean.Industry;
import com.evdatix.zhufenshenqi.utils.IndustryArray;
import com.evdatix.zhufenymlt.R;

public class IndustryChoiceActivity extends Activity implements View.OnClickListener {

	private ImageButton industry_choice_lb;
	private GridView industry_gridView;
	private Industry2Adapter industryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_choice);
		initView();
	}

	private void initView() {

		industry_choice_lb = (ImageButton) findViewById(R.id.industry_choice_lb);
		industry_gridView = (GridView) findViewById(R.id.industry_gridView);
		industryAdapter = new Industry2Adapter(IndustryChoiceActivity.this, IndustryArray.getIndustryList(), true);
		industry_gridView.setAdapter(industryAdapter);
		industry_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Log.i("Test","parent:"+parent+"--view:" + view+"position:"+position+"--id:" + id);
				// The log indexes IndustryArray.industry_id and industry_name by the same position
				// as the adapter's list.
				Log.i("Test2","点击位置"+position+"点击内容的ID："+IndustryArray.industry_id[position]+"点击内容的Name："+IndustryArray.industry_name[position]);
				// The saved item is read from the adapter's list, not from the static arrays
				// logged above.
				Industry industry = industryAdapter.list.get(position);
				storeIndustryData(industry);
				finish();
			}
		});
		industry_choice_lb.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.industry_choice_lb:
			finish();
			break;
		default:
			break;
		}
	}
	public void storeIndustryData(Industry industry) {
		// MODE_PRIVATE limits the "CashInfo" file to this app. Each tap overwrites both keys.
		SharedPreferences sharedPreferences = getSharedPreferences("CashInfo", Activity.MODE_PRIVATE);
		String industry_name = industry.getIuty_Name();
		String industry_id = industry.getIuty_Id();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Industry", industry_name);
		editor.putString("Industry_Id", industry_id);
		Log.i("PersonInfo", "行业信息已存入缓存中：industry_name"+industry_name+"--id--"+industry_id);
		editor.commit();
	}

}
