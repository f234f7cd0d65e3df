/*
 * Draws each day cell of a multi-select month grid for the CalendarView library, with the lunar
 * text of each day centred in its cell. The constructor sets up the paints, and onPreviewHook
 * sizes the radius from the current cell. onDrawSelected then combines circles with bands 2 *
 * mRadius tall, so adjacent selected cells can join into one strip. Marked days get an outline
 * circle, and the text paint is chosen from the day's state in the same way as in the
 * single-select lunar view.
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

public class CustomLunarCalendarMultiMonthView extends MultiMonthView {

    /**
     * Sets both the circle size and the band height; it stays 0 until onPreviewHook runs.
     */
    private int mRadius;

    public CustomLunarCalendarMultiMonthView(Context context) {
        super(context);

        /*兼容硬件加速无效的代码*/
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // SOLID blur fills the shapes and adds a 5-pixel outer glow; the software layer above lets
        // it show where hardware drawing would drop it.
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
        // Integer division drops a half pixel on odd widths: a 101-pixel cell at x = 0 gives cx =
        // 50.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Each band runs from cy - mRadius to cy + mRadius, exactly the circle's diameter, so the
        // rectangle and circle edges meet without a step. When both flags are true, the band spans
        // the whole cell. With only isSelected true, it covers the left half up to cx and is
        // capped by the circle. With only isSelectPre true, it covers the right half from cx, and
        // with neither flag true only the circle is drawn. For a 100 by 80 cell at (0, 0): cx 50,
        // cy 40, radius 32, band from y 8 to 72.
        if (isSelected) {
            if (isSelectPre) {
                canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            } else {
                canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);

            }
        } else {
            if (isSelectPre) {
                //前一天被选中，在右半边补画色块
                canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            }
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        }
        // False keeps the base view from drawing the scheme ring over this cell.
        return false;
    }

    /**
     * 标记类型背景绘制
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // The last flag is not read; the outline ring looks the same whatever its value.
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
        String text = calendar.getLunar();
        float baseLine = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);
        boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            canvas.drawText(text, cx, baseLine, mSelectTextPaint);
        } else if (hasScheme) {
            // Paint order: today first, then the scheme paint only for a day that is in the shown
            // month, in range and not intercepted, otherwise the other-month paint.
            canvas.drawText(text, cx, baseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            // Unmarked days use the same checks, with mCurMonthTextPaint as the in-month choice.
            canvas.drawText(text, cx, baseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
