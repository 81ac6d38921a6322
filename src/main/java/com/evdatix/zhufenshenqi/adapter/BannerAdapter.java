/*
 * Pages through a fixed list of prepared ImageViews and pairs page i with map i of list for its
 * link. Tapping a page opens HelpActivity on that link.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdatix.zhufenshenqi.activity.HelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页轮播banner：每页一张图片，点击打开它的链接
 */
public class BannerAdapter extends PagerAdapter {

	private Context context;
	// 每页的 BannerUrl 和 BannerLink
	private ArrayList<HashMap<String, String>> list;
	/**
	 * The page count comes from views, so list must have at least as many entries as views.
	 */
	private List<ImageView> views;

	public BannerAdapter(Context context, ArrayList<HashMap<String, String>> list, List<ImageView> views) {
		this.context = context;
		this.list = list;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = views.get(position);
		// Read once per instantiation and captured by the click listener below.
		final String link = list.get(position).get("BannerLink");
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty link, a missing one, or the literal text "null" all mean no link, and
				// the tap does nothing.
				if (link != null && !link.equals("") && !link.equals("null")) {
					Intent intent = new Intent(context, HelpActivity.class);
					intent.putExtra("Url", link);
					context.startActivity(intent);
				}
			}
		});
		// The same ImageView instance is reused for its page; destroyItem removes it from the
		// container.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
