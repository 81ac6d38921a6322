/*
 * Shows a check-in result from two string extras, the streak in days and the points earned, and
 * closes when its close button is tapped.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdatix.zhufenymlt.R;

/**
 * 签到成功弹窗：显示连续签到天数和本次获得的积分
 */
public class CheckInDialogActivity extends Activity {

	private TextView checkIn_messageView;	//连续签到天数
	private TextView checkIn_reward_this;	//本次签到奖励

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checkin);
		Intent intent = getIntent();
		checkIn_messageView = (TextView) findViewById(R.id.checkIn_messageView);
		checkIn_reward_this = (TextView) findViewById(R.id.checkIn_reward_this);
		// If an extra is missing, string concatenation puts the word null in its place in the
		// text.
		checkIn_messageView.setText("已连续签到" + intent.getStringExtra("SeveralDays") + "天");
		checkIn_reward_this.setText("+" + intent.getStringExtra("CheckInPoints") + "积分");
		findViewById(R.id.checkin_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
