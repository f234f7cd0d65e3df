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

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws the slices of the data set clockwise from the top, each its share of the circle (times
 * the Y phase while animating), with an optional hole and a text in its centre.
 */
public class PieChart extends Chart<PieData> {

    private boolean drawHole = true;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    /** The hole's radius in percent of the pie's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float sizeDp) {
        this.centerTextSize = sizeDp;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    /** The slices here carry no labels, so this only records the choice. */
    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return drawEntryLabels;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /** The pie is not turned by touch; the flag is kept for callers that read it. */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        float radius = Math.min(area.width(), area.height()) / 2f - dp(set.getSelectionShift());
        if (radius <= 0f) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = set.getEntryCount() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float innerRadius = drawHole ? radius * holeRadius / 100f : 0f;
        mPaint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount() && total > 0f && !Float.isInfinite(total); i++) {
            float value = set.getEntryForIndex(i).getY();
            float sweep = value / total * 360f * mPhaseY;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2f, Math.max(0f, sweep - gap), true, mPaint);
            if (set.isDrawValuesEnabled()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = (radius + innerRadius) / 2f;
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(dp(10));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatValue(value), cx + (float) (r * Math.cos(mid)), cy + (float) (r * Math.sin(mid)), mPaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            mPaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, innerRadius, mPaint);
        }
        if (centerText.length() > 0) {
            mPaint.setColor(centerTextColor);
            mPaint.setTextSize(dp(centerTextSize));
            mPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            String[] lines = centerText.toString().split("\n");
            float lineHeight = fm.descent - fm.ascent;
            float top = cy - lines.length * lineHeight / 2f - fm.ascent;
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], cx, top + i * lineHeight, mPaint);
            }
        }
    }

    /** Slices are not raised by touch. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        return new float[]{getWidth() / 2f, getHeight() / 2f};
    }
}
