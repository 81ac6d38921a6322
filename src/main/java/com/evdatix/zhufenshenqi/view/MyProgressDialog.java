/*
 * A loading dialog whose layout and views are set up only by the static factory, since the
 * constructor is private. The factory finds the image and message views right after
 * setContentView. onStart starts the rotation animation each time the dialog shows, and onStop
 * clears it again.
 */
package com.evdatix.zhufenshenqi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.zhufenymlt.R;

/**
 * 加载中提示框: a spinning image over a message. Create it with creatDialog; the image turns
 * while the dialog is showing.
 */
public class MyProgressDialog extends Dialog {

	private ImageView loadingImageView;
	private TextView id_tv_loadingmsg;

	private MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog creatDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context,
				R.style.MyProgressDialog);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.loadingImageView = (ImageView) dialog
				.findViewById(R.id.loadingImageView);
		dialog.id_tv_loadingmsg = (TextView) dialog
				.findViewById(R.id.id_tv_loadingmsg);
		return dialog;
	}

	/**
	 * Works only on a dialog from creatDialog, because the message view is looked up there; the
	 * text can be changed before or while the dialog shows.
	 */
	public void setMessage(String msg) {
		id_tv_loadingmsg.setText(msg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadingImageView.startAnimation(AnimationUtils.loadAnimation(
				getContext(), R.anim.progress_round));
	}

	@Override
	protected void onStop() {
		super.onStop();
		loadingImageView.clearAnimation();
	}
}
