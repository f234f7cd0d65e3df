/*
 * Replacement for the unserved MPAndroidChart library: the subset this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each line data set as a path (straight, stepped or curved), with fill, circles and values. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet iset = mData.getDataSetByIndex(s);
            if (iset instanceof LineDataSet) {
                drawDataSet(canvas, (LineDataSet) iset);
            }
        }
        drawHighlightLine(canvas);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
        if (count == 0) {
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = xToPx(e.getX());
            ys[i] = yToPx(e.getY() * mPhaseY);
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        float k = set.getCubicIntensity();
        for (int i = 1; i < count; i++) {
            switch (set.getMode()) {
                case STEPPED:
                    path.lineTo(xs[i], ys[i - 1]);
                    path.lineTo(xs[i], ys[i]);
                    break;
                case HORIZONTAL_BEZIER: {
                    float cx = xs[i - 1] + (xs[i] - xs[i - 1]) / 2f;
                    path.cubicTo(cx, ys[i - 1], cx, ys[i], xs[i], ys[i]);
                    break;
                }
                case CUBIC_BEZIER: {
                    int before = Math.max(0, i - 2);
                    int after = Math.min(count - 1, i + 1);
                    path.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * k, ys[i - 1] + (ys[i] - ys[before]) * k,
                            xs[i] - (xs[after] - xs[i - 1]) * k, ys[i] - (ys[after] - ys[i - 1]) * k, xs[i], ys[i]);
                    break;
                }
                default:
                    path.lineTo(xs[i], ys[i]);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            float base = yToPx(baseY());
            fill.lineTo(xs[count - 1], base);
            fill.lineTo(xs[0], base);
            fill.close();
            mPaint.setColor(set.getFillColor());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        float radius = dp(set.getCircleRadius());
        for (int i = 0; i < count; i++) {
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], radius, mPaint);
                if (set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleHoleRadius()), mPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(dp(9));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatValue(set.getEntryForIndex(i).getY()), xs[i], ys[i] - radius - dp(3), mPaint);
            }
        }
    }
}
