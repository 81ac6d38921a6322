/*
 * Shows a dialog with a round header image, a title and a QR code image, all read from the QrCode
 * given to the constructor, and hands taps on its button to the caller's QrdialogListener. Both
 * images are fetched through the shared ImageLoader instance, so that loader must be set up before
 * the dialog is shown. onCreate sets the layout before initView looks up the views, because
 * findViewById finds nothing until a content view is set.
 */
package com.evdatix.zhufenshenqi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.bean.QrCode;
import com.evdatix.zhufenymlt.R;

/**
 * 自定义二维码
 * 
 * 
 */
public class QrCodeDialog extends Dialog implements
		android.view.View.OnClickListener {

	private RoundImageView dialog_header_img;
	private TextView dialog_qrcode_title;
	private ImageView dialog_qrcode_img;
	private Button dialog_qrcode_bt;
	private QrCode qrCode;
	private QrdialogListener listener;

	public QrCodeDialog(Context context, QrCode qrCode, int theme,
			QrdialogListener listener) {
		super(context, theme);
		this.listener = listener;
		this.qrCode = qrCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, since Android refuses window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_qr_code_view); // 自定义二维码
		getWindow().setBackgroundDrawable(new BitmapDrawable());// 这个是设置window的背影

		initView();
	}

	public void initView() {
		dialog_header_img = (RoundImageView) findViewById(R.id.dialog_header_img);
		ImageLoader.getInstance().displayImage(qrCode.getHeadImgUrl(),
				dialog_header_img);

		dialog_qrcode_title = (TextView) findViewById(R.id.dialog_qrcode_title);
		dialog_qrcode_title.setText(qrCode.getTitle_name());

		dialog_qrcode_img = (ImageView) findViewById(R.id.dialog_qrcode_img);
		ImageLoader.getInstance().displayImage(qrCode.getQrCodeUrl(),
				dialog_qrcode_img);

		dialog_qrcode_bt = (Button) findViewById(R.id.dialog_qrcode_bt);
		dialog_qrcode_bt.setOnClickListener(this);
	}

	public interface QrdialogListener {
		public void onClick(View v);
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a null check, so the constructor needs a non-null one;
		// this dialog never dismisses itself, which is left to the listener.
		listener.onClick(v);
	}
}
