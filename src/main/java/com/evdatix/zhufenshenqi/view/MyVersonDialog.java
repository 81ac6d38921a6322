package com.evdatix.zhufenshenqi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.connect.MyVersionListener;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenymlt.R;

/**
 * 版本更新提示框: the new version and its update log, with R.id.version_button1 (立即更新) and
 * R.id.version_button2. Both clicks go to the listener, which dismisses the dialog itself.
 */
public class MyVersonDialog extends Dialog implements View.OnClickListener {

	private TextView version_name, version_discrible;
	private Button version_button1, version_button2;
	private String version;
	private String log;
	private MyVersionListener listener;
	private Activity activity;

	/**
	 * activity is only read for the screen width: the dialog is 85% as wide.
	 */
	public MyVersonDialog(Context context, String version, String log,
			MyVersionListener listener, Activity activity) {
		super(context, R.style.verThreme);
		this.version = version;
		this.log = log;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version_dialog);

		// Only the width changes; the themed window keeps its other attributes.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, a 1080 px wide screen gives a 918 px dialog. The cast drops any fraction.
		params.width = (int) (Util.getScreenWidth(activity) * 0.85f);
		getWindow().setAttributes(params);

		initView();
	}

	private void initView() {
		version_name = (TextView) findViewById(R.id.version_name);
		version_discrible = (TextView) findViewById(R.id.version_discrible);
		version_button1 = (Button) findViewById(R.id.version_button1);
		version_button2 = (Button) findViewById(R.id.version_button2);
		// The version is shown after the prefix as given, so a null version reads "null".
		version_name.setText("发现新版本：" + version);
		version_discrible.setText(log);
		version_button1.setOnClickListener(this);
		version_button2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Neither button dismisses here. The listener tells them apart by v.getId() and closes the
		// dialog itself.
		listener.onClick(v);
	}
}
