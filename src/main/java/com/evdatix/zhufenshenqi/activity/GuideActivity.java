/*
 * Hosts a one-page ViewPager whose only page is GuideFragment3.
 */
package com.evdatix.zhufenshenqi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evdatix.zhufenshenqi.fragment.GuideFragment3;
import com.evdatix.zhufenymlt.R;

/**
 * 引导页（只有最后一页：登录或试用）
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// The adapter asks for a fragment only when it has none for the position, so the
				// single page is normally created once.
				return new GuideFragment3();
			}

			@Override
			public int getCount() {
				return 1;
			}
		});
	}
}
