/*
 * Replaces ImageView's own drawing and hands the image to RoundImageView2.draw in round mode,
 * which center-crops the drawable over the whole view. The 8dp corner is converted to pixels on
 * every draw; at density 2, for example, it is 16 pixels.
 */
package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片：图片居中裁剪后铺满整个控件，四角圆角半径8dp（画法同RoundImageView2的round）
 */
public class XCRoundRectImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XCRoundRectImageView(Context context) {
		super(context);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RoundImageView2.draw(this, canvas, paint, false, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
	}
}
