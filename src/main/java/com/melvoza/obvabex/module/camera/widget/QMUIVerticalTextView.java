/*
 * Lays text out as vertical columns that run top to bottom and fill from right to left. Characters
 * in CJK blocks stay upright, and every other character is rotated 90 degrees. onMeasure walks the
 * characters, starts a new column when the next one would pass the bottom limit, and stores each
 * column's width and last character index. onDraw reads those fields, so it shows what the latest
 * measure pass computed, and it draws nothing while lineCount is zero. With vertical mode off,
 * both methods leave everything to AppCompatTextView.
 */
package com.melvoza.obvabex.module.camera.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class QMUIVerticalTextView extends AppCompatTextView {
    /**
     * Index of the last character in each column; onDraw moves to the next column once it has
     * drawn past this index.
     */
    private int[] lineEndIndexes;
    /**
     * Number of columns found by the last measure; it stays zero for empty text.
     */
    private int lineCount;
    /**
     * Widest horizontal extent of any character in each column; sized one more than the text
     * length so that even one character per column fits.
     */
    private float[] lineWidths;
    private boolean verticalMode = true;

    /**
     * Characters in these blocks are drawn upright; all others are rotated by onDraw and measured
     * sideways by onMeasure.
     */
    private static boolean isCjk(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES
                || unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO
                || unicodeBlock == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
                || unicodeBlock == Character.UnicodeBlock.HIRAGANA ||
                unicodeBlock == Character.UnicodeBlock.KATAKANA
                || unicodeBlock == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;
    }

    public QMUIVerticalTextView(Context context) {
        super(context);
        init();
    }

    public QMUIVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QMUIVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDraw(Canvas canvas) {
        if (!verticalMode) {
            super.onDraw(canvas);
            return;
        }
        if (lineCount == 0) {
            return;
        }
        // The text is drawn directly with drawText, so the paint takes the current colour and
        // drawable state here.
        TextPaint tp = getPaint();
        tp.setColor(getCurrentTextColor());
        tp.drawableState = getDrawableState();
        Paint.FontMetricsInt fontMetricsInt = tp.getFontMetricsInt();
        char[] string = getText().toString().toCharArray();
        canvas.save();
        // The first column's left edge sits one column width in from the right padding.
        float x = getWidth() - getPaddingRight() - lineWidths[0];
        float y = getPaddingTop();
        for (int i = 0, line = 0; i < string.length; ) {
            boolean drawRotate = !isCjk(string[i]);
            // Each character gets its own save so that its rotation is undone before the next one
            // is drawn.
            int restoreCount = canvas.save();
            if (drawRotate) {
                canvas.rotate(90f, x, y);
            }
            float drawY;
            if (drawRotate) {
                // Centres a rotated glyph across the column. For a column width of 40, a font
                // height of 30 and a descent of 7, the offset is 5 + 7 = 12.
                drawY = y - (lineWidths[line] - (fontMetricsInt.bottom - fontMetricsInt.top)) / 2f - fontMetricsInt.descent;
            } else {
                // Ascent is negative, so the upright glyph's top lands at y.
                drawY = y - fontMetricsInt.ascent;
            }
            canvas.drawText(string, i++, 1, x, drawY, tp);
            canvas.restoreToCount(restoreCount);
            if (i < string.length) {
                // Starts the next column once i has passed this column's end index; the length
                // check keeps ++line inside the array.
                if (i > lineEndIndexes[line] && line + 1 < lineWidths.length) {
                    // For example, a column width of 40, a multiplier of 1.2 and an extra of 4
                    // move x left by 52.
                    x -= lineWidths[++line] * getLineSpacingMultiplier() + getLineSpacingExtra();
                    y = getPaddingTop();
                } else {
                    float offsetY;
                    if (drawRotate) {
                        // A rotated character advances by its text width and an upright one by the
                        // font height, matching the charHeight used in onMeasure.
                        offsetY = tp.measureText(string, i - 1, 1);
                    } else {
                        offsetY = fontMetricsInt.descent - fontMetricsInt.ascent;
                    }
                    y += offsetY;
                }
            }
        }
        canvas.restore();
    }

    @SuppressLint("DrawAllocation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call fills in TextView's state; its size is replaced by setMeasuredDimension
        // at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!verticalMode) {
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float contentWidth = getPaddingLeft() + getPaddingRight();
        float contentHeight = getPaddingTop() + getPaddingBottom();
        char[] string = getText().toString().toCharArray();
        TextPaint tp = getPaint();
        Paint.FontMetricsInt fontMetricsInt = tp.getFontMetricsInt();
        // The bottom limit for a column; an UNSPECIFIED height means columns never break.
        int maxContentHeight = (heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : heightSize) - getPaddingBottom();
        float contentMaxHeight = getPaddingTop();
        float offsetY = contentMaxHeight;
        float offsetX;
        int line = 0;
        lineCount = 0;
        lineWidths = new float[string.length + 1];
        lineEndIndexes = new int[string.length + 1];
        for (int i = 0; i < string.length; i++) {
            // offsetX is the character's horizontal extent and charHeight its vertical one.
            // Rotated characters swap the two, so their height is the text width.
            offsetX = fontMetricsInt.descent - fontMetricsInt.ascent;
            float charHeight;
            if (!isCjk(string[i])) {
                charHeight = tp.measureText(string, i, 1);
            } else {
                charHeight = offsetX;
                offsetX = tp.measureText(string, i, 1);
            }
            float nextOffsetY = offsetY + charHeight;
            // The very first character never starts a new column. With a top padding of 0, a limit
            // of 100 and characters 30 high, the fourth character reaches 120, so column 0 ends at
            // index 2 and offsetY restarts at 30.
            if (nextOffsetY > maxContentHeight && i > 0) {
                if (contentMaxHeight < offsetY) {
                    contentMaxHeight = offsetY;
                }
                lineEndIndexes[line] = i - 1;
                contentWidth += lineWidths[line];
                line++;
                offsetY = getPaddingTop() + charHeight;
            } else {
                offsetY = nextOffsetY;
                if (contentMaxHeight < offsetY) {
                    contentMaxHeight = offsetY;
                }
            }
            if (lineWidths[line] < offsetX) {
                lineWidths[line] = offsetX;
            }
            // The last character adds the final column's width; the height is the tallest column
            // plus the bottom padding.
            if (i == string.length - 1) {
                contentWidth += lineWidths[line];
                contentHeight = getPaddingBottom() + contentMaxHeight;
            }
        }
        // Empty text leaves lineCount at zero.
        if (string.length > 0) {
            lineCount = line + 1;
            lineEndIndexes[line] = string.length - 1;
        }
        if (lineCount > 1) {
            // Adds the spacing between columns: each gap contributes width × (multiplier − 1) +
            // extra on top of the widths already summed.
            for (int i = 0; i < lineCount - 1; i++) {
                contentWidth += lineWidths[i] * (getLineSpacingMultiplier() - 1.0f) + getLineSpacingExtra();
            }
        }
        // EXACTLY replaces the computed size and AT_MOST caps it.
        if (heightMode == MeasureSpec.EXACTLY) {
            contentHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            contentHeight = Math.min(contentHeight, heightSize);
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            contentWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            contentWidth = Math.min(contentWidth, widthSize);
        }
        setMeasuredDimension((int) contentWidth, (int) contentHeight);
    }

    public void setVerticalMode(boolean verticalMode) {
        // requestLayout makes onMeasure rebuild the columns for the new mode.
        this.verticalMode = verticalMode;
        requestLayout();
    }
}
