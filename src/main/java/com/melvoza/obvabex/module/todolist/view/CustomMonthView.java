/*
 * Draws each day cell of a single-selection month grid for the CalendarView library with two lines
 * of text: the day number above the cell's text baseline and the lunar text below it. The
 * constructor sets up the paints, and onPreviewHook sizes the radius from the current cell. The
 * draw hooks put a filled, glowing circle behind the selected day and an outline circle on marked
 * days. Unlike the lunar-only views, the paint choice here does not check range or interception,
 * so a disabled day is styled like any other day of its month.
 */
package com.melvoza.obvabex.module.todolist.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import app.prefs.FontCache;

public class CustomMonthView extends MonthView {

    /**
     * Shared by the selected and marked-day circles; it stays 0 until onPreviewHook runs.
     */
    private int mRadius;

    public CustomMonthView(Context context) {
        super(context);

        /*兼容硬件加速无效的代码*/
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // SOLID blur fills the circle and adds a 5-pixel outer glow, which the software layer set
        // above lets show.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID));
        // mSelectedLunarTextPaint, which onDrawText uses for the selected day's lunar line, is not
        // among the paints given this typeface.
        mCurDayTextPaint.setTypeface(FontCache.getDefaultTypeface(context));
        mCurDayLunarTextPaint.setTypeface(FontCache.getDefaultTypeface(context));
        mSchemeLunarTextPaint.setTypeface(FontCache.getDefaultTypeface(context));
        mSchemeTextPaint.setTypeface(FontCache.getDefaultTypeface(context));
        mSelectTextPaint.setTypeface(FontCache.getDefaultTypeface(context));
        mCurMonthTextPaint.setTypeface(FontCache.getDefaultTypeface(context));
        mCurMonthLunarTextPaint.setTypeface(FontCache.getDefaultTypeface(context));
        mOtherMonthLunarTextPaint.setTypeface(FontCache.getDefaultTypeface(context));
        mOtherMonthTextPaint.setTypeface(FontCache.getDefaultTypeface(context));
    }

    @Override
    protected void onPreviewHook() {
        // Divide first, then double: a 120 by 100 cell gives 100 / 5 * 2 = 40, and a 97-pixel
        // smaller side gives 38.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制选中状态的背景
     *
     * @param canvas      canvas
     * @param calendar    日历calendar
     * @param x           日历Card x起点坐标
     * @param y           日历Card y起点坐标
     * @param hasScheme   是否是标记的日期
     * @return false
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        // A false return makes CalendarView skip onDrawScheme for the selected day, so the outline
        // ring does not overlap the fill.
        return false;
    }

    /**
     * 标记类型背景绘制
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }

    /**
     * 绘制日期文本
     *
     * @param canvas      canvas
     * @param calendar    日历calendar
     * @param x           日历Card x起点坐标
     * @param y           日历Card y起点坐标
     * @param hasScheme   是否是标记的日期
     * @param isSelected  是选中状态
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baseLine = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        // Both offsets are fractions of the cell height. For mItemHeight 120, the day number sits
        // 120 / 6 = 20 px above the baseline and the lunar text 120 / 10 = 12 px below it. Integer
        // division truncates, so a height of 125 gives the same 20 and 12.
        int top = -mItemHeight / 6;
        String calendarLunar = calendar.getLunar();
        if (isSelected) {
            // A selected day uses the selected paints for both lines, ahead of today and marks.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine + top,
                    mSelectTextPaint);
            canvas.drawText(calendarLunar, cx,
                    baseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            // The lunar line of a marked day always uses mSchemeLunarTextPaint, even when that day
            // is today or outside the shown month.
            canvas.drawText(calendarLunar, cx,
                    baseLine + mItemHeight / 10, mSchemeLunarTextPaint);

        } else {
            // Both lines choose today first, then the current month, then the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendarLunar, cx,
                    baseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}
