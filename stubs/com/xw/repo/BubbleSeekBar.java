/*
 * Replacement for the unserved BubbleSeekBar library (com.xw.repo): the subset this app calls.
 */
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvoza.obvabex.R;

/**
 * A seek bar from min to max, split in sections with marks and texts under them. Dragging moves
 * the thumb and shows the value (or the section's name) in a bubble over it; on release the thumb
 * snaps to the nearest section when auto-adjust is on, and the listener is told.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }

    private float min = 0f;
    private float max = 100f;
    private float progress;
    private int sectionCount = 10;
    private boolean autoAdjustSectionMark;
    private boolean showSectionMark;
    private boolean showSectionText;
    private String[] sectionNames;
    private int trackColor = 0xFFD7D7D7;
    private int secondTrackColor = 0xFF2777FF;
    private int thumbColor = 0xFF2777FF;
    private int bubbleColor = 0xFF2777FF;
    private int sectionTextColor = 0xFF888888;
    private float sectionTextSize;
    private boolean dragging;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        sectionTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
            min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, min);
            max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, max);
            progress = a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, min);
            sectionCount = Math.max(1, a.getInt(R.styleable.BubbleSeekBar_bsb_section_count, sectionCount));
            autoAdjustSectionMark = a.getBoolean(R.styleable.BubbleSeekBar_bsb_auto_adjust_section_mark, false);
            showSectionMark = a.getBoolean(R.styleable.BubbleSeekBar_bsb_show_section_mark, false);
            showSectionText = a.getBoolean(R.styleable.BubbleSeekBar_bsb_show_section_text, false);
            trackColor = a.getColor(R.styleable.BubbleSeekBar_bsb_track_color, trackColor);
            secondTrackColor = a.getColor(R.styleable.BubbleSeekBar_bsb_second_track_color, secondTrackColor);
            thumbColor = a.getColor(R.styleable.BubbleSeekBar_bsb_thumb_color, thumbColor);
            bubbleColor = a.getColor(R.styleable.BubbleSeekBar_bsb_bubble_color, bubbleColor);
            sectionTextColor = a.getColor(R.styleable.BubbleSeekBar_bsb_section_text_color, sectionTextColor);
            sectionTextSize = a.getDimension(R.styleable.BubbleSeekBar_bsb_section_text_size, sectionTextSize);
            a.recycle();
        }
        progress = clamp(progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Names the positions of the bar: the bar then runs from 0 to names.length - 1 in whole
     * steps, one section a name, with the names shown under the marks.
     */
    public void setSectionNames(String[] names) {
        sectionNames = names;
        min = 0f;
        max = Math.max(1, names.length - 1);
        sectionCount = (int) max;
        autoAdjustSectionMark = true;
        showSectionMark = true;
        showSectionText = true;
        progress = clamp(Math.round(progress));
        requestLayout();
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float thumbRadius() {
        return (dragging ? 10 : 7) * density;
    }

    /** Room beside the track for the thumb and half of the end texts. */
    private float sideRoom() {
        float room = 10 * density;
        if (showSectionText) {
            paint.setTextSize(sectionTextSize);
            room = Math.max(room, Math.max(paint.measureText(labelOf(0)), paint.measureText(labelOf(sectionCount))) / 2f);
        }
        return room;
    }

    private float trackLeft() {
        return getPaddingLeft() + sideRoom();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - sideRoom();
    }

    private float trackY() {
        return getPaddingTop() + 34 * density;
    }

    private float toX(float value) {
        return trackLeft() + (value - min) / (max - min) * (trackRight() - trackLeft());
    }

    private String labelOf(int section) {
        if (sectionNames != null && section < sectionNames.length) {
            return sectionNames[section];
        }
        return String.valueOf(Math.round(min + (max - min) * section / sectionCount));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textRoom = showSectionText ? sectionTextSize * 1.6f : 0f;
        int height = (int) (getPaddingTop() + 46 * density + textRoom + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float thumbX = toX(progress);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
        paint.setColor(trackColor);
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setStrokeWidth(4 * density);
        paint.setColor(secondTrackColor);
        canvas.drawLine(trackLeft(), y, thumbX, y, paint);
        paint.setTextSize(sectionTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= sectionCount; i++) {
            float x = toX(min + (max - min) * i / sectionCount);
            if (showSectionMark) {
                paint.setColor(x <= thumbX ? secondTrackColor : trackColor);
                canvas.drawCircle(x, y, 3 * density, paint);
            }
            if (showSectionText) {
                paint.setColor(sectionTextColor);
                canvas.drawText(labelOf(i), x, y + 14 * density + sectionTextSize, paint);
            }
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, y, thumbRadius(), paint);
        if (dragging) {
            float r = 12 * density;
            float cy = y - thumbRadius() - r - 2 * density;
            paint.setColor(bubbleColor);
            canvas.drawCircle(thumbX, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
            String text = autoAdjustSectionMark ? labelOf(sectionOf(progress)) : String.valueOf(getProgress());
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, thumbX, cy - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    private int sectionOf(float value) {
        return Math.round((value - min) / (max - min) * sectionCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (autoAdjustSectionMark) {
                    progress = clamp(min + (max - min) * sectionOf(progress) / sectionCount);
                }
                invalidate();
                if (listener != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.getProgressOnActionUp(getProgress(), progress);
                    }
                    listener.onProgressChanged(getProgress(), progress);
                    listener.getProgressOnFinally(getProgress(), progress);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveTo(float x) {
        float fraction = (x - trackLeft()) / (trackRight() - trackLeft());
        progress = clamp(min + fraction * (max - min));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(getProgress(), progress);
        }
    }
}
