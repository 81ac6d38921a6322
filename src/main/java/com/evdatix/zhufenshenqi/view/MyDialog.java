package com.evdatix.zhufenshenqi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenymlt.R;

/**
 * 自定义提示框: a message and two buttons (R.id.dialog_button1, R.id.dialog_button2). Both clicks
 * go to the listener, which tells them apart by id and dismisses the dialog itself.
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	private TextView dialog_title;
	private Button dialog_button1, dialog_button2;
	private MyDialogListener listener;
	private String msg;
	private String button1, button2;

	/**
	 * button1 and button2 replace the texts of the two buttons; null keeps the layout's 确定 / 取消.
	 */
	public MyDialog(Context context, int theme, MyDialogListener listener,
			String msg, String button1, String button2) {
		super(context, theme);
		// The listener gets both button clicks and must dismiss the dialog itself; a click alone
		// never closes it.
		this.listener = listener;
		this.msg = msg;
		this.button1 = button1;
		this.button2 = button2;
	}

	/**
	 * The buttons keep the layout's texts, 确定 and 取消.
	 */
	public MyDialog(Context context, String msg, int theme,
			MyDialogListener listener) {
		// msg and theme come in a different order here than in the six-argument constructor.
		this(context, theme, listener, msg, null, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit_view);
		// The views exist only after setContentView, so texts and click listeners cannot be set
		// any earlier.
		initView();
	}

	private void initView() {
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_button1 = (Button) findViewById(R.id.dialog_button1);
		dialog_button2 = (Button) findViewById(R.id.dialog_button2);
		dialog_title.setText(msg);
		if (button1 != null) {
			dialog_button1.setText(button1);
		}
		if (button2 != null) {
			dialog_button2.setText(button2);
		}
		dialog_button1.setOnClickListener(this);
		dialog_button2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
