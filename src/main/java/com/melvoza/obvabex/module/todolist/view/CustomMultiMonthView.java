/*
 * Draws each day cell of a multi-select month grid for the CalendarView library with two lines of
 * text: the day number above the cell's baseline and the lunar text below it. The constructor sets
 * up the paints, and onPreviewHook sizes the radius from the current cell. onDrawSelected combines
 * circles with bands 2 * mRadius tall so that adjacent selected cells can join into one strip.
 * Marked days get an outline circle, and the text paint is chosen from whether the day is
 * selected, marked, today or in the shown month, without any range or interception check.
 */
package com.melvoza.obvabex.module.todolist.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MultiMonthView;

import app.prefs.FontCache;

public class CustomMultiMonthView extends MultiMonthView {

    /**
     * Sets both the circle size and the band height; it stays 0 until onPreviewHook runs.
     */
    private int mRadius;

    public CustomMultiMonthView(Context context) {
        super(context);

        /*兼容硬件加速无效的代码*/
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // SOLID blur fills the shapes and adds a 5-pixel outer glow, which shows only thanks to
        // the software layer set above.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID));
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
        // Divide first, then double: a 100-pixel smaller side gives 100 / 5 * 2 = 40, and a
        // 97-pixel side gives 38.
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
     * @param isSelected  是否选中
     * @param isSelectPre 前一天是否被选中，如果选中，则结合范围选择绘制
     * @return false
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isSelectPre) {
        // Integer division drops a half pixel on odd sizes: a 101-pixel-wide cell at x = 0 gives
        // cx = 50.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The band height equals the circle's diameter, so the shapes join flush. Both flags true
        // give a full-width band. Only isSelected true gives a left-half band ending in the
        // circle. Only isSelectPre true gives a right-half band plus the circle, and neither flag
        // true gives the circle alone. For a 100 by 80 cell at (0, 0): cx 50, cy 40, radius 32,
        // band from y 8 to 72.
        if (isSelected) {
            if (isSelectPre) {
                canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            } else {
                canvas.drawRect(x, cy - mRadius,cx , cy + mRadius, mSelectedPaint);
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);

            }
        } else {
            if (isSelectPre) {
                //前一天被选中，在右半边补画色块
                canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            }
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        }
        // False stops the base view from drawing the scheme ring over this cell.
        return false;
    }

    /**
     * 标记类型背景绘制
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否选中
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The boolean, named hasScheme here, is not read; the outline ring is the same for every
        // marked day.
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
        // For mItemHeight 120 the day number sits 120 / 6 = 20 px above the baseline and the lunar
        // text 120 / 10 = 12 px below it; a height of 125 truncates to the same 20 and 12.
        int top = -mItemHeight / 6;

        String calendarLunar = calendar.getLunar();

        if (isSelected) {
            // A selected day uses the selected paints for both lines, ahead of today and marks;
            // mSelectedLunarTextPaint is not among the paints the constructor gives a typeface.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine + top,
                    mSelectTextPaint);
            canvas.drawText(calendarLunar, cx,
                    baseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            // The lunar line of a marked day always uses mSchemeLunarTextPaint, even for today or
            // a day from another month.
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
