/*
 * Replacement for the unserved MPAndroidChart library: the subset this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A chart on x/y axes: works out the value ranges, the label steps and the content rectangle,
 * draws the grid, axis lines and labels, and maps values to pixels for the subclasses.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean scaleEnabled = true;
    protected final RectF mContent = new RectF();
    protected float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    /** Pinch zoom is not offered; the flag is kept for callers that read it. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** The x range drawn; bar charts widen it by half a bar. */
    protected float[] getXRange() {
        return new float[]{mData.getXMin(), mData.getXMax()};
    }

    /** Draws the data sets inside mContent. */
    protected abstract void drawData(Canvas canvas);

    protected float xToPx(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float yToPx(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** The y the bars and fills start from: 0 when it is in range, else the nearer end. */
    protected float baseY() {
        return Math.max(mYMin, Math.min(mYMax, 0f));
    }

    static float niceStep(float rough) {
        if (rough <= 0f || Float.isNaN(rough) || Float.isInfinite(rough)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double ratio = rough / magnitude;
        double nice = ratio <= 1 ? 1 : ratio <= 2 ? 2 : ratio <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        boolean empty = mData.getEntryCount() == 0;
        float yMin = empty ? 0f : mData.getYMin();
        float yMax = empty ? 1f : mData.getYMax();
        float range = yMax - yMin == 0f ? (yMax == 0f ? 1f : Math.abs(yMax)) : yMax - yMin;
        mYMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : yMin - range * 0.1f;
        mYMax = yMax + range * 0.1f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        float[] xr = empty ? new float[]{0f, 1f} : getXRange();
        mXMin = xr[0];
        mXMax = xr[1];
        if (mXMax <= mXMin) {
            mXMin -= 0.5f;
            mXMax += 0.5f;
        }
        float yStep = niceStep((mYMax - mYMin) / (axisLeft.getLabelCount() - 1));
        float xStep = niceStep((mXMax - mXMin) / (xAxis.getLabelCount() - 1));

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(axisLeft.getTextSize()));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float labelWidth = 0f;
        for (float v = firstLabel(mYMin, yStep); v <= mYMax; v += yStep) {
            labelWidth = Math.max(labelWidth, mPaint.measureText(axisLeft.getFormattedLabel(v, yStep)));
        }
        float leftRoom = axisLeft.isEnabled() ? labelWidth + dp(6) : 0f;
        // Without a right axis, room for half of the last x label.
        float rightRoom = axisRight.isEnabled() ? labelWidth + dp(6)
                : xAxis.isEnabled() ? mPaint.measureText(xAxis.getFormattedLabel(mXMax, xStep)) / 2f : dp(2);
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xRoom = xAxis.isEnabled() ? textHeight + dp(4) : 0f;
        mContent.set(area.left + leftRoom, area.top + textHeight / 2f + (xAxis.isEnabled() && !xBottom ? xRoom : 0f),
                area.right - rightRoom, area.bottom - (xAxis.isEnabled() && xBottom ? xRoom : textHeight / 2f));

        mPaint.setStrokeWidth(dp(0.5f));
        for (float v = firstLabel(mYMin, yStep); v <= mYMax; v += yStep) {
            float py = yToPx(v);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(axisLeft.getGridColor());
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
            String label = axisLeft.getFormattedLabel(v, yStep);
            float baseline = py - (fm.ascent + fm.descent) / 2f;
            if (axisLeft.isEnabled()) {
                mPaint.setColor(axisLeft.getTextColor());
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, mContent.left - dp(4), baseline, mPaint);
            }
            if (axisRight.isEnabled()) {
                mPaint.setColor(axisRight.getTextColor());
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, mContent.right + dp(4), baseline, mPaint);
            }
        }
        if (xAxis.isEnabled()) {
            mPaint.setTextSize(dp(xAxis.getTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (float v = firstLabel(mXMin, xStep); v <= mXMax; v += xStep) {
                float px = xToPx(v);
                if (xAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(xAxis.getGridColor());
                    canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
                }
                mPaint.setColor(xAxis.getTextColor());
                float baseline = xBottom ? mContent.bottom + dp(2) - fm.ascent : mContent.top - dp(2) - fm.descent;
                canvas.drawText(xAxis.getFormattedLabel(v, xStep), px, baseline, mPaint);
            }
            mPaint.setColor(xAxis.getAxisLineColor());
            float ay = xBottom ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, ay, mContent.right, ay, mPaint);
        }
        if (axisLeft.isEnabled()) {
            mPaint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (axisRight.isEnabled()) {
            mPaint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        int save = canvas.save();
        canvas.clipRect(mContent.left, area.top, mContent.right, mContent.bottom);
        drawData(canvas);
        canvas.restoreToCount(save);
    }

    private static float firstLabel(float min, float step) {
        // Adding 0 turns -0 into 0, so no "-0" label.
        return (float) (Math.ceil(min / step - 1e-4) * step) + 0f;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(xToPx(e.getX()) - x);
                float dy = Math.abs(yToPx(e.getY() * mPhaseY) - y);
                float distance = dx * 1000f + dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        return new float[]{xToPx(h.getX()), yToPx(h.getY() * mPhaseY)};
    }

    /** A thin line across the content at the highlighted x. */
    protected void drawHighlightLine(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        mPaint.setColor(Color.rgb(255, 187, 115));
        mPaint.setStrokeWidth(dp(1));
        float px = xToPx(mHighlight.getX());
        canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
    }
}
