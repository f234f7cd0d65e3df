package com.melvoza.obvabex.module.todolist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * The todo date picker's week cells: the chosen day in a filled circle with white text, today in
 * the accent colour, days of other months greyed.
 */
public class CustomTodoWeekView extends WeekView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomTodoWeekView(Context context) {
        super(context);
        circlePaint.setColor(Color.parseColor("#FF8A65"));
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        float radius = Math.min(mItemWidth, mItemHeight) / 2f - 4;
        canvas.drawCircle(x + mItemWidth / 2f, 0 + mItemHeight / 2f, radius, circlePaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        if (isSelected) {
            textPaint.setColor(Color.WHITE);
        } else if (calendar.isCurrentDay()) {
            textPaint.setColor(Color.parseColor("#FF8A65"));
        } else if (calendar.isCurrentMonth()) {
            textPaint.setColor(Color.parseColor("#333333"));
        } else {
            textPaint.setColor(Color.parseColor("#BBBBBB"));
        }
        float baseLine = 0 + mItemHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, baseLine, textPaint);
    }
}
