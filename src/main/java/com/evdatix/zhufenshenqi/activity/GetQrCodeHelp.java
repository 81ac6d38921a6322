/*
 * Shows a QR-code help image under the title bar, with a back button that finishes the screen. The
 * "qrcode_help" extra defaults to 0.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.zhufenymlt.R;

public class GetQrCodeHelp extends Activity {

	private ImageView get_qrcode_help;
	private TextView include_title;
	private ImageButton include_title_lb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_qrcode_help);
		get_qrcode_help = (ImageView) findViewById(R.id.get_qrcode_help);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("二维码获取说明");
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		Intent intent = getIntent();
		int type = intent.getIntExtra("qrcode_help", 0);
		// Only type 0 sets an image here; any other value keeps whatever the layout defines.
		if (type == 0) {
			get_qrcode_help.setImageResource(R.drawable.icon_get_per_qrcode);
		}
		include_title_lb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
