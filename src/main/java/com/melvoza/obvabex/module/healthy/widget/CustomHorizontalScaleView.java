package com.melvoza.obvabex.module.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler to pick a value such as a weight: dragging moves the scale under the fixed
 * centre mark in steps of 0.1 between the range's ends. Above the ruler it shows the description
 * and the value with its unit; each change is handed to the listener.
 */
public class CustomHorizontalScaleView extends View {

    private static final float STEP_PX = 12f;   // width of one 0.1 step, in dp

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int min = 0;
    private int max = 100;
    private float value = 50;
    private String unit = "";
    private String descri = "";
    private ValueListener listener;
    private float lastX;

    public CustomHorizontalScaleView(Context context) {
        this(context, null);
    }

    public CustomHorizontalScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#999999"));
        linePaint.setStrokeWidth(density);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    /** The ends of the scale; the value starts in the middle. */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        setValue((min + max) / 2f);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setDescri(String descri) {
        this.descri = descri;
        invalidate();
    }

    public void setOnValueChangeListener(ValueListener listener) {
        this.listener = listener;
        if (listener != null) listener.onValueChanged(value);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float newValue) {
        float v = Math.round(Math.max(min, Math.min(max, newValue)) * 10) / 10f;
        if (v != value) {
            value = v;
            if (listener != null) listener.onValueChanged(value);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float steps = (lastX - event.getX()) / (STEP_PX * density);
                if (Math.abs(steps) >= 1) {
                    setValue(value + (int) steps / 10f);
                    lastX = event.getX();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float baseY = getHeight() - 4 * density;
        canvas.drawText(descri + "  " + value + unit, centerX, textPaint.getTextSize() + 2 * density, textPaint);
        float step = STEP_PX * density;
        int tenths = Math.round(value * 10);
        int half = (int) (centerX / step) + 1;
        for (int i = -half; i <= half; i++) {
            int t = tenths + i;
            if (t < min * 10 || t > max * 10) continue;
            float x = centerX + i * step;
            float h = (t % 10 == 0 ? 20 : (t % 5 == 0 ? 14 : 8)) * density;
            canvas.drawLine(x, baseY - h, x, baseY, linePaint);
        }
        linePaint.setColor(Color.parseColor("#ff9090"));
        linePaint.setStrokeWidth(3 * density);
        canvas.drawLine(centerX, baseY - 28 * density, centerX, baseY, linePaint);
        linePaint.setColor(Color.parseColor("#999999"));
        linePaint.setStrokeWidth(density);
    }
}
