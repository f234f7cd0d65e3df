/*
 * Draws one week row of a calendar where each day's scheme string chooses a colored mark. Marks
 * include full or half-width bands with end circles that link days into a run, small triangle or
 * square markers under the number, safe- or danger-colored numbers, and a heart icon.
 * onPreviewHook sets the circle size and text height that onDrawText reads. onDrawText does all
 * the drawing, while onDrawSelected draws nothing and onDrawScheme only recolors a paint. Most
 * shapes reuse mSchemeTextPaint, recolored before each one, so the order of calls inside a day
 * decides what lies on top.
 */
package com.melvoza.obvabex.module.aunt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.melvoza.obvabex.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class CustomWeekView extends WeekView {

    private Paint lunarTextPaint = new Paint();
    private Paint lunarPaint = new Paint();
    private Paint dangerPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private Paint currentDayPaint = new Paint();
    private float dotRadius;
    /**
     * Full text height of mSchemeTextPaint (bottom minus top), set in onPreviewHook; a quarter of
     * it is added to the vertical center to place every baseline.
     */
    private float textHeight;
    /**
     * Radius in px of the day circles and half the height of the connecting bands; 16dp once
     * onPreviewHook runs, zero before that.
     */
    private int circleRadius;
    private Paint emphasisPaint = new Paint();


    public CustomWeekView(Context context) {
        super(context);

        lunarTextPaint.setTextSize(dpToPx(context, 8));
        lunarTextPaint.setColor(0xffffffff);
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setFakeBoldText(true);

        lunarPaint.setColor(0xff489dff);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);


        emphasisPaint.setAntiAlias(true);
        emphasisPaint.setStyle(Paint.Style.FILL);
        emphasisPaint.setTextAlign(Paint.Align.CENTER);
        emphasisPaint.setFakeBoldText(true);
        emphasisPaint.setColor(Color.WHITE);

        dangerPaint.setAntiAlias(true);
        dangerPaint.setStyle(Paint.Style.FILL);
        dangerPaint.setTextAlign(Paint.Align.CENTER);
        dangerPaint.setColor(Color.RED);


        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0xffeaeaea);

        dotRadius = dpToPx(getContext(), 7);
        int margin = dpToPx(getContext(), 3);

        int lunarMargin = dpToPx(context, 2);
        float textHeight = emphasisPaint.getFontMetrics().descent;
        int offset = dpToPx(getContext(), 1);

        // A software layer lets the blur mask filter below render; the second setLayerType call
        // further down replaces this layer paint with emphasisPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // SOLID keeps the circle's interior opaque and adds a 28 px blur outside it, giving the
        // selection circle a glow.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        setLayerType(View.LAYER_TYPE_SOFTWARE, emphasisPaint);
        emphasisPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        currentDayPaint.setAntiAlias(true);
        currentDayPaint.setStyle(Paint.Style.FILL);
        currentDayPaint.setColor(Color.GREEN);
        currentDayPaint.setTextAlign(Paint.Align.CENTER);

    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 7dp at density 2.75 gives 19.25
     * + 0.5 = 19.75, so 19 px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Only recolors dangerPaint, white for the selected day and gray otherwise; nothing is drawn
     * here.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        if (isSelected(calendar)) {
            dangerPaint.setColor(Color.WHITE);
        } else {
            dangerPaint.setColor(Color.GRAY);
        }
    }

    /**
     * Draws nothing for the selected day and returns true; the selection circle is drawn at the
     * end of onDrawText instead, and only for days that carry a scheme.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = mItemWidth / 2;
        int cy = mItemHeight / 2;
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // cx adds x, the day's left edge within the row, while cy is just the middle of the single
        // row height.
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        int top = -mItemHeight / 6;
        // vertical band of the circle's height, used for the connecting rectangles
        float rectTop = mItemHeight / 2 - circleRadius;
        // With mItemHeight 120 and circleRadius 48 the band runs from 12 to 108, the circle's
        // exact vertical extent, so band and circle edges line up.
        float rectBottom = rectTop + circleRadius * 2;
        if (hasScheme) {
            // The scheme holds six '&'-separated fields read in order: type, start, an end flag
            // where 1 means true, end, firstDay and lastDay; fewer fields throw
            // ArrayIndexOutOfBoundsException and non-numeric ones NumberFormatException.
            String[] e = calendar.getScheme().split("&");
            int type = Integer.valueOf(e[0]);
            long start = Long.valueOf(e[1]);
            boolean hadEnd = Integer.valueOf(e[2]) == 1;
            long end = Long.valueOf(e[3]);
            long firstDay = Long.valueOf(e[4]);
            long lastDay = Long.valueOf(e[5]);
            // Types not matched below draw nothing here but can still get the selection circle.
            switch (type) {
                case 0:
                    // Gray band across the whole cell with a white number; unlike the other types,
                    // the current day keeps its number.
                    mSchemeTextPaint.setColor(getResources().getColor(R.color.color_999999));
                    canvas.drawRect(x, rectTop, x + mItemWidth, rectBottom, mSchemeTextPaint);
                    mSchemeTextPaint.setColor(Color.WHITE);
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    break;
                case 1:
                    // When start is not after firstDay the day becomes the left cap of a band: a
                    // circle plus a rectangle from the center to the right edge, meeting the next
                    // cell's band.
                    if (start <= firstDay) {
                        mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                        canvas.drawCircle(cx, cy, circleRadius, mSchemeTextPaint);
                        canvas.drawRect(x + mItemWidth / 2, rectTop, x + mItemWidth, rectBottom, mSchemeTextPaint);
                        mSchemeTextPaint.setColor(Color.WHITE);
                        canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    } else {
                        // Otherwise only the number is colored, with a right-pointing triangle 6dp
                        // below the baseline: 8dp tall at cx, its tip at cx + 8dp.
                        mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                        canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        Path path = new Path();
                        float triangleCenterY = cy + textHeight / 4 + dpToPx(getContext(), 6);
                        //其中（x1,y1）（x2,y2）（x3,y3)为三角形三个顶点的坐标。
                        path.moveTo(cx, triangleCenterY);
                        path.lineTo(cx, triangleCenterY + dpToPx(getContext(), 8));
                        path.lineTo(cx + dpToPx(getContext(), 8), triangleCenterY + dpToPx(getContext(), 4));
                        path.close();
                        //连成封闭区域
                        canvas.drawPath(path, mSchemeTextPaint);
                    }
                    break;
                case 2:
                    if (hadEnd) {
                        // Right cap, a circle plus a rectangle from the left edge to the center
                        // joining the band from the left; chosen when start is before lastDay, or
                        // equals both lastDay and end.
                        if (start < lastDay || (start == lastDay && start == end)) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawCircle(cx, cy, circleRadius, mSchemeTextPaint);
                            canvas.drawRect(x, rectTop, x + mItemWidth / 2, rectBottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        } else {
                            // Otherwise a colored number with an 8dp square, corners rounded 2dp,
                            // centered beneath it from cx - 4dp to cx + 4dp.
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                            RectF rect = new RectF(cx - dpToPx(getContext(), 4), cy + textHeight / 4 + dpToPx(getContext(), 6), cx - dpToPx(getContext(), 4) + dpToPx(getContext(), 8)
                                    , cy + textHeight / 4 + dpToPx(getContext(), 6) + dpToPx(getContext(), 8));
                            canvas.drawRoundRect(rect, dpToPx(getContext(), 2), dpToPx(getContext(), 2), mSchemeTextPaint);
                        }
                    } else {
                        // Without an end only start before lastDay gives the right cap, so start
                        // equal to lastDay falls to the square marker here.
                        if (start < lastDay) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawCircle(cx, cy, circleRadius, mSchemeTextPaint);
                            canvas.drawRect(x, rectTop, x + mItemWidth / 2, rectBottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        } else {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                            RectF rect = new RectF(cx - dpToPx(getContext(), 4), cy + textHeight / 4 + dpToPx(getContext(), 6), cx - dpToPx(getContext(), 4) + dpToPx(getContext(), 8)
                                    , cy + textHeight / 4 + dpToPx(getContext(), 6) + dpToPx(getContext(), 8));
                            canvas.drawRoundRect(rect, dpToPx(getContext(), 2), dpToPx(getContext(), 2), mSchemeTextPaint);
                        }
                    }
                    break;
                case 6:
                    if (hadEnd) {
                        // start before end fills the whole cell width, continuing the band from
                        // both neighbors.
                        if (start < end) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawRect(x, rectTop, x + mItemWidth, rectBottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        } else if (start == end) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawCircle(cx, cy, circleRadius, mSchemeTextPaint);
                            canvas.drawRect(x, rectTop, x + mItemWidth / 2, rectBottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);

                        } else {
                            // start after end shows only a colored number, and here the current
                            // day keeps its number rather than 今.
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        }
                    } else {
                        // Without an end, start before firstDay gives a full-width band; otherwise
                        // just a colored number.
                        if (start < firstDay) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawRect(x, rectTop, x + mItemWidth, rectBottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        } else {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        }
                    }
                    break;
                case 4:
                    // The current day gets a safe-colored circle under a white 今; other days get
                    // only a safe-colored number.
                    if (calendar.isCurrentDay()) {
                        currentDayPaint.setColor(getResources().getColor(R.color.menses_safe));
                        canvas.drawCircle(cx, cy, circleRadius, currentDayPaint);
                    }

                    mSchemeTextPaint.setColor(!calendar.isCurrentDay() ? getResources().getColor(R.color.menses_safe) : Color.WHITE);
                    canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    break;
                case 3:
                    if (calendar.isCurrentDay()) {
                        // currentDayPaint still has whatever color it last held, green at first or
                        // a color set by case 4 or 5, and this circle and text are then drawn
                        // again in the danger color by case 5.
                        canvas.drawCircle(cx, cy, circleRadius, currentDayPaint);
                        mSchemeTextPaint.setColor(calendar.isCurrentDay() ? Color.WHITE : getResources().getColor(R.color.menses_danger));
                        canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    } else {
                        // The heart is decoded from resources each time this runs and drawn 4dp
                        // left of center, 6dp below the baseline; case 5 then adds the
                        // danger-colored number.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menses_heart);
                        canvas.drawBitmap(bitmap, cx - dpToPx(getContext(), 4), cy + textHeight / 4 + dpToPx(getContext(), 6), mOtherMonthTextPaint);
                    }
                    // continues with the danger-day drawing below
                case 5:
                    if (calendar.isCurrentDay()) {
                        currentDayPaint.setColor(getResources().getColor(R.color.menses_danger));
                        canvas.drawCircle(cx, cy, circleRadius, currentDayPaint);
                    }

                    mSchemeTextPaint.setColor(!calendar.isCurrentDay() ? getResources().getColor(R.color.menses_danger) : Color.WHITE);

                    canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    break;
                default:
                    break;
            }
            // The selection circle uses mSelectedPaint with the glow set up in the constructor and
            // is drawn after the scheme mark, so it lies on top of it.
            if (isSelected) {
                canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
            }
        } else {
            // Days with no scheme show a gray number and never get the selection circle.
            mSchemeTextPaint.setColor(Color.GRAY);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
        }
    }


    /**
     * Sets the sizes onDrawText reads; until it runs circleRadius and textHeight are zero, so
     * circles and bands collapse and baselines sit at the cell center.
     */
    @Override
    protected void onPreviewHook() {
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        circleRadius = dpToPx(getContext(), 16);
        Paint.FontMetrics metrics = mSchemeTextPaint.getFontMetrics();
        // bottom minus top spans the whole font box: top -42 and bottom 11 give 53, so baselines
        // fall about 13 px below the center.
        textHeight = metrics.bottom - metrics.top;

    }
}
