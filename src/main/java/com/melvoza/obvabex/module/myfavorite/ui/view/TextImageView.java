/*
 * Draws an optional string centred in the padded content area, and an optional drawable stretched
 * over the same area on top of it. initAttributes reads the text, colour, size and drawable from
 * the styleable. updatePaint recomputes the text width and font bottom that onDraw uses to centre
 * the text, and the setters for text, colour and size run it again. onMeasure can fix the height
 * to a width-to-height ratio.
 */
package com.melvoza.obvabex.module.myfavorite.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.melvoza.obvabex.R;

public class TextImageView extends View {
    private String text;
    private TextPaint textPaint;
    private float fontBottom;
    private float textWidth;
    private Drawable drawable;
    /**
     * Opaque red ARGB, used when the colour attribute is absent.
     */
    private int textColor = 0xffff0000;
    private float textSize = 0;
    private int ratioWidth;
    private int ratioHeight;

    public TextImageView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextImageView, defStyle, 0);
        // Indices into R.styleable.TextImageView: 0 color, 1 dimension, 2 drawable, 3 string
        text = a.getString(3);
        textColor = a.getColor(0, textColor);
        textSize = a.getDimension(1, textSize);
        // setCallback lets the drawable ask this view to redraw, such as while it animates.
        if (a.hasValue(2)) {
            drawable = a.getDrawable(2);
            if(drawable!=null){
                drawable.setCallback(this);
            }
        }

        // Recycled once all four values are read; the TypedArray must not be used after this.
        a.recycle();

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        updatePaint();
    }

    private void updatePaint() {
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // Cached so onDraw does not measure the text each frame; null text counts as width 0.
        textWidth = text == null ? 0 : textPaint.measureText(text);

        // The font bottom is the positive distance below the baseline and feeds the vertical
        // centring.
        fontBottom = textPaint.getFontMetrics().bottom;
    }

    public int getExampleColor() {
        return textColor;
    }

    public float getExampleDimension() {
        return textSize;
    }

    public Drawable getExampleDrawable() {
        return drawable;
    }

    public String getExampleString() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // The horizontal offset centres the text: 100px of content and 40px of text gives 30. The
        // baseline sits at half of content height plus font bottom, e.g. (60 + 8) / 2 = 34 below
        // the top padding.
        float offsetX = (contentWidth - textWidth) / 2.0f;
        float offsetY = (contentHeight + fontBottom) / 2.0f;
        if (text != null) {
            canvas.drawText(text, paddingLeft + offsetX, paddingTop + offsetY, textPaint);
        }

        // The drawable is drawn after the text, so an opaque drawable covers it.
        if (drawable != null) {
            drawable.setBounds(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop
                    + contentHeight);
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With both ratios positive, the height follows the width: 16:9 and width 320 give 320 /
        // 1.777… = 180. A zero width keeps the spec's height. Otherwise the superclass measures.
        int widthRatio = ratioWidth;
        int heightRatio = ratioHeight;
        if (widthRatio > 0 && heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float ratio = (float) widthRatio / heightRatio;
            if (width > 0) {
                height = (int) (width / ratio);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExampleColor(int color) {
        textColor = color;
        updatePaint();
    }

    public void setExampleDimension(float size) {
        textSize = size;
        updatePaint();
    }

    /**
     * The new drawable is used at the next onDraw, and the text metrics do not change, so
     * updatePaint is not called.
     */
    public void setExampleDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Remeasures the text so the centring matches the new string.
     */
    public void setExampleString(String text) {
        this.text = text;
        updatePaint();
    }
}
