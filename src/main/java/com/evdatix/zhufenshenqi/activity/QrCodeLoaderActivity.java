/*
 * Shows a full-screen QR code image for the User passed in the intent. A tap on the image closes
 * the screen, and the button saves the image through ImageDownLoadDialog. The image is loaded
 * asynchronously by the image loader. Saving works only after the load has completed, when the
 * bitmap has been captured in mBitmap.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.widgets.dialog.ImageDownLoadDialog;
import com.evdatix.zhufenymlt.R;

/**
 * 查看大图二维码：extra "User" 的二维码图片，点击图片关闭，按钮保存图片
 */
public class QrCodeLoaderActivity extends Activity implements View.OnClickListener {

	private ImageView qr_code_img;
	private Button qr_code_loder_bt;
	private User user;
	private Bitmap mBitmap;// 加载完成的二维码图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_qrcode_loader);
		qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
		qr_code_loder_bt = (Button) findViewById(R.id.qr_code_loder_bt);
		qr_code_img.setOnClickListener(this);
		qr_code_loder_bt.setOnClickListener(this);
		// 名片还没加载时，调用者不传User
		user = (User) getIntent().getSerializableExtra("User");
		// With no User the image stays empty and mBitmap stays null, so the save button does
		// nothing.
		if (user != null) {
			ImageLoader.getInstance().displayImage(user.getQrCodeUrl(), qr_code_img, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mBitmap = loadedImage;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_code_img:
			finish();
			break;
		case R.id.qr_code_loder_bt:// 保存二维码
			// mBitmap is set only inside the load listener, which exists only when user is
			// non-null. So user.getId() here is never reached with a null user. For example, a
			// User with id 12 saves under the name "qrcode_12".
			if (mBitmap != null) {
				new ImageDownLoadDialog(this, mBitmap, "qrcode_" + user.getId()).show();
			}
			break;
		default:
			break;
		}
	}
}
