package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdatix.zhufenymlt.R;

/**
 * 圆形或圆角图片: with circle true the image is drawn center-cropped into the largest circle
 * that fits the view; otherwise it fills the view with corners of radius (0, square, when
 * unset). Attributes not set on the view come from the theme's customImageViewStyle. The
 * background is drawn as usual, behind the image.
 */
public class CustomImageView extends ImageView {

	private boolean circle;
	private int radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomImageView(Context context) {
		this(context, null);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing the theme attribute as defStyle lets the theme's customImageViewStyle supply
		// attributes the view does not set.
		init(context, attrs, R.attr.customImageViewStyle);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomImageView, defStyle, 0);
		circle = a.getBoolean(R.styleable.CustomImageView_circle, false);
		radius = a.getDimensionPixelSize(R.styleable.CustomImageView_radius, 0);
		// TypedArray instances are pooled and must be recycled after reading.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called; all image drawing is left to RoundImageView2.draw.
		RoundImageView2.draw(this, canvas, paint, circle, radius);
	}
}
