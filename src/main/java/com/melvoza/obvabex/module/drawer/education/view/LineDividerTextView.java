/*
 * A TextView that draws horizontal ruled lines behind its text. onDraw colours them from the text
 * colour at 60% alpha and raises the bottom padding to fit. It then draws rules spaced one line
 * height apart through the padded area, and super.onDraw paints the text on top.
 */
package com.melvoza.obvabex.module.drawer.education.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class LineDividerTextView extends AppCompatTextView {

    private Paint linePaint;

    public LineDividerTextView(Context context) {
        this(context, null);
    }

    public LineDividerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineDividerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        linePaint = new Paint();
    }


    private int withAlpha(float alphaValue, int color) {
        // The alpha is clamped to 0..255 and replaces the top byte. 0.6f gives 153 << 24, and
        // adding rgb is safe because the two parts share no bits.
        int alpha = Math.min(255, Math.max(0, (int) (alphaValue * 255))) << 24;
        int rgb = 0x00FFFFFF & color;
        return alpha + rgb;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int linesCount;

        int textColor = getTextColors().getDefaultColor();
        linePaint.setColor(withAlpha(0.6f, textColor));

        // For example, extra 10 and multiplier 1.2 give 12, so padding = (int) 7.8 = 7 and the
        // bottom padding becomes at least 8.
        int lineHeight = (int) (getLineSpacingExtra() * getLineSpacingMultiplier());
        int padding = (int) (lineHeight * 0.65);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                Math.max(getPaddingBottom(), padding + 1));

        int y, startY, stopY;

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        startY = paddingTop;
        stopY = getHeight() - paddingBottom;

        // Holds the step between rules, not a count.
        linesCount = getLineHeight();

        // With top padding 10 and line height 40, the first rule sits at 50 - padding. The loop
        // draws while y < stopY, and the final call adds one rule at the first y at or past stopY.
        y = (startY % linesCount) + linesCount;
        canvas.drawLine(0, y - padding, getWidth(), y - padding, linePaint);
        while (y < stopY) {
            canvas.drawLine(0, y - padding, getWidth(), y - padding, linePaint);
            y += linesCount;
        }
        canvas.drawLine(0, y - padding, getWidth(), y - padding, linePaint);
        super.onDraw(canvas);
    }
}
