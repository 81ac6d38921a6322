/*
 * Dialog version of the comment action menu. Its layout and views are built in onCreate, so they
 * exist only once the dialog is first shown. isMyReplay hides reply on the user's own reply and
 * hides delete otherwise. Copy, delete and reply clicks go to the CircleDialogListener, while a
 * tap on the surrounding layout only dismisses the dialog. A touch outside or the back key also
 * cancels it.
 */
package com.evdatix.zhufenshenqi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.zhufenymlt.R;

public class MyCircleDialog extends Dialog implements View.OnClickListener {
	private TextView circle_dialog_copy, circle_dialog_delete,
			circle_dialog_replay;
	private boolean isMyReplay = false;
	private CircleDialogListener listener;
	private LinearLayout ciecle_dialog_dly;

public interface CircleDialogListener{
	public void onClick(View v);
}
	public MyCircleDialog(Context context, int theme, boolean isMyReplay,CircleDialogListener listener) {
		super(context, theme);
		this.listener = listener;
		this.isMyReplay = isMyReplay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_circle_view);
		 // An empty BitmapDrawable replaces the theme's window background, so only the layout's
		 // own drawing shows.
		 getWindow().setBackgroundDrawable(new BitmapDrawable());
		initView();
	}

	/**
	 * Must run after setContentView, because the lookups below need the inflated layout to exist.
	 */
	public void initView() {
		circle_dialog_copy = (TextView) findViewById(R.id.circle_dialog_copy);
		circle_dialog_delete = (TextView) findViewById(R.id.circle_dialog_delete);
		circle_dialog_replay = (TextView) findViewById(R.id.circle_dialog_replay);
		ciecle_dialog_dly = (LinearLayout) findViewById(R.id.ciecle_dialog_dly);
		if (isMyReplay) {
			 circle_dialog_replay.setVisibility(View.GONE);
		}else{
			circle_dialog_delete.setVisibility(View.GONE);
		}
		// The option views handle their own clicks, so only taps on the rest of this layout reach
		// the dismiss handler.
		ciecle_dialog_dly.setOnClickListener(new MyClick());
		circle_dialog_copy.setOnClickListener(this);
		circle_dialog_delete.setOnClickListener(this);
		circle_dialog_replay.setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);

	}
	
	public class MyClick implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			MyCircleDialog.this.dismiss();
			
		}
		
	}
}
