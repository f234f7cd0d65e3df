/*
 * Draws one string along a vertical line through the view. Direction 0 reads top to bottom, and
 * any other value reads bottom to top. onMeasure measures the text's horizontal bounds and swaps
 * them, so the view's width comes from the text height and its height from the text width. onDraw
 * uses those bounds to shift the path off the centre line.
 */
package com.melvoza.obvabex.module.camera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.melvoza.obvabex.R;

/**
 * 简单的垂直显示的TextView
 */
public class VerticalTextView extends View {
    // 要显示的文字
    private String text = "H";
    // 画笔
    private TextPaint textPaint = new TextPaint();
    // 文本矩形
    private Rect textBounds = new Rect();
    // 路径
    private Path path = new Path();
    // 文字方向
    private int direction;

    public VerticalTextView(Context context) {
        super(context);
        // Without attributes the text is "H" at size 18 in a transparent colour, so nothing shows
        // until setTextColor is called.
        init();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // 获取自定义属性
        final TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.VerticalTextView);
        // Attributes are read by position: 3 text, 2 size, 1 colour, 0 direction.
        CharSequence s = ta.getString(3);
        if (s != null) {
            text = s.toString();
        }
        // 字体大小
        final int ts = ta.getDimensionPixelOffset(2, 18);
        // A size of zero or less keeps the 18 set by init.
        if (ts > 0)
            textPaint.setTextSize(ts);
        // 字体颜色
        textPaint.setColor(ta.getColor(1, Color.TRANSPARENT));
        // 字体方向
        direction = ta.getInt(0, 0x00000001);
        ta.recycle();
    }

    /**
     * 初始化
     */
    @SuppressLint("NewApi")
    private final void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(18);
        textPaint.setColor(Color.TRANSPARENT);
        // Centre alignment places the text at the middle of the path's length.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Called with the height spec, because the text's width becomes the view's height.
     */
    private int measureWidth(int measureSpec) {
        int measureType = MeasureSpec.getMode(measureSpec);
        int wantedSize = MeasureSpec.getSize(measureSpec);
        int size = 0;
        if (measureType == MeasureSpec.EXACTLY) {
            size = wantedSize;
        } else {
            size = textBounds.width();
            if (measureType == MeasureSpec.AT_MOST) {
                size = Math.min(size, wantedSize);
            }
        }
        return size;
    }

    /**
     * Called with the width spec, because the text's height becomes the view's width.
     */
    private int measureHeight(int measureSpec) {
        int measureType = MeasureSpec.getMode(measureSpec);
        int wantedSize = MeasureSpec.getSize(measureSpec);
        int size = 0;
        if (measureType == MeasureSpec.EXACTLY) {
            size = wantedSize;
        } else {
            size = textBounds.height();
            if (measureType == MeasureSpec.AT_MOST) {
                size = Math.min(size, wantedSize);
            }
        }
        return size;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewHeight = getHeight();
        path.reset();
        // 画路径
        if (direction == 0) {
            // Top-down path, shifted left of centre by half the text height.
            path.moveTo((getWidth() >> 1) - (textBounds.height() >> 1), 0);
            path.lineTo((getWidth() >> 1) - (textBounds.height() >> 1), viewHeight);
        } else {
            // Upward path, shifted right; a width of 40 and a text height of 20 put it at x = 30.
            path.moveTo((getWidth() >> 1) + (textBounds.height() >> 1), viewHeight);
            path.lineTo((getWidth() >> 1) + (textBounds.height() >> 1), 0);
        }
        canvas.drawTextOnPath(text, path, 0, 0, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds must be refreshed before the two measure helpers read them.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
    }

    /**
     * 设置显示的文字
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
        // A new text changes the bounds, so a layout is needed and not just a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 设置文字颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置文字大小
     *
     * @param size
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    /**
     * 设置显示的文字
     *
     * @param resid
     */
    public void setText(int resid) {
        // Resource text is turned into a plain String, so styling spans are dropped.
        text = getContext().getResources().getText(resid).toString();
        requestLayout();
        invalidate();
    }

}
