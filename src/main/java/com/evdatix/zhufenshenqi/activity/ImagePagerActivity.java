/*
 * Full-screen image browser. The pager builds one ImageDetailFragment per URL from the image_urls
 * extra and opens at image_index. A current-of-total indicator is kept in step as pages change.
 */
package com.evdatix.zhufenshenqi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.fragment.ImageDetailFragment;
import com.evdatix.zhufenymlt.R;

/**
 * 大图浏览：左右滑动查看image_urls里的图片，从第image_index张开始；长按图片可保存
 */
public class ImagePagerActivity extends FragmentActivity {

	private ViewPager pager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		// FragmentStatePagerAdapter drops fragments that scroll away and keeps only their saved
		// state, which bounds memory for long image lists.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(urls[position]);
			}

			@Override
			public int getCount() {
				return urls.length;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// The indicator is also set directly, because no page-selected event fires when the index
		// is already the current item, 0.
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Positions are zero-based, so the first of five images is shown with 1 and 5.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
	}
}
