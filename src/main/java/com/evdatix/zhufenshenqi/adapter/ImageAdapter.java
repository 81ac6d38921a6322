/*
 * Reuses the image grid binding with the product-detail row layout and image view.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;

import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 产品详情的图片，一行一张
 */
public class ImageAdapter extends ItemImageAdapter {

	public ImageAdapter(Context context, List<String> list) {
		super(context, list);
		// Set after super returns; the parent reads these fields only when building views, so the
		// swap takes effect.
		layout = R.layout.item_product_detaile_img;
		imageId = R.id.item_product_detaile_pic;
	}
}
