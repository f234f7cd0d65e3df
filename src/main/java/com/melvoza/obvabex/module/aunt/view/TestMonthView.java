/*
 * Draws each day cell of a month calendar grid, picking shapes and colours from an
 * ampersand-separated scheme string attached to the day. The constructor sets up the paints once.
 * onPreviewHook then sets the circle radius and text height that every drawing pass measures
 * against, so those two fields stay zero until it has run. onDrawText does all the visible work:
 * it parses the scheme, switches on its type to draw a circle, a half or full band, a small marker
 * or a bitmap behind the day number, and then rings a selected day. onDrawScheme only picks a
 * colour, and onDrawSelected draws nothing.
 */
package com.melvoza.obvabex.module.aunt.view;

import android.content.Context;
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
import com.haibin.calendarview.MonthView;

public class TestMonthView extends MonthView {

    private Paint labelPaint = new Paint();
    private Paint lunarTextPaint = new Paint();
    private Paint schemePaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint dateTextPaint = new Paint();
    /**
     * Fills the circle behind today's number; cases 4 and 5 change its colour in place, and that
     * colour stays for every cell drawn afterwards.
     */
    private Paint todayPaint = new Paint();
    /**
     * Full font height of the scheme text paint, set in onPreviewHook; a quarter of it is added to
     * the cell centre to place each number's baseline.
     */
    private float textHeight;
    /**
     * Radius of day circles, 16 dp once onPreviewHook has run; bands are drawn twice this tall so
     * they line up with the circle's top and bottom.
     */
    private int circleRadius;
    private float smallMargin;

    public TestMonthView(Context context) {
        super(context);
        labelPaint.setTextSize(dpToPx(context, 8));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAntiAlias(true);
        labelPaint.setFakeBoldText(true);

        lunarTextPaint.setColor(0xFF489DFF);
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setTextAlign(Paint.Align.CENTER);

        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setStyle(Paint.Style.FILL);
        dateTextPaint.setTextAlign(Paint.Align.CENTER);
        dateTextPaint.setFakeBoldText(true);
        dateTextPaint.setColor(Color.WHITE);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFEAEAEA);

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setColor(Color.RED);

        smallMargin = dpToPx(getContext(), 7);
        int radius = dpToPx(getContext(), 3);
        int sPaddingY = dpToPx(context, 2);
        float mTextBaseLine = dateTextPaint.getFontMetrics().descent;
        sPaddingY = dpToPx(getContext(), 1);

        // Blur mask filters need software rendering, so the view is switched to a software layer
        // before the filters are set; the second setLayerType call below replaces this layer paint
        // with dateTextPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        //设置投影
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        setLayerType(View.LAYER_TYPE_SOFTWARE, dateTextPaint);
        // SOLID keeps the shape's inside sharp and adds a 28-pixel blurred glow outside its edge.
        dateTextPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(0xFF00FF00);
        todayPaint.setTextAlign(Paint.Align.CENTER);
    }


    /**
     * Multiplies by display density and adds 0.5 before truncating, which rounds half up; for
     * example 7 dp at density 2.0 gives 14.5, truncated to 14, and 3 dp at density 1.5 gives
     * exactly 5.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Only recolours schemePaint, white for the selected day and gray otherwise; it draws nothing,
     * and onDrawText paints with mSchemeTextPaint instead.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (isSelected(calendar)) {
            schemePaint.setColor(Color.WHITE);
        } else {
            schemePaint.setColor(Color.GRAY);
        }
    }

    /**
     * 绘制选中的日子
     *
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     * @return true
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Nothing is drawn here; the method returns true for every cell, and the selection ring is
        // drawn at the end of onDrawText instead.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = y + mItemHeight / 6;
        int bottom = y + mItemHeight / 2;
        return true;
    }

    /**
     * 绘制文本
     *
     * @param canvas      canvas
     * @param calendar    日历calendar
     * @param x           日历Card x起点坐标
     * @param y           日历Card y起点坐标
     * @param hasScheme   是否有标记
     * @param isSelected  是否选中
     */

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Each cell is mItemWidth by mItemHeight with its top-left corner at (x, y), so (cx, cy)
        // is its centre.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Gives a strip 2 × circleRadius tall, centred vertically; for example y=0, height 100 and
        // radius 32 give top 18 and bottom 82.
        float top = y + (mItemHeight / 2 - circleRadius);
        float bottom = top + circleRadius * 2;

        if (hasScheme) {
            // The scheme must hold at least six '&'-separated numbers in the order type, day,
            // yiyun flag, endDay, safeDay, dayLong. Fewer fields throw
            // ArrayIndexOutOfBoundsException, and non-numeric ones throw NumberFormatException.
            // For example "1&3&0&7&5&4" gives type 1, day 3, yiyun false, endDay 7, safeDay 5 and
            // dayLong 4.
            String[] schemes = calendar.getScheme().split("&");

            int type = Integer.valueOf(schemes[0]);
            long day = Long.valueOf(schemes[1]);
            // Only a third field of exactly 1 sets yiyun; any other number clears it.
            boolean yiyun = Integer.valueOf(schemes[2]) == 1 ? true : false;
            long endDay = Long.valueOf(schemes[3]);
            long safeDay = Long.valueOf(schemes[4]);
            long dayLong = Long.valueOf(schemes[5]);

            // A type outside 0 to 6 draws nothing here, but the day can still get the selection
            // ring below.
            switch (type) {
                case 0:
                    mSchemeTextPaint.setColor(Color.GRAY);
                    // The baseline sits a quarter of the font height below the centre, which
                    // roughly centres the digits; every branch uses this offset.
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    break;
                case 1:
                    // Up to safeDay the day gets a filled circle plus a band from the centre to
                    // the right edge (cx - cx + x + mItemWidth / 2 equals cx), so it joins the
                    // next cell. For example x=100 and width 60 give a band from 130 to 160.
                    if (day <= safeDay) {
                        mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                        canvas.drawCircle(cx, cy, circleRadius, mSchemeTextPaint);
                        canvas.drawRect(cx - cx + x + mItemWidth / 2, top, x + mItemWidth, bottom, mSchemeTextPaint);
                        mSchemeTextPaint.setColor(Color.WHITE);
                        canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    } else {
                        // Past safeDay there is no fill: the number is tinted, and a
                        // right-pointing triangle sits under it, with points 6 dp and 14 dp below
                        // the baseline on the centre line and a tip 8 dp to the right at 10 dp
                        // below.
                        mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                        canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        Path mTrianglePath = new Path();
                        mTrianglePath.moveTo(cx, cy + textHeight / 4 + dpToPx(getContext(), 6));
                        mTrianglePath.lineTo(cx, cy + textHeight / 4 + dpToPx(getContext(), 6) + dpToPx(getContext(), 8));
                        mTrianglePath.lineTo(cx + dpToPx(getContext(), 8), cy + textHeight / 4 + dpToPx(getContext(), 6) + dpToPx(getContext(), 4));
                        mTrianglePath.close();
                        canvas.drawPath(mTrianglePath, mSchemeTextPaint);
                    }
                    break;
                case 2:
                    if (yiyun) {
                        // With yiyun, a day at or after dayLong gets tinted text and an 8 dp
                        // rounded square under it. The exception is when day, dayLong and endDay
                        // are all equal, which takes the circle with a left-half band joining the
                        // previous cell. For example 5,5,5 takes the circle, while 6,5,9 takes the
                        // square.
                        if (day >= dayLong && !(day == dayLong && day == endDay)) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                            canvas.drawRoundRect(new RectF(cx - dpToPx(getContext(), 4), cy + textHeight / 4 + dpToPx(getContext(), 6), cx - dpToPx(getContext(), 4) + dpToPx(getContext(), 8), cy + textHeight / 4 + dpToPx(getContext(), 6) + dpToPx(getContext(), 8)), dpToPx(getContext(), 2), dpToPx(getContext(), 2), mSchemeTextPaint);
                        } else {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawCircle(cx, cy, circleRadius, mSchemeTextPaint);
                            canvas.drawRect(x, top, cx - cx + x + mItemWidth / 2, bottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        }
                    } else {
                        // Without yiyun, days before dayLong get the circle with a left-half band,
                        // and later days get the tinted text and square.
                        if (day < dayLong) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawCircle(cx, cy, circleRadius, mSchemeTextPaint);
                            canvas.drawRect(x, top, cx - cx + x + mItemWidth / 2, bottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        } else {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                            canvas.drawRoundRect(new RectF(cx - dpToPx(getContext(), 4), cy + textHeight / 4 + dpToPx(getContext(), 6), cx - dpToPx(getContext(), 4) + dpToPx(getContext(), 8), cy + textHeight / 4 + dpToPx(getContext(), 6) + dpToPx(getContext(), 8)), dpToPx(getContext(), 2), dpToPx(getContext(), 2), mSchemeTextPaint);
                        }
                    }
                    break;
                case 3:
                    // Today's circle uses todayPaint's current colour, which is green until case 4
                    // or 5 has recoloured it. Other days get the heart bitmap, decoded on every
                    // call, under the number. Both then fall into case 5.
                    if (calendar.isCurrentDay()) {
                        canvas.drawCircle(cx, cy, circleRadius, todayPaint);
                        mSchemeTextPaint.setColor(calendar.isCurrentDay() ? Color.WHITE : getResources().getColor(R.color.menses_danger));
                        canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    } else {
                        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_menses_heart), cx - dpToPx(getContext(), 4), cy + textHeight / 4 + dpToPx(getContext(), 6), mOtherMonthTextPaint);
                    }
                    // falls through to the danger-day drawing
                case 5:
                    // Reached from type 5 and, by fall-through, from type 3. Today's circle and 今
                    // are drawn again in the danger colour over whatever case 3 drew, and other
                    // days get their number in that colour.
                    if (calendar.isCurrentDay()) {
                        todayPaint.setColor(getResources().getColor(R.color.menses_danger));
                        canvas.drawCircle(cx, cy, circleRadius, todayPaint);
                    }
                    mSchemeTextPaint.setColor(calendar.isCurrentDay() ? Color.WHITE : getResources().getColor(R.color.menses_danger));
                    canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    break;
                case 4:
                    // Same drawing as type 5 but in the safe colour.
                    if (calendar.isCurrentDay()) {
                        todayPaint.setColor(getResources().getColor(R.color.menses_safe));
                        canvas.drawCircle(cx, cy, circleRadius, todayPaint);
                    }
                    mSchemeTextPaint.setColor(calendar.isCurrentDay() ? Color.WHITE : getResources().getColor(R.color.menses_safe));
                    canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                    break;
                case 6:
                    // With yiyun, days before endDay get a full-width band so consecutive cells
                    // form one bar. endDay closes the bar with a circle and left-half band, and
                    // later days show only the tinted number, without the 今 label.
                    if (yiyun) {
                        if (day < endDay) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawRect(x, top, cx - cx + x + mItemWidth, bottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        } else if (day == endDay) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawCircle(cx, cy, circleRadius, mSchemeTextPaint);
                            canvas.drawRect(x, top, cx - cx + x + mItemWidth / 2, bottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        } else {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        }
                    } else {
                        // Without yiyun, the full band runs for days before safeDay; from safeDay
                        // on, only the number is tinted.
                        if (day < safeDay) {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawRect(x, top, cx - cx + x + mItemWidth, bottom, mSchemeTextPaint);
                            mSchemeTextPaint.setColor(Color.WHITE);
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        } else {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        }
                    }
                    break;
            }
            // The ring is drawn last so it sits above the scheme drawing, using mSelectedPaint
            // with the solid blur set in the constructor.
            if (isSelected) {
                canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
            }
        } else {
            // Days without a scheme show a plain gray number, with no 今 label and no selection
            // ring.
            mSchemeTextPaint.setColor(Color.GRAY);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
        }
    }

    /**
     * Sets the sizes onDrawText measures against. Lunar text matches the current-month lunar size,
     * circles get a 16 dp radius, and textHeight becomes the scheme font's full top-to-bottom
     * height.
     */
    @Override
    protected void onPreviewHook() {
        lunarTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        circleRadius = dpToPx(getContext(), 16);
        Paint.FontMetrics metrics = mSchemeTextPaint.getFontMetrics();
        textHeight = (metrics.bottom - metrics.top);
    }
}
