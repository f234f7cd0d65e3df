/*
 * Fills the part of the view below a downward-curving quadratic arc, in arcColor from the
 * ConcaveArcView styleable, with a fallback colour when the attribute is absent. onMeasure records
 * viewWidth and viewHeight, and onDraw uses them to rebuild the path on every draw.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melvoza.obvabex.R;

public class ConcaveArcView extends View {
	private Paint paint;
	private int arcColor;
	private Rect clipRect = new Rect(0, 0, 0, 0);
	private Path arcPath = new Path();
	private int viewWidth;
	private int viewHeight;
	private PaintFlagsDrawFilter drawFilter;

	public ConcaveArcView(Context context) {
		this(context, null);
	}

	public ConcaveArcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConcaveArcView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConcaveArcView);
		// Index 0 of the styleable is the arc colour.
		arcColor = typedArray.getColor(0, Color.parseColor("#303F9F"));
		typedArray.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new LinearGradient(0, 0, getMeasuredWidth(), 0, arcColor, arcColor, Shader.TileMode.CLAMP));
		// Applied in onDraw to turn on anti-aliasing and bitmap filtering for everything drawn on
		// the canvas.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(arcColor);
		clipRect.set(0, 0, viewWidth, 0);

		canvas.drawRect(clipRect, paint);
		arcPath.reset();
		arcPath.moveTo(0, 0);
		// The curve runs from the top-left corner to the top-right corner. A quadratic's midpoint
		// lies halfway to its control point, so at width 400 and height 100 the arc bottoms out at
		// (200, 50).
		arcPath.quadTo(viewWidth >> 1, viewHeight, viewWidth, 0);
		// Closing along the right edge, the bottom and the left edge makes the filled area
		// everything under the curve.
		arcPath.lineTo(viewWidth, viewHeight);
		arcPath.lineTo(0, viewHeight);
		arcPath.close();

		canvas.drawPath(arcPath, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Dimensions are taken only from EXACTLY specs; otherwise they keep their previous value
		// (0 at first), and the view measures and draws at that size.
		if (widthMode == MeasureSpec.EXACTLY) {
			viewWidth = width;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			viewHeight = heightSize;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
