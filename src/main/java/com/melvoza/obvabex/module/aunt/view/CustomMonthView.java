/*
 * Draws each day cell of a calendar month. Today always gets a filled circle with a
 * single-character label instead of its number. The selected day gets a circle drawn with the
 * library's selected paint, blurred into a glow. Every other day's number is coloured by the
 * leading integer of its scheme string. onPreviewHook sets the circle radius and text height that
 * the drawing methods rely on.
 */
package com.melvoza.obvabex.module.aunt.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.melvoza.obvabex.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CustomMonthView extends MonthView {
    /**
     * The full line height of todayTextPaint. Drawing methods move the baseline down by a quarter
     * of it so the text sits near the cell centre.
     */
    private float textHeight;

    private Paint todayTextPaint = new Paint();

    private Paint schemeDotPaint = new Paint();

    private Paint todayCirclePaint = new Paint();

    private Paint todayLabelPaint = new Paint();

    /**
     * 20dp in pixels, set in onPreviewHook and used for both the today circle and the selected
     * circle.
     */
    private int radius;

    public CustomMonthView(Context context) {
        super(context);
        //今日标记文字画笔
        todayTextPaint.setAntiAlias(true);
        todayTextPaint.setStyle(Paint.Style.FILL);
        todayTextPaint.setTextAlign(Paint.Align.CENTER);
        todayTextPaint.setColor(0xFFED5353);
        todayTextPaint.setFakeBoldText(true);
        todayTextPaint.setTextSize(dp2px(context, 14));

        //今日标记背景画笔
        todayCirclePaint.setAntiAlias(true);
        todayCirclePaint.setStyle(Paint.Style.FILL);
        todayCirclePaint.setColor(0xFF00FF00);
        todayCirclePaint.setTextAlign(Paint.Align.CENTER);

        //今日标记“今”字画笔
        todayLabelPaint.setColor(0xFFFFFFFF);
        todayLabelPaint.setTextAlign(Paint.Align.CENTER);
        todayLabelPaint.setTextSize(dp2px(context, 14));

        //日期下方的小圆点画笔
        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setColor(0xFFFF0000);

        // BlurMaskFilter is not drawn on hardware-accelerated layers, so this view switches to a
        // software layer. SOLID keeps the circle opaque and adds a 28-pixel glow around it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }


    /**
     * Example: 14dp at density 3.0 gives 42 + 0.5, which truncates to 42; adding 0.5 rounds to the
     * nearest pixel.
     */
    private static int dp2px(Context c, float dpValue) {
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Only changes schemeDotPaint's colour, white on the selected day and grey otherwise; nothing
     * is drawn here.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //设置日期下方小圆点的颜色
        if (isSelected(calendar)) {
            schemeDotPaint.setColor(0xFFFFFFFF);
        } else {
            schemeDotPaint.setColor(0xFF888888);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Centre of the cell from its top-left corner and the library's cell size.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, radius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int sh = mItemHeight;
        int cy = y + sh / 2;
        int top = sh / 6;
        //日期的文字
        mSchemeTextPaint.setColor(Color.parseColor("#ffff9090"));
        // Today takes precedence over selection and scheme: its number is never drawn, only the
        // circle and label.
        if (calendar.isCurrentDay()) {
            //绘制当天日期
            //绘制当天绿色的背景
            canvas.drawCircle(cx, cy, radius, todayCirclePaint);
            //绘制“今”字
            canvas.drawText("今", cx, cy + textHeight / 4, todayLabelPaint);
        } else {
            // A selected day other than today gets no number here, so only the circle from
            // onDrawSelected shows.
            if (!isSelected) {//不是被选中的那一天
                if (hasScheme) {//被标记了的那天
                    String scheme = calendar.getScheme();
                    // The scheme is split on "&". Only the first field is read, as the type.
                    // Example: "4&x" uses the safe colour. A type outside 0 to 6 draws no number.
                    String[] schemeList = scheme.split("&");
                    // A non-numeric first field throws NumberFormatException. The ovulation day (3)
                    // is drawn as a danger day, as the week view and the timeline count it.
                    int type = Integer.valueOf(schemeList[0]);
                    switch (type) {
                        case 0: {
                            mSchemeTextPaint.setColor(Color.GRAY);
                            canvas.drawText(String.valueOf(calendar.getDay()),
                                    cx, cy + textHeight / 4, mSchemeTextPaint);
                        }
                        break;
                        case 1:
                        case 2:
                        case 6: {
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_color));
                            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        }
                        break;
                        case 4: {//安全期
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_safe));
                            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        }
                        break;
                        case 3:
                        case 5: {//危险期
                            mSchemeTextPaint.setColor(getResources().getColor(R.color.menses_danger));
                            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                        }
                        break;
                    }
                } else {//普通的一天
                    mSchemeTextPaint.setColor(Color.GRAY);
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + textHeight / 4, mSchemeTextPaint);
                }
            }
        }
    }

    @Override
    protected void onPreviewHook() {
        radius = dp2px(getContext(), 20);
        Paint.FontMetrics metrics = todayTextPaint.getFontMetrics();
        // FontMetrics top is negative, so bottom minus top is the full height of the text line.
        textHeight = metrics.bottom - metrics.top;
    }
}
