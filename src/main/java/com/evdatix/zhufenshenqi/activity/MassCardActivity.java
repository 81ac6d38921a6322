/*
 * Shows MassQrCodeFragment in the mass_card_frame container under the shared title bar, whose left
 * button finishes the activity.
 */
package com.evdatix.zhufenshenqi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.fragment.MassQrCodeFragment;
import com.evdatix.zhufenymlt.R;

public class MassCardActivity extends FragmentActivity implements View.OnClickListener {
	private ImageButton include_title_lb;
	private TextView include_title;
	
	private MassQrCodeFragment massFragment;
	private FragmentManager manger;
	private FragmentTransaction transition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mass_card);
		initView();
	}
	
	private void initView() {
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText(getResources().getString(R.string._mass_card));
		manger = getSupportFragmentManager();
		transition = manger.beginTransaction();
		// After recreation the FragmentManager already holds the fragment in the container, so
		// lookup by container id reuses it; a new one is added only when none is found.
		massFragment = (MassQrCodeFragment) manger.findFragmentById(R.id.mass_card_frame);
		if (massFragment==null) {
			massFragment = new MassQrCodeFragment();
			transition.add(R.id.mass_card_frame, massFragment);
		}else {
			transition.show(massFragment);
		}
		// One transaction, begun above, serves both the add and the show branch and is committed
		// once.
		transition.commit();
		include_title_lb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_lb:
			finish();
			break;

		default:
			break;
		}
	}
	
}
