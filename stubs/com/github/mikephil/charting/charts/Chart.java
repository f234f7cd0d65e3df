/*
 * Replacement for the unserved MPAndroidChart library: the subset this app calls.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: holds the data, the legend, the description and the marker, runs the
 * appear animations (phases 0..1), draws the no-data text, the legend and the marker of the
 * value a tap picked. Subclasses draw the data in the area left inside the offsets and legend.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected Highlight mHighlight;
    private String noDataText = "No chart data available.";
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private boolean highlightPerTapEnabled = true;
    private float extraLeftOffset, extraTopOffset, extraRightOffset, extraBottomOffset;
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /** Call after the data's values changed (and the data's own notifyDataChanged). */
    public void notifyDataSetChanged() {
        mHighlight = null;
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    /** Extra room around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeftOffset = left;
        extraTopOffset = top;
        extraRightOffset = right;
        extraBottomOffset = bottom;
    }

    public float getExtraLeftOffset() {
        return extraLeftOffset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public float getExtraTopOffset() {
        return extraTopOffset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public float getExtraRightOffset() {
        return extraRightOffset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        animatePhase(true, durationX, easingX);
        animatePhase(false, durationY, easingY);
    }

    public void animateY(int durationY, Easing.EasingOption easing) {
        animatePhase(false, durationY, easing);
    }

    private void animatePhase(final boolean phaseX, int duration, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            if (phaseX) {
                mPhaseX = value;
            } else {
                mPhaseY = value;
            }
            invalidate();
        });
        animator.start();
    }

    /** 200dp each way unless the parent fixes the size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(200);
        setMeasuredDimension(resolveSize(Math.max(getSuggestedMinimumWidth(), size), widthMeasureSpec),
                resolveSize(Math.max(getSuggestedMinimumHeight(), size), heightMeasureSpec));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected String formatValue(float value) {
        return valueFormat.format(value);
    }

    /** Draws the data inside the given area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** The value under a tap, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the highlighted value is drawn, in pixels. */
    protected abstract float[] getMarkerPosition(Highlight highlight);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        RectF area = new RectF(dp(extraLeftOffset), dp(extraTopOffset),
                getWidth() - dp(extraRightOffset), getHeight() - dp(extraBottomOffset));
        float legendTop = 0f;
        if (legend.isEnabled()) {
            float legendHeight = drawLegend(canvas, area, 0f, false);
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                legendTop = area.top;
                if (!legend.isDrawInsideEnabled()) {
                    area.top += legendHeight + dp(4);
                }
            } else {
                legendTop = area.bottom - legendHeight;
                if (!legend.isDrawInsideEnabled()) {
                    area.bottom -= legendHeight + dp(4);
                }
            }
        }
        RectF legendArea = new RectF(area);
        drawChart(canvas, area);
        if (legend.isEnabled()) {
            drawLegend(canvas, legendArea, legendTop, true);
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            mPaint.setColor(description.getTextColor());
            mPaint.setTextSize(dp(description.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(4), getHeight() - dp(4), mPaint);
        }
        Entry entry = mHighlight == null ? null : getEntryForHighlight(mHighlight);
        if (marker != null && entry != null) {
            float[] pos = getMarkerPosition(mHighlight);
            marker.refreshContent(entry, mHighlight);
            marker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** Lays the legend out in rows (wrapping when enabled) and draws it; returns its height. */
    private float drawLegend(Canvas canvas, RectF area, float top, boolean draw) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
        if (labels.isEmpty()) {
            return 0f;
        }
        mPaint.setTextSize(dp(legend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float formSize = dp(legend.getFormSize());
        float lineHeight = Math.max(fm.descent - fm.ascent, formSize);
        float x = area.left;
        float y = top;
        for (int i = 0; i < labels.size(); i++) {
            Legend.LegendForm form = legend.getForm();
            float formWidth = form == Legend.LegendForm.NONE ? 0f : formSize + dp(legend.getFormToTextSpace());
            float width = formWidth + mPaint.measureText(labels.get(i));
            if (legend.isWordWrapEnabled() && x > area.left && x + width > area.right) {
                x = area.left;
                y += lineHeight + dp(legend.getYEntrySpace());
            }
            if (draw) {
                float cy = y + lineHeight / 2f;
                mPaint.setColor(colors.get(i));
                if (form == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + formSize / 2f, cy, formSize / 2f, mPaint);
                } else if (form == Legend.LegendForm.LINE) {
                    mPaint.setStrokeWidth(dp(3));
                    canvas.drawLine(x, cy, x + formSize, cy, mPaint);
                } else if (form == Legend.LegendForm.SQUARE || form == Legend.LegendForm.DEFAULT) {
                    canvas.drawRect(x, cy - formSize / 2f, x + formSize, cy + formSize / 2f, mPaint);
                }
                mPaint.setColor(legend.getTextColor());
                canvas.drawText(labels.get(i), x + formWidth, cy - (fm.ascent + fm.descent) / 2f, mPaint);
            }
            x += width + dp(legend.getXEntrySpace());
        }
        return y - top + lineHeight;
    }

    protected Entry getEntryForHighlight(Highlight h) {
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !highlightPerTapEnabled || !mData.isHighlightEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mHighlight = getHighlightByTouchPoint(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
