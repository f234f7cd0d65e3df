package com.melvoza.obvabex.module.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;
import com.melvoza.obvabex.module.healthy.model.SportRecordBean;

import app.util.DateUtils3;

import java.util.ArrayList;
import java.util.List;

/**
 * The sport overview of the record preview: one bar a day for up to the last seven records up to
 * the shown one, its height the part of the day's sport targets that was done (full at 100%),
 * the shown day's bar in the accent colour, with the date under each bar.
 */
public class CustomBarChartView extends View {

    private static final int MAX_BARS = 7;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<HealthyRecordBean> bars = new ArrayList<>();
    private HealthyRecordBean current;

    public CustomBarChartView(Context context) {
        this(context, null);
    }

    public CustomBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public void setData(HealthyRecordBean current, List<HealthyRecordBean> records) {
        this.current = current;
        bars.clear();
        if (records != null) {
            List<HealthyRecordBean> upTo = new ArrayList<>();
            for (HealthyRecordBean record : records) {
                if (current == null || record.getInsertTime() <= current.getInsertTime()) upTo.add(record);
            }
            // oldest first on the chart
            upTo.sort((a, b) -> Long.compare(a.getInsertTime(), b.getInsertTime()));
            bars.addAll(upTo.subList(Math.max(0, upTo.size() - MAX_BARS), upTo.size()));
        }
        invalidate();
    }

    /** Done over target for the day's sports, from 0 to 1. */
    static float completion(HealthyRecordBean record) {
        List<SportRecordBean> sports = record.getSportRecordBeans();
        if (sports == null || sports.isEmpty()) return 0;
        float sum = 0;
        for (SportRecordBean sport : sports) {
            if (sport.getTargetSize() > 0) sum += Math.min(1f, sport.getSize() / sport.getTargetSize());
        }
        return sum / sports.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars.isEmpty()) return;
        float labelH = textPaint.getTextSize() + 6 * density;
        float chartH = getHeight() - labelH - 16 * density;
        float slot = getWidth() / (float) MAX_BARS;
        float barW = slot * 0.5f;
        for (int i = 0; i < bars.size(); i++) {
            HealthyRecordBean record = bars.get(i);
            float cx = slot * i + slot / 2f;
            float c = completion(record);
            float top = 16 * density + chartH * (1 - c);
            barPaint.setColor(record == current ? Color.parseColor("#ff9090") : Color.parseColor("#cccccc"));
            canvas.drawRect(cx - barW / 2f, top, cx + barW / 2f, 16 * density + chartH, barPaint);
            canvas.drawText(Math.round(c * 100) + "%", cx, top - 3 * density, textPaint);
            canvas.drawText(DateUtils3.formatMillis("MM.dd", record.getInsertTime()), cx, getHeight() - 4 * density, textPaint);
        }
    }
}
