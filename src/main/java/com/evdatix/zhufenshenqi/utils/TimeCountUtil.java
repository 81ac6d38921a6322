/*
 * Drives a resend-code button from a countdown. On each tick the button is disabled, shows the
 * seconds left and gets a greyed background. On finish it is enabled again with a retry label and
 * the other background. Counting begins with the start() call inherited from CountDownTimer, and
 * the button and activity come from the four-argument constructor.
 */
package com.evdatix.zhufenshenqi.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.evdatix.zhufenymlt.R;

public class TimeCountUtil extends CountDownTimer {
	private Button btn;
	private Activity mActivity;

	/**
	 * @param millisInFuture
	 *            倒计时长
	 * @param countDownInterval
	 *            每隔countDownInterval毫秒执行一次onTick()
	 */
	public TimeCountUtil(long millisInFuture, long countDownInterval,
			Activity mActivity, Button btn) {
		super(millisInFuture, countDownInterval);
		this.mActivity = mActivity;
		this.btn = btn;
	}
	public TimeCountUtil(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		btn.setText("重新获取");
		btn.setClickable(true);
		btn.setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.checknum_right_shape2));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// Integer division drops the remainder, so 59999 ms left shows as 59.
		btn.setText((millisUntilFinished / 1000) + "秒后可重发");
		btn.setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.checknum_right_shape3));
		//设置不同文本颜色
		Spannable span = new SpannableString(btn.getText().toString());
		// Colours the first two characters red; with "59秒后可重发" that is the number, and with
		// "9秒后可重发" it is the digit and 秒.
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(span);
	}
}
