/*
 * Shows the chosen photos one per page and lets the user untick the ones to drop. A boolean per
 * photo starts true, is changed by the checkbox for the current page, and is read back into the
 * checkbox whenever a page is shown. On finish the unticked positions are returned in ascending
 * order with RESULT_OK under "deleteIndexs". Back closes without setting a result. The pager
 * adapter decodes each photo, scaled to the screen size, only when its page is created.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.Item;
import com.evdatix.zhufenshenqi.utils.PictureManageUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;

/**
 * 发布前浏览已选图片：左右滑动，取消勾选的图片在点“完成”时删除；
 * 返回RESULT_OK，deleteIndexs为要删除的图片序号（升序的ArrayList<Integer>）
 */
public class ViewPagerDeleteActivity extends Activity implements OnClickListener {

	private ArrayList<Item> files;
	/**
	 * Same length and order as files, so index i is also the page index in the pager.
	 */
	private boolean[] kept;// 每张图片是否保留
	private ViewPager view_pager;
	private TextView photo_album_chooseNum;
	private CheckBox btnCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager_delete);
		// The caller must pass the "files" list, because the array and the adapter are both sized
		// from it.
		files = getIntent().getParcelableArrayListExtra("files");
		kept = new boolean[files.size()];
		// Every photo starts kept, so finishing without touching anything returns an empty delete
		// list.
		for (int i = 0; i < kept.length; i++) {
			kept[i] = true;
		}
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		photo_album_chooseNum = (TextView) findViewById(R.id.photo_album_chooseNum);
		btnCheck = (CheckBox) findViewById(R.id.btnCheck);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnFinish).setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		view_pager.setAdapter(new PhotoPagerAdapter());
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// setCurrentItem does not fire onPageSelected when the page is already current (for
		// example index 0), so the title and checkbox are filled in directly.
		int currentIndex = getIntent().getIntExtra("currentIndex", 0);
		view_pager.setCurrentItem(currentIndex);
		showPage(currentIndex);
	}

	// 标题显示 “第几张/共几张”，勾选框显示这张是否保留
	private void showPage(int position) {
		photo_album_chooseNum.setText((position + 1) + "/" + files.size());
		btnCheck.setChecked(kept[position]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCheck:
			// The click has already toggled the box, so its new state is stored for the page now
			// on screen.
			kept[view_pager.getCurrentItem()] = btnCheck.isChecked();
			break;
		case R.id.btnFinish:
			ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();
			// Scanning upward keeps the list ascending; with kept = {true,false,true,false} the
			// result is [1,3].
			for (int i = 0; i < kept.length; i++) {
				if (!kept[i]) {
					deleteIndexs.add(i);
				}
			}
			Intent data = new Intent();
			data.putIntegerArrayListExtra("deleteIndexs", deleteIndexs);
			setResult(RESULT_OK, data);
			finish();
			break;
		// No setResult here, so the caller receives the default RESULT_CANCELED.
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new ImageView, and the bitmap is decoded again whenever the pager
			// recreates a page, bounded by the screen width and height.
			ImageView image = new ImageView(ViewPagerDeleteActivity.this);
			image.setImageBitmap(PictureManageUtil.getCompressBm(files.get(position).getPhotoPath(),
					Util.getScreenWidth(ViewPagerDeleteActivity.this), Util.getScreenHeight(ViewPagerDeleteActivity.this)));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with isViewFromObject, where the ImageView itself is the page key.
			container.removeView((View) object);
		}
	}
}
