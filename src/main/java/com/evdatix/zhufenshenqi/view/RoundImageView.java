package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdatix.zhufenymlt.R;

/**
 * 圆形头像: draws its image center-cropped into the largest circle that fits the view. A set
 * border_outside_color draws an outer ring and a set border_inside_color a ring inside it, each
 * border_thickness wide; the image shrinks to fit inside the rings. The background is drawn as
 * usual, behind the circle.
 */
public class RoundImageView extends ImageView {

	private int borderThickness = 0;
	private int insideColor = 0;// 0: no inside ring
	private int outsideColor = 0;// 0: no outside ring
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundImageView, defStyle, 0);
		borderThickness = a.getDimensionPixelSize(
				R.styleable.RoundImageView_border_thickness, 0);
		insideColor = a.getColor(R.styleable.RoundImageView_border_inside_color, 0);
		outsideColor = a.getColor(
				R.styleable.RoundImageView_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// For example, a 100x60 view gives radius 30 around (50, 30).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		if (getDrawable() == null) {
			return;
		}
		// The shared paint still holds the previous frame's image shader, and drawInto set it to
		// FILL, so both are reset before the rings are drawn.
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderThickness);
		if (borderThickness > 0) {
			// Outside ring first, then the inside ring within it.
			int[] colors = { outsideColor, insideColor };
			for (int color : colors) {
				if (color != 0) {
					paint.setColor(color);
					// The stroke is centred on the path, so a ring drawn at radius minus half the
					// thickness stays inside the current radius.
					canvas.drawCircle(cx, cy, radius - borderThickness / 2f, paint);
					// For example, radius 50 and thickness 4 put the outer ring at 48, the inside
					// ring at 44 and the image at 42.
					radius -= borderThickness;
				}
			}
		}
		RoundImageView2.drawInto(getDrawable(), canvas, paint,
				new RectF(cx - radius, cy - radius, cx + radius, cy + radius), radius);
	}
}
