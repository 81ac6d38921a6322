/*
 * Screen-wide dialog at the bottom of the screen that offers to save a given bitmap under a given
 * name, or to cancel. Saving shows a progress dialog and writes the bitmap through ImageStoreUtil.
 * Two seconds later it checks whether the name plus ".png" exists and posts message 0 or 1 to the
 * handler, which shows a toast with the outcome and closes both dialogs. A null bitmap fails at
 * once.
 */
package com.evdatix.zhufenshenqi.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.utils.ImageStoreUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyProgressDialog;
import com.evdatix.zhufenymlt.R;

import java.io.IOException;

/**
 * 自定义图片下载Dialog
 * 
 * 
 */
public class ImageDownLoadDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;
	private Bitmap mbitmap;
	/**
	 * Created only when needed and set back to null when stopped, so each save builds a fresh
	 * progress dialog.
	 */
	private MyProgressDialog progressDialog = null;
	/**
	 * Passed to ImageStoreUtil as given; the later existence check looks for this name with ".png"
	 * appended.
	 */
	private String name;

	public ImageDownLoadDialog(Context context, Bitmap bitmap,
			String imagePath) {
		super(context, R.style.comment_dialog);
		mContext = context;
		this.mbitmap = bitmap;
		this.name = imagePath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_image_download);// 自定义图片下载查看
		initWindowParams();
		initView();
	}

	/**
	 * 初始化窗口参数
	 */
	private void initWindowParams() {
		Window dialogWindow = getWindow();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Full display width in pixels; with BOTTOM gravity the dialog spans the width of the
		// screen along its bottom edge.
		lp.width = d.getWidth();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
	}

	private void initView() {

		TextView image_download_dbt = (TextView) findViewById(R.id.image_download_dbt);// 保存图片
		image_download_dbt.setOnClickListener(this);

		TextView image_download_cancle = (TextView) findViewById(R.id.image_download_cancle);// 取消
		image_download_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_download_dbt:
			startProgressDialog();
			if (mbitmap != null) {
				storeImage(mbitmap, name);
				// The check runs two seconds after the save call, on the thread that handled this
				// click, and is not tied to the save finishing; the file being found is the only
				// test of success.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (ImageStoreUtil.isImageExits(name + ".png")) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				}, 2000);
			} else {
				// With no bitmap nothing is written, and the failure message closes both dialogs
				// right away.
				handler.sendEmptyMessage(1);
			}
			break;
		case R.id.image_download_cancle:
			dismiss();
			break;
		}
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs the dialog, so build the
	 * dialog on the main thread. Message 0 reports success and message 1 failure; both close the
	 * progress dialog and this dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LogUtils.showCenterToast(mContext, "图片下载成功！");
				stopProgressDialog();
				break;
			case 1:
				LogUtils.showCenterToast(mContext, "图片下载失败！");
				stopProgressDialog();
				break;
			}
		}
	};

	/**
	 * 数据保存
	 */
	private void storeImage(Bitmap finalBitmap, String name) {

		try {
			ImageStoreUtil.saveMyBitmap(mContext, finalBitmap, name);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("QrCode", "二维码下载失败！");
			// The failure message is posted here at once, and the delayed existence check is still
			// scheduled after storeImage returns.
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * 显示Dialog
	 */
	private void startProgressDialog() {
		Log.i("Fens", "----启动进程----");
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.creatDialog(mContext);
			progressDialog.setMessage("正在处理，请稍后....");
		}
		progressDialog.show();
	}

	/**
	 * 隐藏Dialog
	 */
	private void stopProgressDialog() {
		Log.i("Fens", "----停止进程----");
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Cancel calls dismiss directly, while a save reaches it only through this method.
		dismiss();
	}
}
