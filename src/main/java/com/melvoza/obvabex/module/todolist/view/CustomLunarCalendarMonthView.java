/*
 * Draws each day cell of a single-selection month grid for the CalendarView library, showing only
 * the lunar text of each day centred in its cell. The constructor sets up the paints once, and
 * onPreviewHook sizes the circle radius from the current cell size. The draw hooks then use that
 * radius: a filled, glowing circle behind the selected day, an outlined circle for marked days,
 * and a text paint chosen from the day's state.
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

public class CustomLunarCalendarMonthView extends MonthView {

    /**
     * Radius shared by the selected and marked-day circles; it stays 0 until onPreviewHook runs.
     */
    private int mRadius;

    public CustomLunarCalendarMonthView(Context context) {
        super(context);

        /*兼容硬件加速无效的代码*/
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // A SOLID blur keeps the circle filled and adds a 5-pixel glow outside its edge; the
        // software layer set above lets this filter show on canvases where hardware drawing
        // ignores mask filters.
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
        // Divides before multiplying, so the result is always even: a 120 by 100 cell gives 100 /
        // 5 = 20, times 2 = 40, and a 97-pixel smaller side gives 19 * 2 = 38 rather than 38.8.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // Makes the marked-day circle an outline instead of a fill; setting it here puts it in
        // force before onDrawScheme runs.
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
        // In CalendarView a false return skips onDrawScheme for a selected day, so no outline ring
        // is drawn over the filled circle.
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
        String lunar = calendar.getLunar();
        float baseLine = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);
        boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            canvas.drawText(lunar, cx, baseLine, mSelectTextPaint);
        } else if (hasScheme) {
            // The today paint wins over every other state. Otherwise a marked day gets the scheme
            // paint only when it is in the shown month, inside the allowed range and not
            // intercepted, so a marked day outside the range falls back to mOtherMonthTextPaint.
            canvas.drawText(lunar, cx, baseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            // Unmarked days follow the same order, with mCurMonthTextPaint in place of the scheme
            // paint.
            canvas.drawText(lunar, cx, baseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
