/*
 * Image view that rounds only its top-right corner. It draws into an offscreen bitmap, erases the
 * corner wedge with a DST_OUT paint, and copies the bitmap to the canvas. radiusX and radiusY come
 * from initAttrs during construction.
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

public class CardTwoRoundAngleImageView extends AppCompatImageView {
	private Paint paint;
	private Paint bitmapPaint;
	private int radiusX = 5;
	private int radiusY = 5;

	public CardTwoRoundAngleImageView(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public CardTwoRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public CardTwoRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
	}

	private void drawTopRightCorner(Canvas canvas){
		//画右上角
		Path pathRight = new Path();
		pathRight.moveTo(getWidth(), radiusY);
		pathRight.lineTo(getWidth(), 0);
		pathRight.lineTo(getWidth() - radiusX, 0);
		// The quarter oval, 2×radiusX wide and 2×radiusY tall, sits flush with the top-right
		// corner; the path encloses only the area outside it.
		pathRight.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2), -90, 90);
		pathRight.close();
		canvas.drawPath(pathRight, paint);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			radiusX = typedArray.getDimensionPixelSize(1, radiusX);
			radiusY = typedArray.getDimensionPixelSize(0, radiusY);
			typedArray.recycle();
		} else {
			// The default 5 is scaled by density only when there are no attributes, and the result
			// is truncated: density 2.625 gives 13.
			final float scale = context.getResources().getDisplayMetrics().density;
			radiusX *= scale;
			radiusY *= scale;
		}


		paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setAntiAlias(true);
		// The paint is opaque white with DST_OUT, and only its alpha matters, so every covered
		// pixel becomes fully transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		super.draw(bitmapCanvas);
		// Runs after super.draw, so the erase acts on the finished image and background.
		drawTopRightCorner(bitmapCanvas);

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();
	}
}
