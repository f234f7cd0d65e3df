/*
 * Draws a fixed-size square focus marker. onMeasure forces the view to size by size pixels
 * regardless of the parent's constraints and derives the centre and half-size that onDraw uses.
 * onDraw strokes a one-pixel square inset by 2 pixels, plus four tick marks pointing inward from
 * the middle of each edge to size/10. setFocusState switches between green for focusing or success
 * and red for failure and redraws. With size 210, the centre is 105, the half-size 103, and the
 * ticks end 21 pixels in.
 */
package com.melvoza.obvabex.module.camera.cameraview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class FocusIndicatorView extends View {

    private int size;
    private int centerX, centerY;
    private int halfSize;

    private Paint paint;

    /**
     * size is in pixels; DCameraView passes 70dp converted to pixels.
     */
    public FocusIndicatorView(Context context, int size){
        super(context);
        this.size = size;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xff00cc00);
        paint.setStrokeWidth(1.f);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize, paint);
        // 左
        canvas.drawLine(2,getHeight()/2, size/10, getHeight()/2, paint);
        // 右
        canvas.drawLine(getWidth()-2,getHeight()/2, getWidth()-size/10, getHeight()/2, paint);
        // 上
        canvas.drawLine(getWidth()/2,2, getWidth()/2, size/10, paint);
        // 下
        canvas.drawLine(getWidth()/2,getHeight()-2, getWidth()/2, getHeight()-size/10, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = (int) (size / 2.0);
        centerY = (int) (size / 2.0);
        // Subtracting 2 keeps the stroked square inside the view's bounds.
        halfSize = (int) (size / 2.0)-2;
        setMeasuredDimension(size, size);
    }

    /**
     * true selects green and false selects red, and invalidate makes the change visible on the
     * next draw.
     */
    void setFocusState(boolean isFocusing) {
        if (isFocusing) {
            paint.setColor(0xff00cc00);
        } else {
            paint.setColor(Color.RED);
        }
        invalidate();
    }
}
