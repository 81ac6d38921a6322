/*
 * Hosts a PersonalQrCodeFragment in the hufan_frame container below a title bar whose back button
 * closes the activity. initView sets the title from a string resource and adds the fragment only
 * when the fragment manager has none in that container; otherwise it shows the existing one. A
 * recreated activity therefore reuses its restored fragment instead of stacking a second one.
 */
package com.evdatix.zhufenshenqi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.fragment.PersonalQrCodeFragment;
import com.evdatix.zhufenymlt.R;

public class PersonalCardActivity extends FragmentActivity implements View.OnClickListener{
	
	private PersonalQrCodeFragment perCodeFragment;
	private FragmentManager manger;
	private FragmentTransaction transition;
	private ImageButton include_title_lb;
	private TextView include_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_card);
		initView();
	}

	private void initView() {
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		
		include_title.setText(this.getResources().getString(R.string._personal_card));
		
		manger = getSupportFragmentManager();
		transition = manger.beginTransaction();
		perCodeFragment = (PersonalQrCodeFragment) manger.findFragmentById(R.id.hufan_frame);
		if(perCodeFragment == null){
			perCodeFragment = new PersonalQrCodeFragment();
			transition.add(R.id.hufan_frame, perCodeFragment);
		}else{
			transition.show(perCodeFragment);
		}
		// The transaction is begun before the lookup, so it is committed on both the add path and
		// the show path.
		transition.commit();
		include_title_lb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_lb:
			finish();
			break;
		}
		
	}

}
