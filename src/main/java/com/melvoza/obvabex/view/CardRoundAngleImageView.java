/*
 * Image view with its two top corners rounded. draw renders the view into an offscreen bitmap,
 * erases a wedge at the top-left and top-right with a DST_OUT paint, and copies the bitmap to the
 * canvas. Both corner paths share radiusX and radiusY, which initAttrs sets once during
 * construction.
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

public class CardRoundAngleImageView extends AppCompatImageView {
	private Paint paint;
	private Paint bitmapPaint;
	private int radiusX = 5;
	private int radiusY = 5;

	public CardRoundAngleImageView(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public CardRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public CardRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
	}


	private void drawTopLeftCorner(Canvas canvas){
		//画左上角
		Path path = new Path();
		path.moveTo(0, radiusY);
		path.lineTo(0, 0);
		path.lineTo(radiusX, 0);
		// Sweeping -90° from the oval's top point runs counter-clockwise to (0, radiusY), so the
		// closed path is the corner area outside the curve.
		path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
		path.close();
		canvas.drawPath(path, paint);
	}

	private void drawTopRightCorner(Canvas canvas){
		//画右上角
		Path pathRight = new Path();
		pathRight.moveTo(getWidth(), radiusY);
		pathRight.lineTo(getWidth(), 0);
		pathRight.lineTo(getWidth() - radiusX, 0);
		// Starts at (width - radiusX, 0) and sweeps +90° clockwise to (width, radiusY), mirroring
		// the left corner.
		pathRight.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2), -90, 90);
		pathRight.close();
		canvas.drawPath(pathRight, paint);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// An attribute that is declared but absent keeps the default 5 as raw pixels; only the
			// path with no attributes scales by density.
			radiusX = typedArray.getDimensionPixelSize(1, radiusX);
			radiusY = typedArray.getDimensionPixelSize(0, radiusY);
			typedArray.recycle();
		} else {
			final float scale = context.getResources().getDisplayMetrics().density;
			// This is a truncating multiply: at density 3, each radius becomes 15.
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
		// A fresh bitmap is made each frame and recycled after copying; it needs a laid-out,
		// non-zero size.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		super.draw(bitmapCanvas);
		drawTopLeftCorner(bitmapCanvas);
		drawTopRightCorner(bitmapCanvas);

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();
	}
}
