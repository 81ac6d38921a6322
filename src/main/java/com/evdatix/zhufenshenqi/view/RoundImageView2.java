package com.evdatix.zhufenshenqi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.evdatix.zhufenymlt.R;

/**
 * 圆形或圆角头像: type circle (the default) draws the image center-cropped into the largest
 * circle that fits the view; type round fills the whole view with corners of borderRadius
 * (10dp when unset). The background is drawn as usual, behind the image.
 */
public class RoundImageView2 extends ImageView {

	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	private int borderRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView2(Context context) {
		this(context, null);
	}

	public RoundImageView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundImageView2, defStyle, 0);
		// The default is 10dp in pixels, for example 30 px at density 3.0.
		borderRadius = a.getDimensionPixelSize(
				R.styleable.RoundImageView2_borderRadius, (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
								getResources().getDisplayMetrics()));
		// Any value other than 0 draws as round.
		type = a.getInt(R.styleable.RoundImageView2_type, TYPE_CIRCLE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		draw(this, canvas, paint, type == TYPE_CIRCLE, borderRadius);
	}

	/**
	 * Draws the view's image center-cropped into the largest circle that fits the view, or into the
	 * whole view with corners of the given radius.
	 */
	static void draw(ImageView view, Canvas canvas, Paint paint, boolean circle, float corner) {
		float width = view.getWidth();
		float height = view.getHeight();
		float size = Math.min(width, height);
		// For example, a 200x100 view gives size 100 and rect (50,0)-(150,100).
		RectF rect = circle ? new RectF((width - size) / 2f, (height - size) / 2f, (width + size) / 2f,
				(height + size) / 2f) : new RectF(0, 0, width, height);
		// A corner of half the square's side makes the rounded rect a circle.
		drawInto(view.getDrawable(), canvas, paint, rect, circle ? size / 2f : corner);
	}

	/** Draws the drawable center-cropped into rect, with corners of the given radius. */
	static void drawInto(Drawable drawable, Canvas canvas, Paint paint, RectF rect, float corner) {
		// With no image or an empty rect, nothing is drawn and the paint is left untouched.
		if (drawable == null || rect.width() <= 0 || rect.height() <= 0) {
			return;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// A drawable with no intrinsic size is rendered at the rect's size, for example a
			// colour drawable.
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) rect.width();
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) rect.height();
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// ImageView keeps its own bounds on the drawable; they are put back afterwards.
			Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
			drawable.setBounds(bounds);
		}
		// Center-crop: scale the bitmap to cover rect, then center it there.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover rect on both axes, and the excess is cut off.
		// For example, a 400x200 bitmap into a 100x100 rect gives scale 0.5 and a 200x100 image
		// shifted 50 px left.
		float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2f,
				rect.centerY() - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(matrix);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);
		// Only the inside of the rounded rect is painted, so the background shows at the corners.
		canvas.drawRoundRect(rect, corner, corner, paint);
	}
}
