/*
 * Image view whose top-left corner is rounded by erasing it. draw renders the whole view into an
 * offscreen bitmap, cuts a corner wedge out of it with a DST_OUT paint, then copies the result to
 * the real canvas. Radii come from the RoundAngleImageView attributes, or are 5dp when the view is
 * built without attributes.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melvoza.obvabex.R;

public class CardOneRoundAngleImageView extends AppCompatImageView {
	private Paint paint;
	private Paint bitmapPaint;
	private int radiusX = 5;
	private int radiusY = 5;

	public CardOneRoundAngleImageView(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public CardOneRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public CardOneRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
	}


	private void drawTopLeftCorner(Canvas canvas){
		//画左上角
		Path path = new Path();
		// Traces the square corner, then returns along the quarter oval from (radiusX, 0) to (0,
		// radiusY), so the path encloses only the area outside the curve.
		path.moveTo(0, radiusY);
		path.lineTo(0, 0);
		path.lineTo(radiusX, 0);
		path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
		path.close();
		canvas.drawPath(path, paint);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// Index 1 feeds radiusX and index 0 feeds radiusY; a missing attribute keeps 5 as raw
			// pixels, with no density scaling.
			radiusX = typedArray.getDimensionPixelSize(1, radiusX);
			radiusY = typedArray.getDimensionPixelSize(0, radiusY);
			typedArray.recycle();
		} else {
			final float scale = context.getResources().getDisplayMetrics().density;
			// The compound assignment truncates: at density 2.625, 5 becomes 13.
			radiusX *= scale;
			radiusY *= scale;
		}


		paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing into a separate bitmap confines DST_OUT's erasing to the view's own pixels. The
		// bitmap is allocated and recycled on every draw, and createBitmap needs a positive width
		// and height.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		super.draw(bitmapCanvas);
		drawTopLeftCorner(bitmapCanvas);

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();
	}
}
