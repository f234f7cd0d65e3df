/*
 * Replacement for the unserved haibin CalendarView library: the subset this app calls.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of day cells a CalendarView shows (a month or a week): the paints and cell sizes the
 * drawing hooks of subclasses use, and taps and horizontal swipes handed to the CalendarView.
 */
public abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected List<Calendar> mItems = new ArrayList<>();

    CalendarView mCalendarView;
    private float downX, downY;

    public BaseView(Context context) {
        super(context);
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint,
                mOtherMonthLunarTextPaint, mSchemeTextPaint, mSchemeLunarTextPaint, mSelectTextPaint,
                mSelectedLunarTextPaint, mCurDayTextPaint, mCurDayLunarTextPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
        }
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    /** Takes the colours and sizes of the CalendarView that shows this grid. */
    void setup(CalendarView calendarView) {
        mCalendarView = calendarView;
        CalendarView.Style s = calendarView.style;
        mCurMonthTextPaint.setColor(s.currentMonthTextColor);
        mOtherMonthTextPaint.setColor(s.otherMonthTextColor);
        mCurMonthLunarTextPaint.setColor(s.lunarTextColor);
        mOtherMonthLunarTextPaint.setColor(s.otherMonthTextColor);
        mSchemeTextPaint.setColor(s.schemeTextColor);
        mSchemeLunarTextPaint.setColor(s.lunarTextColor);
        mSchemePaint.setColor(s.schemeThemeColor);
        mSelectedPaint.setColor(s.selectedThemeColor);
        mSelectTextPaint.setColor(s.selectedTextColor);
        mSelectedLunarTextPaint.setColor(s.selectedTextColor);
        mCurDayTextPaint.setColor(s.currentDayTextColor);
        mCurDayLunarTextPaint.setColor(s.currentDayTextColor);
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint,
                mCurDayTextPaint}) {
            p.setTextSize(s.dayTextSize);
        }
        for (Paint p : new Paint[]{mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeLunarTextPaint,
                mSelectedLunarTextPaint, mCurDayLunarTextPaint}) {
            p.setTextSize(s.lunarTextSize);
        }
    }

    /** The days to show, in rows of seven. */
    void setItems(List<Calendar> items) {
        mItems = items;
        requestLayout();
        invalidate();
    }

    /** Called before each draw, once the cell sizes are known. */
    protected void onPreviewHook() {
    }

    protected boolean isSelected(Calendar calendar) {
        return mCalendarView != null && mCalendarView.isSelected(calendar);
    }

    protected boolean isInRange(Calendar calendar) {
        return mCalendarView == null || mCalendarView.isInRange(calendar);
    }

    /** Whether the app's intercept listener refuses this day. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return mCalendarView != null && mCalendarView.isIntercepted(calendar);
    }

    protected int getLineCount() {
        return Math.max(1, (mItems.size() + 6) / 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mCalendarView == null ? 0 : getLineCount() * mCalendarView.itemHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /** Works out the cell size and text baseline, then draws the cells through the hooks. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mCalendarView == null || mItems.isEmpty()) {
            return;
        }
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        mItemHeight = mCalendarView.itemHeight;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            drawCell(canvas, mItems.get(i), getPaddingLeft() + (i % 7) * mItemWidth, (i / 7) * mItemHeight);
        }
    }

    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dx) > slop * 3 && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    mCalendarView.onSwipe(dx < 0 ? 1 : -1);
                } else {
                    Calendar calendar = getCalendarAt(downX, downY);
                    if (calendar != null) {
                        mCalendarView.onDayClicked(calendar);
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The day under a point of this view, or null. */
    Calendar getCalendarAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || mCalendarView == null) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) (y / mItemHeight);
        int index = row * 7 + col;
        return col < 0 || col > 6 || row < 0 || index >= mItems.size() ? null : mItems.get(index);
    }

    /** Draws the day and its lunar text with the paint of its state; the default look of a cell. */
    void drawDefaultText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float baseLine = mTextBaseLine + y;
        boolean enabled = calendar.isCurrentMonth() && isInRange(calendar) && !onCalendarIntercept(calendar);
        Paint day = isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                : !enabled ? mOtherMonthTextPaint : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
        Paint lunar = isSelected ? mSelectedLunarTextPaint : calendar.isCurrentDay() ? mCurDayLunarTextPaint
                : !enabled ? mOtherMonthLunarTextPaint : hasScheme ? mSchemeLunarTextPaint : mCurMonthLunarTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine - mItemHeight / 6f, day);
        canvas.drawText(calendar.getLunar(), cx, baseLine + mItemHeight / 10f, lunar);
    }

    /** The default selected look: a filled circle in the selected colour. */
    void drawDefaultSelected(Canvas canvas, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.45f,
                mSelectedPaint);
    }

    /** The default scheme mark: a small dot under the lunar text. */
    void drawDefaultScheme(Canvas canvas, int x, int y) {
        int color = mSchemePaint.getColor();
        if (Color.alpha(color) == 0) {
            return;
        }
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 0.85f, mItemHeight / 16f, mSchemePaint);
    }
}
