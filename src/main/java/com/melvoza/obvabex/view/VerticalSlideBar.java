/*
 * An index bar that lays its strings out top to bottom in equal-height slots and reports the
 * string under the finger. onLayout, or setCHARACTERS once a size is known, derives the slot
 * height and a text size from the view size. onTouchEvent maps the touch y to a slot and notifies
 * the listener on down, on each move and on up.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 *  垂直方向上的字母表索引选择器控件
 */
public class VerticalSlideBar extends View {
    private String[] characters = {
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };
    private float itemHeight;
    /**
     * Starts at 0, so before any touch the selection is the first string.
     */
    private int selectedIndex;
    private int textColor = Color.BLACK;
    /**
     * Used only until the first changed layout, which replaces it with a size derived from the
     * slot.
     */
    private float textSize = 16;
    private Typeface typeface = Typeface.DEFAULT;

    public VerticalSlideBar(Context context) {
        super(context);
        initPaint();
    }

    public VerticalSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VerticalSlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private TextPaint textPaint;
    private int viewWidth;
    private int viewHeight;

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setTextSize(this.textSize);
        textPaint.setTypeface(this.typeface);
        textPaint.setColor(this.textColor);
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true); // 设置该项为true，将有助于文本在LCD屏幕上的显示效果
    }

    private void drawCharacters(Canvas canvas) {
        Rect bounds = new Rect();
        for (int i = 0; i < characters.length; i++) {
            String text = characters[i];
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // Centres each string horizontally from its glyph bounds. y is a baseline offset into
            // the slot: a 40 px slot and a 20 px tall glyph give (40+20)/2.5 = 24 px below the
            // slot top.
            float x = (viewWidth - bounds.width()) / 2;
            float y = (itemHeight + bounds.height())/2.5f;
            canvas.drawText(text, x, (itemHeight * i + y), textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCharacters(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getMeasuredWidth();
            this.viewHeight = getMeasuredHeight();
            // Height is split evenly among the strings; for example, 540 px over the 27 default
            // entries gives 20 px slots.
            itemHeight = viewHeight * 1.0f / characters.length;
            // 设置字体大小
            textSize = (viewWidth > itemHeight ? itemHeight : viewWidth) * 0.6f;
            textPaint.setTextSize(textSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Truncating y over slot height picks the slot; y 45 with 20 px slots is index 2.
                // Touches below the bar fall out of range and keep the previous selection, but the
                // listener is still called. Because the cast truncates toward zero, a y slightly
                // above the top still maps to index 0.
                int index = (int) (event.getY() / itemHeight);
                if (index >= 0 && index < characters.length && selectedIndex != index) {
                    selectedIndex = index;
                }
                if (listener != null) {
                    listener.onSelected(getSelectedText());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onSelected(getSelectedText());
                }
                return true;
        }
        // Other actions, such as cancel, go to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * 获取当前选中的索引位置，默认为0
     */
    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * 获取当前选中位置的文本
     */
    public String getSelectedText() {
        return characters[selectedIndex];
    }

    /**
     * 设置要显示的文本
     */
    public void setCHARACTERS(String[] characters) {
        // Recomputes slot height and text size from the last laid-out size, then redraws.
        this.characters = characters;
        // Resets a selection that would be past the end of the new array, so getSelectedText stays
        // in range.
        if (selectedIndex >= characters.length) {
            selectedIndex = 0;
        }
        if (viewHeight > 0) {
            itemHeight = viewHeight * 1.0f / characters.length;
            textSize = (viewWidth > itemHeight ? itemHeight : viewWidth) * 0.6f;
            textPaint.setTextSize(textSize);
        }
        invalidate();
    }

    /**
     * 设置字体
     */
    public void setFontTypeface(Typeface typeface) {
        this.typeface = typeface;
        textPaint.setTypeface(this.typeface);
        invalidate();
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    private OnSelectedListener listener;

    /**
     * 设置监听器
     */
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }
    public interface OnSelectedListener {
        void onSelected(String text);
    }
}
