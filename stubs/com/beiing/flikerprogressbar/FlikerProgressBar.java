/*
 * Replacement for the unserved FlikerProgressBar library (com.beiing.flikerprogressbar): the
 * subset this app calls.
 */
package com.beiing.flikerprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melvoza.obvabex.R;

/**
 * A rounded progress bar (0..100) with its text in the middle. While loading, a light band runs
 * over the filled part; when finished the bar is full and says so.
 */
public class FlikerProgressBar extends View {

    private float progress;
    private boolean finish;
    /** The text shown instead of the default texts, when set. */
    protected String text;
    private int loadingColor = 0xFF40A0FF;
    private int finishColor = 0xFF4CAF50;
    private float radius;
    private float flickerOffset;
    private ValueAnimator flicker;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlikerProgressBar);
            loadingColor = a.getColor(R.styleable.FlikerProgressBar_fpb_loading_color, loadingColor);
            finishColor = a.getColor(R.styleable.FlikerProgressBar_fpb_finish_color, finishColor);
            radius = a.getDimension(R.styleable.FlikerProgressBar_fpb_radius, radius);
            paint.setTextSize(a.getDimension(R.styleable.FlikerProgressBar_fpb_text_size, paint.getTextSize()));
            a.recycle();
        }
    }

    public float getProgress() {
        return progress;
    }

    /** 0..100; 100 finishes the bar. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        if (this.progress >= 100f) {
            setFinish(true);
            return;
        }
        finish = false;
        startFlicker();
        invalidate();
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
        if (finish) {
            progress = 100f;
            stopFlicker();
        }
        invalidate();
    }

    protected void startFlicker() {
        if (flicker != null || finish) {
            return;
        }
        flicker = ValueAnimator.ofFloat(0f, 1f);
        flicker.setDuration(1200);
        flicker.setRepeatCount(ValueAnimator.INFINITE);
        flicker.addUpdateListener(a -> {
            flickerOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        flicker.start();
    }

    private void stopFlicker() {
        if (flicker != null) {
            flicker.cancel();
            flicker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlicker();
        super.onDetachedFromWindow();
    }

    private String label() {
        if (text != null) {
            return text;
        }
        if (finish) {
            return "已完成";
        }
        return progress > 0f ? "下载中 " + (int) progress + "%" : "下载";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) (fm.descent - fm.ascent + 12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize((int) paint.measureText("下载中 100%") + height, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = finish ? finishColor : loadingColor;
        float stroke = getResources().getDisplayMetrics().density;
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float filled = getWidth() * progress / 100f;
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.clipRect(0, 0, filled, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!finish && filled > 0) {
            float bandWidth = getWidth() / 4f;
            float x = -bandWidth + flickerOffset * (filled + bandWidth);
            paint.setShader(new LinearGradient(x, 0, x + bandWidth, 0,
                    new int[]{Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(x, 0, x + bandWidth, getHeight(), paint);
            paint.setShader(null);
        }
        canvas.restore();
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        paint.setColor(color);
        canvas.drawText(label(), getWidth() / 2f, baseline, paint);
        canvas.save();
        canvas.clipRect(0, 0, filled, getHeight());
        paint.setColor(Color.WHITE);
        canvas.drawText(label(), getWidth() / 2f, baseline, paint);
        canvas.restore();
    }
}
