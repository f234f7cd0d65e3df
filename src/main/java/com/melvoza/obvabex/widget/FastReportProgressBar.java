/*
 * A progress bar that paints its current progress number as text over the bar. setProgress stores
 * the number as a string through setText, and onDraw paints it after the bar, 25 pixels from the
 * left and centred vertically.
 */
package com.melvoza.obvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.melvoza.obvabex.R;

import app.prefs.FontCache;

public class FastReportProgressBar extends ProgressBar {
	String text;
	Paint paint;
	int textColor = getResources().getColor(R.color.fast_report_pb);

	public FastReportProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public FastReportProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public FastReportProgressBar(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(getTextColor());
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);// 设置去锯齿
		paint.setTextSize(20.5F);
		paint.setTypeface(FontCache.getDefaultTypeface(getContext()));
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		paint.setColor(getTextColor());
		paint.getTextBounds(text, 0, text.length(), rect);
		int x = getWidth() / 2;
		rect.centerX();
		// Bounds are measured from the baseline, so their centre is negative. In a 40-pixel view
		// with bounds from -15 to 0, centerY is -8 and the baseline lands at 20 + 8 = 28.
		int y = (int) (getHeight() / 2 - rect.centerY());
		canvas.drawText(text, 25.0F, y, paint);

	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}

	public void setText(int progress) {
		text = String.valueOf(progress);
		invalidate();
	}

	/**
	 * No redraw is requested here; onDraw reapplies the colour at the next draw.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

}
